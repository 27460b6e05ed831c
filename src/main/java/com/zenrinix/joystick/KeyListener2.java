package com.zenrinix.joystick;

import android.view.KeyEvent;

/**
 * Receives the synthetic arrow-key events a JoyStickView emits.
 */
public interface KeyListener2 {
	void onKeyEvent(KeyEvent keyEvent);
}
