/*
 * Passes gestures detected on a ListMenu into that menu; every handler does nothing while
 * touchEnabled is false.
 */
package com.zenrinix.joystick;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ListMenu view;

	ScrollGestureListener(ListMenu view)
	{
		this.view = view;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
		if (this.view.touchEnabled) {
			// Queues the press's y position with the root as a LongPressTask.
			this.view.getRoot().queueEvent(new LongPressTask(this, (int)event.getY()));
		}
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if (!this.view.touchEnabled) {
			return false;
		}
		// Selects the row under the tap, reports that view and its index to itemListener, then
		// clears the touch state.
		ListMenu.selectAt(this.view, (int)event.getY());
		if (this.view.itemListener != null && this.view.selectedItem != null) {
			this.view.itemListener.onItemSelected(this.view.selectedItem, this.view.selectedIndex);
		}
		ListMenu.resetTouchState(this.view);
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!this.view.touchEnabled) {
			return false;
		}
		ListMenu.resetTouchState(this.view);
		// distanceY is the previous position minus the new one, so dragging the finger upward
		// increases scrollY.
		ListMenu.scrollTo(this.view, this.view.scrollY + (int)distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!this.view.touchEnabled) {
			return false;
		}
		// The velocity is negated because content scrolls against the finger, and the range runs
		// from 0 to contentHeight minus the view height; a frame is requested once the fling
		// starts.
		this.view.scroller.fling(0, this.view.scrollY, 0, -(int)velocityY, 0, 0, 0, this.view.contentHeight - this.view.getHeight());
		this.view.requestRender();
		return true;
	}
}
