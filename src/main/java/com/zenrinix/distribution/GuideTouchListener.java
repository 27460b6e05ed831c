/*
 * Restarts the guide's hide timer on each touch and returns false, so the view's normal click
 * handling still runs.
 */
package com.zenrinix.distribution;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener {

	private GuideDialogActivity activity;

	GuideTouchListener(final GuideDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		activity.resetHideTimer();
		return false;
	}
}
