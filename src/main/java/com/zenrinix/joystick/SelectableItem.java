/*
 * A menu row in the GL view tree that draws a text label and, once setChecked has been called, an
 * on or off check icon at its right edge, dimmed when disabled. The icons and pixel sizes are
 * static and shared by every row; the constructor loads them whenever selectedIcon is null, and
 * release frees the icons. onMeasure sizes the row from the label and the icon, never below the
 * minimum sizes, and render draws both inside the padding.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.Transformation;

import com.zenrinix.flashbox.R;

import javax.microedition.khronos.opengles.GL11;

public final class SelectableItem extends GLView {
	private static IconBitmap unselectedIcon, selectedIcon;
	private static int textPaddingLeft, iconPadding, paddingStart;
	private static int minWidth, minHeight;
	private static float textSize;
	private static int borderWidth;
	/**
	 * Stays -1 until the first constructor converts it; it is then used as the left and right
	 * padding.
	 */
	private static int gapSize = -1;
	private TextSprite label;
	private boolean enabled = true;
	private Object tag;
	/** The check icon, on rows that setChecked was called on. */
	private IconBitmap checkIcon;

	public SelectableItem(Context context, String text) {
		// Load bitmaps/resources on demand.
		if (selectedIcon == null) {
			// Only the first instance after load or after release fills the statics. Later
			// items reuse the sizes converted with that first context's density.
			selectedIcon = new IconBitmap(context,
					R.drawable.ic_menuselect_on);
			unselectedIcon = new IconBitmap(context,
					R.drawable.ic_menuselect_off);
			textPaddingLeft = GLRoot.toPixels(context, 10);
			iconPadding = GLRoot.toPixels(context, 6);
			paddingStart = GLRoot.toPixels(context, 10);
			minWidth = GLRoot.toPixels(context, 120);
			minHeight = GLRoot.toPixels(context, 32);
			gapSize = GLRoot.toPixels(context, 4);
			borderWidth = GLRoot.toPixels(context, 2);
			textSize = GLRoot.toPixels(context, 18.0F);
		}

		label = TextSprite.create(text, textSize, Color.WHITE);
		setPadding(gapSize, borderWidth, gapSize, borderWidth);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Width is the label width plus its paddings.
		int itemWidth = 0;
		itemWidth += label.getWidth();
		int itemHeight = label.getHeight();
		// For example, at density 1 a label 80 wide gives 80 + 6 + 10 = 96, and a 24-wide check
		// icon adds 30 for 126, which beats minWidth 120.
		itemWidth += iconPadding + paddingStart;
		if (checkIcon != null) {
			itemWidth += checkIcon.getWidth() + iconPadding;
		}

		int width = Math.max(minWidth, itemWidth);
		int height = Math.max(minHeight, itemHeight);

		// Let helper perform measure logic.
		new MeasureHelper(this).setSize(width, height).measure(widthSpec, heightSpec);
	}

	@Override
	protected void render(GLRoot renderer, GL11 gl) {
		Rect padding = paddingRect;
		int componentHeight = getHeight() - padding.top - padding.bottom;
		int currentX = padding.left;

		Transformation trans = renderer.transformation();
		// The parent alpha is multiplied by 0.3 only for a disabled row and is put back
		// afterwards, so later drawing is not dimmed.
		float m = trans.getAlpha();

		float alpha = enabled ? 1 : 0.3f;
		trans.setAlpha(m * alpha);

		// Render label.
		TextSprite text = label;
		// Centres the text vertically within the height left after the padding.
		int textY = padding.top + (componentHeight - text.getHeight()) / 2;
		text.draw(renderer, currentX + iconPadding, textY);
		if (checkIcon != null) {
			// Right-aligns the icon against the right padding and centres it vertically.
			checkIcon.draw(renderer, getWidth() - padding.right - checkIcon.getWidth(),
					padding.top + (componentHeight - checkIcon.getHeight()) / 2);
		}

		trans.setAlpha(m);
	}

	public void setChecked(boolean checked) {
		checkIcon = checked ? selectedIcon : unselectedIcon;
		requestRender();
	}

	public void setTag(Object object) {
		this.tag = object;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void release() {
		// These icons are static, so the next constructor finds selectedIcon null and loads them
		// again.
		if (selectedIcon != null) {
			selectedIcon.recycle();
			selectedIcon = null;
		}
		if (unselectedIcon != null) {
			unselectedIcon.recycle();
			unselectedIcon = null;
		}
		if (label != null) {
			label.recycle();
			label = null;
		}
	}
}
