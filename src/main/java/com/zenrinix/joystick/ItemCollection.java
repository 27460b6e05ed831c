/*
 * Indexed, clearable source of GLView rows, each marked selectable or not.
 */
package com.zenrinix.joystick;

public interface ItemCollection {
	public int getCount();
	public GLView getItem(int index);
	public void clear();
	public boolean isSelectable(int index);
}
