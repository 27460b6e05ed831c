/*
 * Runs the long-click response. It copies the point into the owner's shared touchPoint, which
 * ItemClickTask later reads, then shows the popup there and schedules the popup's hiding.
 */
package com.zenrinix.joystick;

import android.graphics.PointF;

/**
 * Shows the popup at the long-clicked point, which is kept as the owner's touch point; the popup
 * hides after 5 s.
 */
final class LongClickRunnable implements Runnable {
	private final PlayStickView owner;
	private final PointF point;

	LongClickRunnable(PlayStickView owner, PointF point) {
		this.owner = owner;
		this.point = point;
	}

	@Override
	public final void run() {
		owner.touchPoint.set(point);
		owner.showPopup(owner.touchPoint);
		owner.scheduleHide();
	}
}
