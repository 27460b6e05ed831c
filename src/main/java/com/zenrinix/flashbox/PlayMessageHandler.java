/*
 * Passes every message on the given looper straight to SwfPlayActivity.dispatchMessage;
 * SwfPlayActivity builds it on the main looper.
 */
package com.zenrinix.flashbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * this is the play message handler
 */
final class PlayMessageHandler extends Handler {

	private SwfPlayActivity activity;

	PlayMessageHandler(SwfPlayActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.dispatchMessage(msg);
	}

}
