/*
 * Handles the Yes button of the exit dialog built in MainActivity by finishing that activity,
 * which closes the main menu.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the exit confirm listener
 */
final class ExitConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	private MainActivity activity;

	ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
