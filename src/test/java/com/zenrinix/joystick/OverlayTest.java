/*
 * Drives the keypad overlay through a real SwfPlayActivity: open() saves an optional layout, plays
 * a generated movie, finds the GLRoot inside the PlayerDialog and the PlayStickView under it, and
 * swaps the activity's web view for one that logs every key it receives. Touches go to the dialog,
 * then frame() draws one 320 by 470 frame and runs posted work, so bounds and visibility are
 * current before each check. The key log holds Android key codes such as 19 for up, 22 for right
 * and 29 for A.
 */
package com.zenrinix.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenrinix.Swf;
import com.zenrinix.flashbox.R;
import com.zenrinix.flashbox.SwfPlayActivity;
import com.zenrinix.settings.PageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The overlay as SwfPlayActivity and PlayerDialog join it, driven by touches on a drawn frame. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	private SwfPlayActivity activity;
	private Dialog dialog;
	private GLRoot root;
	private PlayStickView stick;
	/**
	 * Keys the overlay forwards to the web view, as "down N" or "up N".
	 */
	private final List<String> keys = new ArrayList<String>();

	/** Opens a game with the given saved layout (hex, or null for none). */
	private void open(String layout) throws Exception {
		File swf = Swf.write("/sdcard/overlaytest/game.swf", false, 11000, 8000);
		// Saved before the activity starts because the stick reads its layout when it is built.
		if (layout != null) {
			PageUtils.saveKeypadConfig(org.robolectric.RuntimeEnvironment.getApplication(), layout);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(swf),
				"application/x-shockwave-flash");
		activity = Robolectric.buildActivity(SwfPlayActivity.class, intent).setup().get();
		dialog = ShadowDialog.getLatestDialog();
		root = (GLRoot) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		stick = (PlayStickView) root.touchHandler.getChild(0);
		// Replaced after setup so every key forwarded from here on lands in keys; returning true
		// marks each one handled.
		ReflectionHelpers.setField(activity, "webView", new WebView(activity) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
				return true;
			}
		});
		// The first frame lays out the overlay; before it, sizes and bounds are not yet set.
		frame();
	}

	private void frame() {
		GLHost.drawFrame(root, 320, 470);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns whether the dialog took the touch, then draws a frame so the touch's result is laid
	 * out.
	 */
	private boolean touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		boolean taken = dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		frame();
		return taken;
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void longPress(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Advancing the clock 300 ms while held lets the long-press action fire, and the frame
		// then lays out any popup it opened.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps row i of a list shown in a menu or popup laid out in the overlay. */
	private void tapRow(MenuBar menu, int i) {
		ListMenu list = (ListMenu) menu.getChild(0);
		Rect row = list.getChild(i).getBounds();
		// Child bounds are relative to their parent, so the menu and list offsets are added and
		// the list's scroll is taken off to reach the row's centre on screen.
		tap(menu.getBounds().left + list.getBounds().left + row.centerX(),
				menu.getBounds().top + list.getBounds().top + row.centerY() - list.scrollY);
	}

	private MenuBar optionMenu() {
		return (MenuBar) stick.getChild(0);
	}

	@Test
	public void overlayDrawsAndPassesKeysMenuAndTouches() throws Exception {
		open("01C0000000A0012C");
		assertTrue(dialog.isShowing());
		assertNotNull(stick.handleView);
		assertEquals(320, stick.getWidth());
		assertTrue(optionMenu().getWidth() > 0);

		// Keys pressed on the keypad go to the web view (54 is Z) and vibrate for 50 ms.
		stick.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
		ShadowLooper.idleMainLooper();
		assertEquals("[down 54]", keys.toString());
		assertEquals(50, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class)))
				.getMilliseconds());

		// The menu key's key-up toggles the option menu: first hidden with a hint toast, then
		// shown again.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
		assertEquals(GLView.INVISIBLE, optionMenu().getVisibility());
		assertEquals(activity.getString(R.string.toast_optionmenu), ShadowToast.getTextOfLatestToast());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(GLView.VISIBLE, optionMenu().getVisibility());

		List<MotionEvent> reached = new ArrayList<MotionEvent>();
		// A touch away from every control passes through to the activity's window; dispatch
		// reports it taken because that listener returns true.
		activity.getWindow().getDecorView().setOnTouchListener((view, event) -> reached.add(event));
		assertTrue(touch(MotionEvent.ACTION_DOWN, 300, 350));
		assertEquals(1, reached.size());
	}

	@Test
	public void rootHandsTouchesToContentOnGLThread() throws Exception {
		open(null);
		Thread[] thread = new Thread[1];
		root.setController(new GLView() {
			@Override
			protected boolean onTouch(MotionEvent event) {
				thread[0] = Thread.currentThread();
				return event.getX() > 100;
			}
		});
		// The root returns what the controller's onTouch returned, and calls it on a thread other
		// than the main one.
		assertTrue(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0)));
		assertFalse(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0)));
		assertNotNull(thread[0]);
		assertFalse(thread[0] == Looper.getMainLooper().getThread());
	}

	@Test
	public void joystickDragSendsDirectionKeys() throws Exception {
		open("01C0000000A0012C");
		// Dragging 60 px up presses up, moving 60 px right of the start releases up and presses
		// right, and lifting releases right.
		touch(MotionEvent.ACTION_DOWN, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 160, 240);
		touch(MotionEvent.ACTION_MOVE, 220, 300);
		touch(MotionEvent.ACTION_UP, 220, 300);
		assertEquals("[down 19, up 19, down 22, up 22]", keys.toString());
	}

	@Test
	public void keyButtonSendsItsKey() throws Exception {
		// The saved key sits under 40,420 and sends A (29) down and up.
		open("01000028002801A4");
		assertTrue(touch(MotionEvent.ACTION_DOWN, 40, 420));
		touch(MotionEvent.ACTION_UP, 40, 420);
		assertEquals("[down 29, up 29]", keys.toString());
	}

	/** Two fingers: pointer 0 at the first point, pointer 1 at the second. */
	private void touch2(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[i][0];
			points[i].y = xy[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// Pointer ids 0 and 1 let the second finger join and the cancel cover both.
		dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
		frame();
	}

	@Test
	public void cancelledGestureReleasesJoystickAndKey() throws Exception {
		open("02C0000000A0012C" + "000028002801A4");
		touch(MotionEvent.ACTION_DOWN, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 160, 240);
		// The second finger lands on the A key while the first still holds the joystick up.
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 240, 40, 420);
		touch2(MotionEvent.ACTION_CANCEL, 160, 240, 40, 420);
		// Cancel releases both held keys, joystick first, and the handle no longer shows pressed.
		assertEquals("[down 19, down 29, up 19, up 29]", keys.toString());
		assertFalse(stick.handleView.isPressed());
	}

	@Test
	public void optionMenuSwitchesModesAndSavesLayout() throws Exception {
		open("01000028002801A4");
		// Row 3 enters config mode, shows the tips toast and stays selected.
		tapRow(optionMenu(), 3);
		assertEquals(1, stick.mode);
		assertEquals(activity.getString(R.string.toast_tips), ShadowToast.getTextOfLatestToast());
		ListMenu list = (ListMenu) optionMenu().getChild(0);
		assertEquals(3, list.getSelectedIndex());

		// A key pressed in config mode sends nothing.
		touch(MotionEvent.ACTION_DOWN, 40, 420);
		touch(MotionEvent.ACTION_UP, 40, 420);
		assertEquals("[]", keys.toString());

		// Overwriting the stored layout shows that leaving config mode through row 2 saves the
		// current layout again.
		PageUtils.saveKeypadConfig(activity, "0");
		tapRow(optionMenu(), 2);
		assertEquals(0, stick.mode);
		assertEquals("01000028002801A4", PageUtils.getKeypadConfig(activity));

		// Row 0 hides the option menu.
		tapRow(optionMenu(), 0);
		assertEquals(GLView.INVISIBLE, optionMenu().getVisibility());
	}

	@Test
	public void configLongPressAddsJoystickThenKeys() throws Exception {
		open(null);
		tapRow(optionMenu(), 3);
		// A long press on empty space in config mode opens the add popup; its row 1 places the
		// joystick as a 160 px square centred on the press and closes the popup.
		longPress(200, 300);
		assertNotNull(stick.popup);
		assertEquals(GLView.VISIBLE, stick.popup.getVisibility());
		tapRow(stick.popup, 1);
		assertNull(stick.popup);
		assertNotNull(stick.handleView);
		assertEquals(new Rect(120, 220, 280, 380), stick.handleView.getBounds());

		longPress(40, 420);
		// The directional pad is placed: the list starts with the letters' header, then A.
		ListMenu list = (ListMenu) stick.popup.getChild(0);
		assertEquals(KeyTables.letterKeys[0], ((SelectableItem) list.getChild(1)).getTag());
		tapRow(stick.popup, 1);
		assertEquals(1, stick.keyEntries.size());
		// The key becomes an 80 px square centred on the press, and A leaves the free keys.
		assertEquals(new Rect(0, 380, 80, 460), stick.keyEntries.get(0).target.getBounds());
		assertFalse(stick.freeKeys.contains(KeyEvent.KEYCODE_A));
	}

	@Test
	public void popupHidesAfterFiveSecondsAndOnTapElsewhere() throws Exception {
		open(null);
		tapRow(optionMenu(), 3);
		longPress(200, 300);
		// An open popup closes itself after five seconds.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		frame();
		assertNull(stick.popup);

		longPress(200, 300);
		// A tap outside the popup also closes it.
		tap(250, 420);
		assertNull(stick.popup);
	}

	@Test
	public void configDragMovesAndLongPressRemoves() throws Exception {
		open("02C0000000A0012C" + "000028002801A4");
		tapRow(optionMenu(), 3);
		touch(MotionEvent.ACTION_DOWN, 40, 420);
		// In config mode a drag moves the key by the finger's offset, 20 right and 10 down.
		touch(MotionEvent.ACTION_MOVE, 60, 430);
		touch(MotionEvent.ACTION_UP, 60, 430);
		assertEquals(new Rect(20, 390, 100, 470), stick.keyEntries.get(0).target.getBounds());

		// Holding the key opens a one-row popup whose row removes it and returns A to the free
		// keys.
		touch(MotionEvent.ACTION_DOWN, 60, 430);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		frame();
		assertEquals(1, stick.popup.getChild(0).getComponentCount());
		touch(MotionEvent.ACTION_UP, 60, 430);
		tapRow(stick.popup, 0);
		assertTrue(stick.keyEntries.isEmpty());
		assertTrue(stick.freeKeys.contains(KeyEvent.KEYCODE_A));

		// The same on the joystick handle removes it, leaving one child, the option menu at index
		// 0.
		longPress(160, 300);
		tapRow(stick.popup, 0);
		assertNull(stick.handleView);
		assertEquals(0, stick.getComponentCount() - 1);
	}
}
