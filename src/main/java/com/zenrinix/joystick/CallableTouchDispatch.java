/*
 * Wraps a touch event so GLRoot's touch handler can be called through a Callable; it returns false
 * when no handler is set.
 */
package com.zenrinix.joystick;

import android.view.MotionEvent;

import java.util.concurrent.Callable;

final class CallableTouchDispatch implements Callable {
	private GLRoot root;
	private final MotionEvent event;

	public CallableTouchDispatch(GLRoot root, MotionEvent event) {
		this.root = root;
		this.event = event;
	}

	@Override
	public final Object call() {
		return root.touchHandler == null ? false : root.touchHandler.onTouch(event);
	}
}
