/*
 * Holds a copy of a layout place's rect, for text to be placed in.
 */
package com.engine.ui;

/** A text box of the layout. */
public final class TextPanel {
	public final short[] rect;

	public TextPanel(int group, int index) {
		rect = Layout.read(group, index);
	}
}
