/*
 * Reads image entries from an asset archive in two steps. load reads each entry's bytes into the
 * caller's array and releases any image already at that index; unpack then decodes the bytes that
 * load left pending into Images. The static pending field joins the two, so unpack needs a load to
 * have run before it.
 */
package com.engine.io;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import com.android.b.Image;
import java.io.DataInputStream;
import java.io.IOException;

/** data/a.bin: an int count, then each entry as an int length and that many bytes (a PNG). */
public final class Archive {
	private static byte[][] pending;

	/** Reads the entries; the images they replace are released. */
	public static void load(String path, AssetManager assets, byte[][] entries, Image[] images) throws IOException {
		try (DataInputStream in = new DataInputStream(assets.open(path))) {
			// count must not exceed the lengths of entries and images, or indexing throws; indices
			// at or past count keep what they held.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				// DataInputStream reads the length big-endian, and readFully throws EOFException
				// if the file ends before the entry does.
				entries[i] = new byte[in.readInt()];
				in.readFully(entries[i]);
				if (images[i] != null) {
					images[i].release();
					images[i] = null;
				}
			}
		}
		// pending is set only after the whole file was read; a failed read leaves the pending
		// array from before.
		pending = entries;
	}

	/** Decodes the entries that load read into images, and frees their bytes. */
	public static void unpack(Image[] images) {
		for (int i = 0; i < pending.length; i++) {
			// Null entries are skipped, so entries that were never loaded, or already decoded, are
			// left alone and a second unpack does nothing.
			if (pending[i] != null) {
				images[i] = new Image(BitmapFactory.decodeByteArray(pending[i], 0, pending[i].length));
				// pending is the array load was given, so this frees the caller's bytes as well.
				pending[i] = null;
			}
		}
	}
}
