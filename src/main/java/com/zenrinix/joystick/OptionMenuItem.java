/*
 * Menu row that shows a small icon and an optional text label, drawn at reduced alpha when
 * disabled. Its dimension constants are static fields converted to pixels from the constructing
 * context and shared by all instances. onMeasure and render use the same spacing values to size
 * the row and to place the icon and label.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.Transformation;

import com.zenrinix.flashbox.R;

import javax.microedition.khronos.opengles.GL11;

public final class OptionMenuItem extends GLView {
	private static IconBitmap sharedIcon;
	private static int leftPadding;
	private static int iconGap;
	private static int rightPadding;
	private static int minWidth;
	private static int minHeight;
	private static float textSize;
	private static int innerPadding;
	private IconBitmap icon;
	private boolean enabled;
	private TextSprite label;
	private static int outerPadding;

	static {
		OptionMenuItem.sharedIcon = null;
		OptionMenuItem.outerPadding = -1;
	}

	public OptionMenuItem(final Context context) {
		this.enabled = true;
		// The whole block runs whenever sharedIcon is null, recomputing every shared dimension
		// from this context.
		if (OptionMenuItem.sharedIcon == null) {
			OptionMenuItem.leftPadding = GLRoot.toPixels(context, 10);
			OptionMenuItem.iconGap = GLRoot.toPixels(context, 6);
			OptionMenuItem.rightPadding = GLRoot.toPixels(context, 10);
			OptionMenuItem.minWidth = GLRoot.toPixels(context, 30);
			OptionMenuItem.minHeight = GLRoot.toPixels(context, 32);
			OptionMenuItem.outerPadding = GLRoot.toPixels(context, 4);
			OptionMenuItem.innerPadding = GLRoot.toPixels(context, 2);
			textSize = GLRoot.toPixels(context, 18.0f);
		}
        this.icon = new IconBitmap(context, R.drawable.ic_menu_up_small);
        this.label = null;
		// outerPadding left and right, innerPadding top and bottom. MeasureHelper adds these on
		// top of the content size computed in onMeasure.
		setPadding(OptionMenuItem.outerPadding, OptionMenuItem.innerPadding, OptionMenuItem.outerPadding, OptionMenuItem.innerPadding);
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		// Width is the icon's width (or leftPadding when there is no icon), plus the label's
		// width, rightPadding and iconGap, and at least minWidth. Height is the taller of icon and
		// label, at least minHeight. For example, an icon 24 wide with no label, rightPadding 10
		// and iconGap 6 gives 40.
		int width = (icon == null) ? OptionMenuItem.leftPadding : icon.getWidth();
		if (label != null) {
			width += label.getWidth();
		}
		width += OptionMenuItem.rightPadding + OptionMenuItem.iconGap;
		final int itemHeight = Math.max((icon == null) ? 0 : icon.getHeight(), (label == null) ? 0 : label.getHeight());
		width = Math.max(OptionMenuItem.minWidth, width);
		final int height = Math.max(OptionMenuItem.minHeight, itemHeight);
		final MeasureHelper helper = new MeasureHelper(this);
		helper.setSize(width, height);
		helper.measure(widthSpec, heightSpec);
	}

	@Override
	protected final void render(final GLRoot root, final GL11 gl) {
		final Rect padding = paddingRect;
		// Inner height in which the icon and label are centered vertically. For example, height 40
		// and an icon 24 high put the icon 8 below padding.top.
		final int height = getHeight() - padding.top - padding.bottom;
		int xoffset = padding.left;
		final Transformation trans = root.transformation();
		// Multiplies the root transformation's alpha by 0.3 when disabled, dimming everything
		// drawn after this point.
		trans.setAlpha(trans.getAlpha() * (this.enabled ? 1.0f : 0.3f));
		if (icon != null) {
			icon.draw(root, xoffset, padding.top + (height - icon.getHeight()) / 2);
			xoffset += icon.getWidth();
		} else {
			xoffset += OptionMenuItem.leftPadding;
		}
		if (label != null) {
			// The label starts iconGap to the right of the icon, or of leftPadding when there is
			// no icon.
			label.draw(root, xoffset + OptionMenuItem.iconGap, padding.top + (height - label.getHeight()) / 2);
		}
	}

	@Override
	public final void release() {
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
		if (label != null) {
			label.recycle();
			label = null;
		}
	}
}
