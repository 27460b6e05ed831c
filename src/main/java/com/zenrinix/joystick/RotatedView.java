/*
 * Wraps a single content view and turns it by rotation quarter turns. For rotations 1 and 3,
 * measurement swaps the width and height specs; rendering rotates the matrix around a pivot; and
 * touch points are mapped back into the content's frame. The child list is limited to that one
 * view through setContent.
 */
package com.zenrinix.joystick;

import android.graphics.Matrix;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

public final class RotatedView extends GLView {
	private int rotation;
	private GLView content;
	
	public RotatedView() {
        this.rotation = 0;
	}
	
	@Override
	public final void clearChildren() {
		// Children change only through setContent, which keeps content and the child list in
		// step.
		throw new UnsupportedOperationException("use setContent(null)");
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		// Needs content set. For odd rotations the content is measured with the specs swapped and
		// its sizes swapped back, so content measuring 200x100 gives this view 100x200. A rotation
		// outside 0 to 3 sets no size, so measure() throws.
		final GLView view = this.content;
		switch (this.rotation) {
		case 1:
		case 3: {
			this.content.measure(heightSpec, widthSpec);
			setMeasuredSize(view.getMeasuredHeight(), view.getMeasuredWidth());
			break;
		}
		
		case 0:
		case 2:
		{
			this.content.measure(widthSpec, heightSpec);
			setMeasuredSize(view.getMeasuredWidth(), view.getMeasuredHeight());
			break;
		}
		}
	}

	public final void setContent(final GLView content) {
		if (this.content == content) {
			return;
		}
		if (this.content != null) {
			// Uses the base methods because this class's own clearChildren and addComponent throw.
			super.clearChildren();
		}
		this.content = content;
		if (content != null) {
			super.addComponent(content);
		}
		invalidateLayout();
	}

	@Override
	protected final void render(final GLRoot root, final GL11 gl) {
		// Rotation 0 draws straight through. The other rotations save the matrix, pre-rotate it
		// and restore it afterwards, leaving the parent's matrix unchanged.
		if (this.rotation == 0) {
			this.content.render(root, gl);
		} else {
			root.saveMatrix();
			final Matrix m = root.transformation().getMatrix();
			final float x = getWidth();
			final float y = getHeight();
			switch (this.rotation) {
			case 1:
				m.preRotate(90.0f, x / 2.0f, x / 2.0f);
				break;
			case 2:
				m.preRotate(180.0f, x / 2.0f, y / 2.0f);
				break;
			case 3:
				m.preRotate(270.0f, y / 2.0f, y / 2.0f);
				break;
			}
			this.content.render(root, gl);
			root.restoreMatrix();
		}
	}

	@Override
	protected final void onLayout(final boolean changeSize, final int left, final int top, final int right, final int bottom) {
		final int w = right - left;
		final int h = bottom - top;
		switch (this.rotation) {
		case 1:
		case 3:
			// Content is placed at this view's origin, with width and height swapped for odd
			// rotations.
			this.content.layout(0, 0, h, w);
			break;
		case 0:
		case 2:
			this.content.layout(0, 0, w, h);
			break;
		}
	}

	@Override
	protected final boolean onTouch(final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		final float w = getWidth();
		final float h = getHeight();
		switch (this.rotation) {
		case 1:
			// Maps the point into content coordinates; for rotation 1 and width 100, (30, 10)
			// becomes (10, 70). The original location is put back after dispatch.
			event.setLocation(y, w - x);
			break;
		case 2:
			event.setLocation(w - x, h - y);
			break;
		case 3:
			event.setLocation(h - y, x);
			break;
		}
		final boolean result = this.content.onTouch(event);
		event.setLocation(x, y);
		return result;
	}

	@Override
	public final void addComponent(final GLView component) {
		throw new UnsupportedOperationException("use setContent(GLView)");
	}

	public final void setRotation(final int rotation) {
		if (this.rotation != rotation) {
			this.rotation = rotation;
			// Only an actual change triggers a relayout.
			invalidateLayout();
		}
	}

	@Override
	public final void release() {
		super.release();
	}
	
}
