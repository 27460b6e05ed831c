/*
 * Base for textures whose bitmap a subclass paints. createBitmap allocates one at the set size,
 * wraps it in a Canvas and calls drawOnCanvas, and releaseBitmap recycles it.
 */
package com.zenrinix.joystick;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class BitmapCanvasView extends BitmapTexture {
	private Canvas canvas;

	public BitmapCanvasView(int width, int height) {
		setSize(width, height);
	}

	protected abstract void drawOnCanvas(Canvas canvas);

	@Override
	protected final void releaseBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}

	@Override
	protected final Bitmap createBitmap() {
		Bitmap b = allocateBitmap(width, height);
		canvas = new Canvas(b);
		drawOnCanvas(canvas);
		return b;
	}
}
