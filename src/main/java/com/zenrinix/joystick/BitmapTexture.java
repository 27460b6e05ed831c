/*
 * Base for GL textures whose pixels come from a bitmap that the subclass makes in createBitmap.
 * GLRoot.drawTexture calls bind on the GL thread. The first bind after creation or recycle
 * generates a texture id, reserves power-of-two storage, copies the bitmap into its top left
 * corner and releases the bitmap. Later binds only rebind that id. recycle deletes the id through
 * the GL kept from that first bind, and setSize recycles when the size changes.
 */
package com.zenrinix.joystick;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL texture painted from a bitmap of width by height. The bitmap is made on the first draw,
 * uploaded and released; recycle() frees the texture, and the next draw makes it again.
 */
public abstract class BitmapTexture {
	protected int width;
	protected int height;
	private int textureId;
	private GL11 gl;
	/**
	 * Eight floats, two for each of four corners, at 4 bytes each: 32 bytes, direct and in native
	 * order as GL client arrays need.
	 */
	private final FloatBuffer coordinates = ByteBuffer.allocateDirect(32)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	protected abstract Bitmap createBitmap();

	protected void releaseBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}

	protected final Bitmap allocateBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A new size paints the texture again on its next draw.
	 */
	public void setSize(int width, int height) {
		// An equal size keeps the uploaded texture. Any change deletes it so that the next bind
		// uploads at the new size.
		if (width != this.width || height != this.height) {
			recycle();
			this.width = width;
			this.height = height;
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void draw(GLRoot root, int x, int y) {
		draw(root, x, y, width, height);
	}

	public final void draw(GLRoot root, int x, int y, int w, int h) {
		root.drawTexture(this, x, y, w, h);
	}

	/**
	 * Binds the texture, uploading it first if needed, and gives its texture coordinates. The
	 * texture is a power of two in each side, with the bitmap at its top left.
	 */
	final FloatBuffer bind(GL11 gl) {
		if (textureId == 0) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			textureId = ids[0];
			this.gl = gl;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			int textureWidth = MathUtils.nextPowerOfTwo(width);
			int textureHeight = MathUtils.nextPowerOfTwo(height);
			// Null data only reserves the full power-of-two storage. texSubImage2D then fills just
			// the bitmap's region from (0,0).
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0,
					GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
			Bitmap bitmap = createBitmap();
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
			releaseBitmap(bitmap);
			// The coordinates stop at the bitmap's edge: a width of 100 in a texture 128 wide
			// gives u = 0.78125, so the padding is never sampled.
			float u = (float) width / textureWidth;
			float v = (float) height / textureHeight;
			// The corners go top-left, top-right, bottom-left, bottom-right, the same order as the
			// triangle strip in GLRoot.drawTexture. position(0) rewinds the buffer for
			// glTexCoordPointer.
			coordinates.put(new float[] { 0, 0, u, 0, 0, v, u, v }).position(0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		return coordinates;
	}

	/**
	 * Frees the texture.
	 */
	public void recycle() {
		// A zero id means nothing is uploaded, so a recycle before any draw, or a second recycle,
		// does nothing.
		if (textureId != 0) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
	}
}
