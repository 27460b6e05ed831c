/*
 * Robolectric tests of GuideDialogActivity. Each test gets a freshly set-up activity from the
 * field initialisers. The helpers click views by id, read the caption and visibilities, and expect
 * the caption to read "n/7: " followed by the nth guide string. The tests drive the guide only
 * through clicks, taps dispatched to the window and advances of the main looper's clock. Arrow
 * hiding is checked against that fake clock, so no test waits in real time.
 */
package com.zenrinix.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrinix.flashbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The seven-page guide: paging, arrows, the show-every-time box and recreation. */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {
	private static final int[] CAPTIONS = { R.string.guide1, R.string.guide2, R.string.guide3,
			R.string.guide4, R.string.guide5, R.string.guide6, R.string.guide7 };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * setup takes the activity through create, start, resume and visible, so its views exist
	 * before each test body runs.
	 */
	private final ActivityController<GuideDialogActivity> controller =
			Robolectric.buildActivity(GuideDialogActivity.class).setup();
	/**
	 * Not final, because pageKeptAcrossRecreation swaps in the recreated instance so the helpers
	 * read the new views.
	 */
	private GuideDialogActivity activity = controller.get();

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String caption() {
		return ((TextView) activity.findViewById(R.id.guidetext)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void assertPage(int page) {
		// For page 3 the expected text is "3/7: " followed by the text of R.string.guide3.
		assertEquals(page + "/7: " + app.getString(CAPTIONS[page - 1]), caption());
	}

	/** A tap on the root's padding, which no child covers. */
	private void tapRoot() {
		int[] at = new int[2];
		activity.findViewById(R.id.rootLayout).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent takes window coordinates, so the root's position in the window is
		// added. Both events share one time, so they form an instant tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
	}

	@Test
	public void pagesForwardAndBackThenCloseFinishes() {
		assertPage(1);
		for (int page = 2; page <= 7; page++) {
			click(R.id.next_image);
			assertPage(page);
		}
		click(R.id.prev_image);
		assertPage(6);
		click(R.id.close);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void arrowsShowOnlyWhereThereIsAPage() {
		assertEquals(View.GONE, visibility(R.id.prev_image));
		assertEquals(View.VISIBLE, visibility(R.id.next_image));
		// Six clicks move from page 1 to page 7.
		for (int i = 0; i < 6; i++) {
			click(R.id.next_image);
		}
		assertEquals(View.GONE, visibility(R.id.next_image));
		assertEquals(View.VISIBLE, visibility(R.id.prev_image));
	}

	@Test
	public void preferenceWrittenOnlyWhenTheBoxChanges() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		CheckBox box = (CheckBox) activity.findViewById(R.id.donotshowcheck);
		assertTrue(box.isChecked());
		// Nothing is stored at start-up, so the checked state comes without any write.
		assertFalse(prefs.contains("showguide_everytime"));
		box.performClick();
		// A stored false proves the write happened, because the default of true would have hidden
		// a missing write.
		assertFalse(prefs.getBoolean("showguide_everytime", true));
	}

	@Test
	public void arrowsHideTwoSecondsAfterLastTouchAndTapShowsThem() {
		click(R.id.next_image);
		tapRoot();
		// The first wait checks the restart. After the second tap, 1.9 s later the arrows still
		// show, which is 2.9 s after the first tap, and 2.5 s later they are hidden.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tapRoot(); // restarts the timer
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, visibility(R.id.next_image));
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, visibility(R.id.next_image));
		assertEquals(View.INVISIBLE, visibility(R.id.prev_image));

		tapRoot();
		// On page 2 both arrows exist, so a tap brings both back within 0.5 s.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, visibility(R.id.next_image));
		assertEquals(View.VISIBLE, visibility(R.id.prev_image));
	}

	@Test
	public void pageKeptAcrossRecreation() {
		click(R.id.next_image);
		click(R.id.next_image);
		// recreate saves the instance state and builds a new activity, which must come back on
		// page 3 with its previous arrow shown.
		activity = controller.recreate().get();
		assertPage(3);
		assertEquals(View.VISIBLE, visibility(R.id.prev_image));
	}
}
