package com.zenrinix.joystick;

import android.graphics.PointF;

/**
 * Per-touch record: the button hit, its half-size, chosen item, and the down and current points.
 */
final class TouchState {
	public ButtonView target;
	public float size;
	public PageInfo item;
	public PointF currentPoint;
	public PointF downPoint;
	private PlayStickView owner;

	TouchState(PlayStickView owner) {
		this.owner = owner;
	}
}
