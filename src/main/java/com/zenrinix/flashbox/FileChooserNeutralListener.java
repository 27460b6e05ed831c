/*
 * Handles the button of the chooser's no-market dialog; the click body is empty, so pressing it
 * only closes that dialog.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the file chooser neutral listener
 */
final class FileChooserNeutralListener implements android.content.DialogInterface.OnClickListener {

	private FileChooserActivity activity;
	
	FileChooserNeutralListener(FileChooserActivity activity) {
	
		this.activity = activity;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
