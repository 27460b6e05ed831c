/*
 * Section title row that draws a nine-patch background stretched to its bounds and a text sprite
 * inset by the padding, and sizes itself to the text plus that padding.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Rect;

import com.zenrinix.flashbox.R;

import javax.microedition.khronos.opengles.GL11;

public final class OptionHeader extends GLView {
	/**
	 * Shared by all instances. -1 means not yet computed, so the first constructor converts 4 and
	 * 2 to pixels with its own context and later ones reuse the values.
	 */
	private static int padding = -1;
	private static int spacing;
	private float textSize;
	private int textColor;
	private TextSprite label;
	private NinePatch background;

	static {
		OptionHeader.padding = -1;
	}

	public OptionHeader(final Context context, final String text) {
		this.textSize = 18.0f;
		this.textColor = -6842473;
		if (OptionHeader.padding < 0) {
			OptionHeader.padding = GLRoot.toPixels(context, 4);
			OptionHeader.spacing = GLRoot.toPixels(context, 2);
		}
		// The text is turned into a sprite once here, at a fixed size and color; later changes to
		// textSize or textColor do not touch it.
		this.label = TextSprite.create(text, GLRoot.toPixels(context, this.textSize), this.textColor);
		final NinePatch newBackground = new NinePatch(context, R.drawable.optionheader_background);
		if (this.background != newBackground) {
			this.background = newBackground;
			this.requestRender();
		}
		setPadding(OptionHeader.padding, OptionHeader.spacing, OptionHeader.padding, OptionHeader.spacing);
	}

	@Override
	protected final void onMeasure(final int widthSpec, final int heightSpec) {
		final MeasureHelper helper = new MeasureHelper(this);
		helper.setSize(this.label.getWidth(), this.label.getHeight());
		helper.measure(widthSpec, heightSpec);
	}

	@Override
	protected final void render(final GLRoot root, final GL11 gl) {
		if (this.background != null) {
			// The nine-patch is resized to the current bounds on every render, so it follows
			// layout changes.
			this.background.setSize(getWidth(), getHeight());
			this.background.draw(root, 0, 0);
		}
		final Rect padding = paddingRect;
		this.label.draw(root, padding.left, padding.top);
	}

	/**
	 * Recycles both textures and nulls the fields, so a second call does nothing.
	 */
	@Override
	public final void release() {
		if (this.label != null) {
			this.label.recycle();
			this.label = null;
		}
		if (this.background != null) {
			this.background.recycle();
			this.background = null;
		}
	}
}
