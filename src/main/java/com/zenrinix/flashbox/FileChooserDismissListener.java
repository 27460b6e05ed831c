/*
 * Handles cancelling the chooser's missing-player dialog with back; its empty body leaves the user
 * in the file list.
 */
package com.zenrinix.flashbox;

import android.content.DialogInterface;

/**
 * this is the file chooser dismiss listener
 */
final class FileChooserDismissListener implements
		android.content.DialogInterface.OnCancelListener {

	private FileChooserActivity activity;

	FileChooserDismissListener(FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
