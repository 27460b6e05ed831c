/*
 * Click handler for the file chooser's dialog. A click asks the system to view the player's market
 * page. If no installed activity can open that link, the chooser shows its dialog with id 6, so
 * the click never ends in a crash.
 */
package com.zenrinix.flashbox;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * this is the file chooser accept listener: it opens the flash player's store page
 */
final class FileChooserAcceptListener implements android.content.DialogInterface.OnClickListener {

	private FileChooserActivity activity;

	FileChooserAcceptListener(FileChooserActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.adobe.flashplayer")); //$NON-NLS-1$
		// startActivity throws ActivityNotFoundException when nothing handles the market scheme,
		// which is why the call sits in this try.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no market available
			activity.showDialog(6);
		}
	}
}
