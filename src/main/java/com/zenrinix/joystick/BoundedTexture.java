/*
 * Bitmap texture that also reports its bounds through getBoundsRect.
 */
package com.zenrinix.joystick;

import android.graphics.Rect;

public abstract class BoundedTexture extends BitmapTexture {
	public abstract Rect getBoundsRect();

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
	}
}
