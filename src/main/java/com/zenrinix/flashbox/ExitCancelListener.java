/*
 * Handles the No button of the main menu's exit dialog: its click body is empty, so pressing it
 * only closes the dialog and the menu stays open.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the exit cancel listener
 */
final class ExitCancelListener implements
		android.content.DialogInterface.OnClickListener {

	private MainActivity activity;

	ExitCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
