/*
 * Dialog button-click listener that keeps the MainActivity passed to its constructor; its click
 * handler leaves the dialog and activity untouched.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the sdcard error listener
 */
final class SdcardErrorListener implements android.content.DialogInterface.OnClickListener {

	private MainActivity activity;
	
	SdcardErrorListener(MainActivity activity) {
	
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
