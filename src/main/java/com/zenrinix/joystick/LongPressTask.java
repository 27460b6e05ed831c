/*
 * Runnable that carries a y position; run hands it, with the listener's list, to
 * ListMenu.selectAt.
 */
package com.zenrinix.joystick;

/**
 * Marks the row under y as pressed, on the GL thread.
 */
final class LongPressTask implements Runnable {
	private final ScrollGestureListener listener;
	private final int y;

	LongPressTask(ScrollGestureListener listener, int y) {
		this.listener = listener;
		this.y = y;
	}

	@Override
	public final void run() {
		ListMenu.selectAt(listener.view, y);
	}
}
