/*
 * Single-method callback; ButtonView also sends its key's down and up through it.
 */
package com.zenrinix.joystick;

import android.view.KeyEvent;

/**
 * Receives the synthetic arrow-key events a JoyStickView emits.
 */
public interface KeyEventListener {
	void onKeyEvent(KeyEvent keyEvent);
}
