/*
 * Web view client for the game page: it leaves key events to the WebView and keeps the WebView
 * from following any navigation.
 */
package com.zenrinix.flashbox;

import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * this is the special web view client for playing flash games
 */
final class PlayWebViewClient extends WebViewClient {

	private SwfPlayActivity activity;

	PlayWebViewClient(SwfPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view,
			KeyEvent event) {
		Log.v("SwfPlayActivity", "shouldOverrideKeyEvent"); //$NON-NLS-1$ //$NON-NLS-2$
		// Returning false lets the WebView itself handle every key event.
		return false;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v("SwfPlayActivity", "shouldOverrideUrlLoading"); //$NON-NLS-1$ //$NON-NLS-2$
		// Returning true keeps the WebView from loading any new URL, so the game page is never
		// replaced.
		return true;
	}
}
