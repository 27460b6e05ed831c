/*
 * Container for one content view drawn over a nine-patch. setBackground adopts the nine-patch's
 * padding as this view's padding. Measure shrinks the parent's specs by that padding for the
 * content and takes the content's measured size as its own. Layout places the content inside the
 * padding, and renderBackground stretches the nine-patch over the whole view. setContent removes
 * any previous content first. show and dismiss only switch visibility.
 */
package com.zenrinix.joystick;

import android.graphics.Rect;
import android.view.View;

import javax.microedition.khronos.opengles.GL11;

/**
 * One content view over a nine-patch background, inset by the background's padding; shown and
 * dismissed.
 */
public class MenuBar extends GLView {
	protected NinePatch background;
	private GLView content;

	public void setBackground(NinePatch background) {
		this.background = background;
		setPadding(background.getBoundsRect());
		invalidateLayout();
	}

	public void setContent(GLView content) {
		if (this.content != null) {
			removeComponent(this.content);
		}
		this.content = content;
		addComponent(content);
		invalidateLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(INVISIBLE);
	}

	/**
	 * Unspecified specs pass through unchanged. Otherwise the size shrinks by the padding, never
	 * below 0: AT_MOST 300 with 20 of padding gives AT_MOST 280.
	 */
	private static int inset(int spec, int padding) {
		if (View.MeasureSpec.getMode(spec) == View.MeasureSpec.UNSPECIFIED) {
			return spec;
		}
		return View.MeasureSpec.makeMeasureSpec(
				Math.max(0, View.MeasureSpec.getSize(spec) - padding), View.MeasureSpec.getMode(spec));
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		Rect p = paddingRect;
		// content has to be set before the first measure, because it is used here without a check.
		content.measure(inset(widthSpec, p.left + p.right), inset(heightSpec, p.top + p.bottom));
		new MeasureHelper(this).setSize(content.getMeasuredWidth(), content.getMeasuredHeight())
				.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
		Rect p = paddingRect;
		// Coordinates are relative to this view: a 300 by 100 bar with 10 of padding on every side
		// lays the content out from (10,10) to (290,90).
		content.layout(p.left, p.top, right - left - p.right, bottom - top - p.bottom);
	}

	@Override
	protected void renderBackground(GLRoot root, GL11 gl) {
		if (background != null) {
			background.setSize(getWidth(), getHeight());
			background.draw(root, 0, 0);
		}
	}

	@Override
	public void release() {
		super.release();
		if (background != null) {
			background.recycle();
		}
	}
}
