package com.zenrinix.joystick;

/**
 * Told of the row chosen in a ListMenu and its index.
 */
public interface ItemBinder {
	public void onItemSelected(GLView  item,int index);
}
