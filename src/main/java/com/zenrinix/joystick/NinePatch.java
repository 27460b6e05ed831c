/*
 * Texture made by drawing a nine-patch drawable into a fresh ARGB bitmap at the current width and
 * height, so a new setSize gives a new stretch on the next bind. The drawable's padding is read
 * once and returned as the bounds rectangle that MenuBar uses as its padding.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Texture of a nine-patch resource stretched to the size set; its bounds rectangle is the
 * nine-patch's padding.
 */
public final class NinePatch extends BoundedTexture {
	private final Drawable drawable;
	private final Rect padding = new Rect();

	public NinePatch(Context context, int resId) {
		drawable = context.getResources().getDrawable(resId);
		drawable.getPadding(padding);
		// Starts at the drawable's intrinsic size until a view sets its own size.
		setSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	@Override
	public Rect getBoundsRect() {
		return padding;
	}

	@Override
	protected Bitmap createBitmap() {
		Bitmap bitmap = allocateBitmap(width, height);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
