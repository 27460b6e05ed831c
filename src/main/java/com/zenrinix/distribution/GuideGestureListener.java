/*
 * Gesture callbacks for the guide's background that report taps and scrolls as handled only while
 * the screen is shown. A confirmed single tap brings the arrows back for the current page and
 * restarts the hide timer.
 */
package com.zenrinix.distribution;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GuideGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	private GuideDialogActivity activity;
	
	GuideGestureListener(final GuideDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		// if hidden, ignore this tap
		if (activity.hidden) {
			return false;
		}
		
		activity.updateButtons();
		activity.resetHideTimer();
		return true;
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		// if hidden, ignore this scroll
		return !activity.hidden;
	}

	@Override
	public final boolean onSingleTapUp(final MotionEvent e) {
		// if hidden, ignore this tap
		return !activity.hidden;
	}
}
