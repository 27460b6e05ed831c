/*
 * Handles the No button of the chooser's missing-player dialog; its empty body means pressing it
 * only closes the dialog.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the file chooser cancel listener
 */
final class FileChooserCancelListener implements android.content.DialogInterface.OnClickListener {

	private FileChooserActivity activity;
	
	FileChooserCancelListener(FileChooserActivity activity) {
	
		this.activity = activity;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
