package com.zenrinix.joystick;

/**
 * Callback invoked with a root view and an item index.
 */
public interface ItemBinder {
	public void bindItem(GLView  root,int index);
}
