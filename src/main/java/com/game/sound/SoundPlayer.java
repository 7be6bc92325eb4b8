/*
 * A singleton over one SoundPool. play loads each sound/N.wav once, then plays music looped on a
 * single tracked stream, or plays effects once. A musicStream of 0 lets play and stopMusic tell
 * silence from a playing track.
 */
package com.game.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import com.game.Game;
import java.io.IOException;

/**
 * Plays sound/N.wav. Ids below MUSIC_COUNT are music, looped, one at a time; the rest are effects.
 * musicEnabled and soundEnabled gate each kind.
 */
public final class SoundPlayer {
	static final int MUSIC_COUNT = 2;
	private static SoundPlayer instance;
	public boolean musicEnabled = true;
	public boolean soundEnabled = true;
	public int currentMusic = -1;
	/** The stream of the music playing, 0 when none. */
	public int musicStream;
	final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Pool ids by asset number, 0 while a sound is not yet loaded; asset numbers must stay below
	 * 40.
	 */
	final int[] loaded = new int[40];

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	private int load(int id) {
		if (loaded[id] == 0) {
			try (AssetFileDescriptor file = Game.assets.openFd("sound/" + id + ".wav")) {
				loaded[id] = pool.load(file, 1);
			} catch (IOException e) {
				throw new IllegalStateException("sound/" + id, e);
			}
		}
		return loaded[id];
	}

	/** Starts music id (remembered even while music is off) or plays effect id. */
	public void play(int id) {
		if (id < 0) {
			return;
		}
		if (id < MUSIC_COUNT) {
			// Replaying the current track does nothing while it plays. With music off the id is
			// still kept, so a later play(id) with music on starts it.
			if (id != currentMusic || musicStream == 0) {
				stopMusic();
				currentMusic = id;
				if (musicEnabled) {
					// A loop of -1 repeats the track until stopMusic; effects pass 0 and play
					// once.
					musicStream = pool.play(load(id), 1, 1, 1, -1, 1);
				}
			}
		} else if (soundEnabled) {
			pool.play(load(id), 1, 1, 0, 0, 1);
		}
	}

	public void stopMusic() {
		if (musicStream != 0) {
			pool.stop(musicStream);
			musicStream = 0;
		}
	}
}
