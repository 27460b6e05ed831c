/*
 * Root-view touch listener that passes each event to a wrapped listener, ignoring its result, then
 * to the activity's gesture detector, and always reports the event as consumed.
 */
package com.zenrinix.distribution;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchDispatcher implements View.OnTouchListener {

	private final View.OnTouchListener wrappedListener;
	private GuideDialogActivity activity;

	GuideTouchDispatcher(final GuideDialogActivity activity, final View.OnTouchListener listener) {
		this.activity = activity;
		wrappedListener = listener;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		wrappedListener.onTouch(v, event);
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}
}
