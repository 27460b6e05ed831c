/*
 * Handles the No button of the start notice dialog; its empty body means pressing it only closes
 * that dialog.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the notice cancel listener
 */
final class NoticeCancelListener implements android.content.DialogInterface.OnClickListener {

	private MainActivity activity;
	
	NoticeCancelListener(MainActivity activity) {
	
		this.activity = activity;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
