/*
 * MenuBar whose background leaves arrowSize pixels on one side for an arrow image. setArrow widens
 * the padding on that side so the content stays clear of the arrow. renderBackground draws the
 * background beside the arrow strip and, when style is non-zero, draws the arrow twice as tall as
 * it is wide, centred on arrowOffset plus anchor.
 */
package com.zenrinix.joystick;

import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL11;

/**
 * A MenuBar with an arrow on its left or right side, pointing at arrowOffset from the top.
 */
public class PopupWindow extends MenuBar {
	public static final int ARROW_LEFT = 0;
	public static final int ARROW_RIGHT = 1;

	private IconBitmap arrow;
	private int arrowSize;
	private int arrowSide;
	private int arrowOffset;
	private int style;
	private int anchor;

	/**
	 * The arrow takes size pixels beside the background, on the given side.
	 */
	public void setArrow(IconBitmap arrow, int size, int side) {
		if (this.arrow != null) {
			this.arrow.recycle();
		}
		this.arrow = arrow;
		arrowSize = size;
		arrowSide = side;
		// background has to be set before setArrow, because its padding is read here.
		Rect p = background.getBoundsRect();
		setPadding(p.left + (side == ARROW_LEFT ? size : 0), p.top,
				p.right + (side == ARROW_RIGHT ? size : 0), p.bottom);
		invalidateLayout();
	}

	public void setArrowOffset(int offset) {
		arrowOffset = offset;
		requestRender();
	}

	/**
	 * Style 0 draws no arrow.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Moves the arrow's tip this far down from the arrow offset.
	 */
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	@Override
	protected void renderBackground(GLRoot root, GL11 gl) {
		int backgroundLeft = arrowSide == ARROW_LEFT ? arrowSize : 0;
		// The background always leaves out the arrow strip, which is 0 wide until setArrow runs.
		background.setSize(getWidth() - arrowSize, getHeight());
		background.draw(root, backgroundLeft, 0);
		if (arrow != null && style != 0) {
			int arrowLeft = arrowSide == ARROW_LEFT ? 0 : getWidth() - arrowSize;
			// The arrow is drawn 2×size tall, starting size above offset plus anchor. With size
			// 10, offset 40 and anchor 5 it spans 35 to 55, with its middle at 45.
			arrow.draw(root, arrowLeft, arrowOffset + anchor - arrowSize, arrowSize, arrowSize * 2);
		}
	}

	@Override
	public void release() {
		super.release();
		if (arrow != null) {
			arrow.recycle();
		}
	}
}
