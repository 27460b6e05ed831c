/*
 * GL view for one on-screen key described by a PageInfo. A touch down marks the key pressed and
 * sends a KeyEvent down with its key code to the owner; an up or a cancel sends the matching up.
 * The images load only when loadImage or loadPressedImage is called. render draws the image that
 * matches the state, skips it when not loaded, then centres the label on top. release recycles
 * whichever images exist and the label.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenrinix.flashbox.R;

import javax.microedition.khronos.opengles.GL11;

/**
 * A key button: pressed while held, sending its key's down and up to the owner, which drops them
 * in config mode. Its label is the key's title.
 */
public final class ButtonView extends GLView {
	private final Context context;
	private final PageInfo key;
	private final TextSprite label;
	private IconBitmap image;
	private IconBitmap pressedImage;
	private KeyEventListener owner;
	private boolean pressed;

	public ButtonView(Context context, PageInfo key) {
		this.context = context;
		this.key = key;
		label = TextSprite.create(key.title, GLRoot.toPixels(context, 16.0f), Color.WHITE);
	}

	/**
	 * Loads the pressed image.
	 */
	public void loadPressedImage() {
		pressedImage = new IconBitmap(context, R.drawable.stick_pressed);
	}

	/**
	 * Loads the plain image.
	 */
	public void loadImage() {
		image = new IconBitmap(context, R.drawable.stick);
	}

	public void setOwner(KeyEventListener owner) {
		this.owner = owner;
	}

	public boolean isPressed() {
		return pressed;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Asks for 0 by 0 as its own size, so the parent's specs decide the button's size.
		new MeasureHelper(this).setSize(0, 0).measure(widthSpec, heightSpec);
	}

	@Override
	protected boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true, KeyEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false, KeyEvent.ACTION_UP);
			break;
		}
		// Returns true for every action so that the whole stream keeps coming here. Moves never
		// change the pressed state.
		return true;
	}

	private void setPressed(boolean pressed, int action) {
		// Only a real change sends an event, so a cancel after an up never reports the key twice.
		if (pressed != this.pressed) {
			this.pressed = pressed;
			if (owner != null) {
				owner.onKeyEvent(new KeyEvent(action, key.keyCode));
			}
			requestRender();
		}
	}

	@Override
	protected void render(GLRoot root, GL11 gl) {
		IconBitmap drawn = pressed ? pressedImage : image;
		if (drawn != null) {
			drawn.draw(root, 0, 0, getWidth(), getHeight());
		}
		// Centring uses integer halving: a 100-wide button with a 37-wide label draws the label at
		// x 31.
		label.draw(root, (getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2);
	}

	@Override
	public void release() {
		if (image != null) {
			image.recycle();
		}
		if (pressedImage != null) {
			pressedImage.recycle();
		}
		label.recycle();
	}
}
