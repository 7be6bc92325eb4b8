/*
 * Wraps a layout place's rect in a TouchRect, so touches can be tested with no sprite.
 */
package com.engine.ui;

/** A place of the layout that only takes touches. */
public final class TouchArea {
	public final TouchRect rect;

	public TouchArea(int group, int index) {
		rect = new TouchRect(Layout.read(group, index));
	}
}
