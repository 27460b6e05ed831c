/*
 * Single-method callback that takes the point of a long click and returns a boolean.
 */
package com.zenrinix.joystick;

import android.graphics.PointF;

/**
 * Receives a long click at a point on the overlay.
 */
public interface KeyListener {
	boolean onLongClick(PointF point);
}
