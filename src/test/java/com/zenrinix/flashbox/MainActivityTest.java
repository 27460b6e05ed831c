/*
 * Starts the main menu the way the launcher does and checks the screen it opens with and the
 * dialogs behind its buttons and the back key. launch() resolves the launcher intent, builds the
 * activity with it and runs posted work, so the start-up notice and toast exist before a check
 * looks; click() then presses a button on whichever alert dialog was shown last. Each test
 * launches its own activity and reads dialogs from the shadow's latest-dialog record, so the order
 * of launches and clicks decides which dialog a check sees.
 */
package com.zenrinix.flashbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrinix.distribution.AboutDialog;
import com.zenrinix.distribution.GuideDialogActivity;
import com.zenrinix.settings.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main menu as the launcher starts it: notice, about and exit dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		// Fails early if the manifest's launcher entry points at any other activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs what start-up posted to the main looper, such as the notice dialog and the toast.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Clicks a button of the latest alert dialog and lets its message run. */
	private static AlertDialog click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void startIsFullScreenWithButtonsNoticeAndToast() {
		MainActivity activity = launch();
		// FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
		// compared whole.
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(activity.findViewById(R.id.open));
		assertNotNull(activity.findViewById(R.id.about));
		assertNotNull(activity.findViewById(R.id.exit));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(app.getString(R.string.title_notice), shadowOf(notice).getTitle().toString());
		assertEquals(app.getString(R.string.toast_main), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeYesOpensGuideAndNoOnlyCloses() {
		MainActivity declined = launch();
		// Declining dismisses the notice and must start nothing.
		AlertDialog notice = click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(notice.isShowing());
		assertNull(shadowOf(declined).getNextStartedActivity());

		// A fresh launch is needed because the first notice is already closed; the latest dialog
		// is now the new notice.
		MainActivity accepted = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(accepted).getNextStartedActivity();
		assertEquals(GuideDialogActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aboutShowsLabelVersionAndAuthor() {
		MainActivity activity = launch();
		activity.findViewById(R.id.about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		// The about text must carry the version string and both author fields from VersionUtils.
		String text = ((TextView) about.findViewById(R.id.TextView01)).getText().toString();
		assertTrue(text, text.contains("1.0"));
		assertTrue(text, text.contains(VersionUtils.AUTHOR_NAME));
		assertTrue(text, text.contains(VersionUtils.AUTHOR_EMAIL));
	}

	@Test
	public void exitButtonAndBackAskFirst_yesFinishesNoStays() {
		MainActivity activity = launch();
		activity.findViewById(R.id.exit).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(app.getString(R.string.title_exit), shadowOf(exit).getTitle().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		// The back key is handled (returns true) and raises the same exit question instead of
		// leaving.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		assertEquals(app.getString(R.string.title_exit), shadowOf(again).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
