/*
 * Dialog click handler for the main activity's notice. Any button, whatever its which value,
 * starts GuideDialogActivity from the activity this listener keeps.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenrinix.distribution.GuideDialogActivity;

/**
 * this is the notice accept listener: it opens the guide
 */
final class NoticeAcceptListener implements android.content.DialogInterface.OnClickListener {

	private MainActivity activity;

	NoticeAcceptListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, GuideDialogActivity.class));
	}
}
