/*
 * Starts the player with the same view intent the chooser sends and checks what it sets up: a web
 * view sized to the movie's stage, a byte copy of the movie, a generated game.html in the app's
 * files folder that embeds the movie, the kept-on screen and the overlay dialog. play() stops
 * after create and start, so a test can drive resume and pause itself and watch the web view
 * follow them.
 */
package com.zenrinix.flashbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zenrinix.Swf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Playing a chosen movie: the sized web view, the copied movie and page, and the overlay dialog. */
@RunWith(RobolectricTestRunner.class)
public class SwfPlayActivityTest {

	@Test
	public void playsTheMovieInASizedWebViewWithTheOverlay() throws Exception {
		// Deleted first so the byte comparison below proves this run wrote the copy.
		File tmp = new File("/sdcard/.tmp.swf");
		tmp.delete();
		// The stage is given in twips, twentieths of a pixel, so 11000 by 8000 is the 550 by 400
		// the web view must get.
		File movie = Swf.write("/sdcard/playtest/movie.swf", false, 11000, 8000);
		ActivityController<SwfPlayActivity> controller = play(movie);
		SwfPlayActivity activity = controller.get();
		File page = new File(activity.getFilesDir(), "game.html");
		ShadowLooper.idleMainLooper();

		WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.relativeLayout1)).getChildAt(0);
		assertEquals(550, webView.getLayoutParams().width);
		assertEquals(400, webView.getLayoutParams().height);

		assertArrayEquals(Files.readAllBytes(movie.toPath()), Files.readAllBytes(tmp.toPath()));
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		// The page embeds the original path, not the copy; with no quality preference saved, the
		// page uses low.
		assertTrue(html, html.contains("<param name=\"movie\" value=\"" + movie.getPath() + "\">"));
		assertTrue(html, html.contains("<param name=\"quality\" value=\"low\">"));
		assertTrue(html, html.contains("wmode=\"transparent\""));

		ShadowWebView shadow = shadowOf(webView);
		assertEquals("file://" + page.getPath(), shadow.getLastLoadedUrl());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PlayerDialog);
		assertTrue(dialog.isShowing());

		// Resume and pause reach the web view only through the activity lifecycle, and pausing
		// does not load another page.
		assertFalse(shadow.wasOnResumeCalled());
		controller.resume();
		assertTrue(shadow.wasOnResumeCalled());
		assertFalse(shadow.wasOnPauseCalled());
		controller.pause();
		assertTrue(shadow.wasOnPauseCalled());
		assertEquals("file://" + page.getPath(), shadow.getLastLoadedUrl());
	}

	@Test
	public void moviePathWithQuotesAndDollarsGoesWholeIntoThePage() throws Exception {
		// Quotes and dollar signs in the path must reach the page whole: quotes become &quot; so
		// the attribute is not cut short, and $1 stays literal.
		File movie = Swf.write("/sdcard/playtest/Say \"Hi\" $1.swf", false, 11000, 8000);
		SwfPlayActivity activity = play(movie).get();
		String html = new String(Files.readAllBytes(new File(activity.getFilesDir(), "game.html").toPath()),
				StandardCharsets.UTF_8);
		String path = "/sdcard/playtest/Say &quot;Hi&quot; $1.swf";
		assertTrue(html, html.contains("<param name=\"movie\" value=\"" + path + "\">"));
		assertTrue(html, html.contains("data=\"" + path + "\""));
	}

	/**
	 * Stops before resume, leaving the caller to drive it.
	 */
	private static ActivityController<SwfPlayActivity> play(File movie) {
		// As the chooser sends it.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + movie.getPath()),
				"application/x-shockwave-flash");
		return Robolectric.buildActivity(SwfPlayActivity.class, intent).create().start();
	}
}
