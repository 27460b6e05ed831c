/*
 * Texture of a drawable resource decoded at its own size. The constructor decodes it once only to
 * read its width and height, then releases that bitmap. bind later decodes the resource again for
 * the upload.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Texture of a drawable resource image at its own size.
 */
public final class IconBitmap extends BitmapTexture {
	private final Context context;
	private final int resId;

	public IconBitmap(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		Bitmap bitmap = createBitmap();
		setSize(bitmap.getWidth(), bitmap.getHeight());
		releaseBitmap(bitmap);
	}

	@Override
	protected Bitmap createBitmap() {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
