/*
 * Checks the keypad pieces outside any running activity: how the joystick maps drag angles to
 * direction keys, the cap on placed keys, saving and reloading a layout through PageUtils, the
 * scrolling list's hit testing and bounds, and texture sizes. Touches are built by event() and fed
 * straight to each view's onTouch, and joystick keys are logged into sent as "down N" or "up N",
 * so expected results read as sequences of Android key codes.
 */
package com.zenrinix.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenrinix.flashbox.R;
import com.zenrinix.settings.PageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/** The rules the keypad rests on: joystick sectors, the key limit, the saved layout, lists, textures. */
@RunWith(RobolectricTestRunner.class)
public class KeypadRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by drag(); a test that drags twice must clear it between calls.
	 */
	private final List<String> sent = new ArrayList<String>();

	private static MotionEvent event(int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
	}

	/** Drags a 160 px pad's stick 50 px out at each angle in turn, then lets go. */
	private String drag(double... degrees) {
		JoyStickView pad = new JoyStickView(context);
		pad.setKeyListener(event -> sent.add(
				(event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode()));
		pad.layout(0, 0, 160, 160);
		pad.onTouch(event(MotionEvent.ACTION_DOWN, 80, 80));
		// A 3 px nudge from the centre sends no key, so a small wobble does not press a direction.
		pad.onTouch(event(MotionEvent.ACTION_MOVE, 83, 80));
		for (double angle : degrees) {
			double radians = Math.toRadians(angle);
			// Screen y grows downward, so the sine is subtracted: 90 degrees gives y 30, above the
			// centre.
			pad.onTouch(event(MotionEvent.ACTION_MOVE, 80 + 50 * Math.cos(radians), 80 - 50 * Math.sin(radians)));
		}
		pad.onTouch(event(MotionEvent.ACTION_UP, 80, 80));
		return sent.toString();
	}

	@Test
	public void joystickUsesFourSectorsOrEightForListedModels() {
		// Four sectors: 40 degrees presses right (22), 50 degrees releases it and presses up (19),
		// and -170 switches to left (21). Codes are the Android DPAD constants.
		assertEquals("[down 22, up 22, down 19, up 19, down 21, up 21]", drag(40, 50, -170));
		sent.clear();
		// After the model change the pad uses eight sectors: 45 degrees presses up and right
		// together, and 0 degrees releases up while right stays held until the finger lifts.
		ShadowBuild.setModel("");
		assertEquals("[down 19, down 22, up 19, up 22]", drag(45, 0));
	}

	@Test
	public void atMostEightKeysArePlaced() {
		PlayStickView stick = new PlayStickView(context, new Handler(Looper.getMainLooper()));
		for (int i = 0; i < 8; i++) {
			assertTrue(stick.addKey(KeyTables.letterKeys[i], new PointF(10 * i, 20), 40));
		}
		// The ninth key is refused and the used set stays at eight.
		assertFalse(stick.addKey(KeyTables.letterKeys[8], new PointF(100, 20), 40));
		assertEquals(8, stick.usedKeys.size());
	}

	@Test
	public void savedLayoutRebuildsKeysAndJoystick() {
		PlayStickView stick = new PlayStickView(context, new Handler(Looper.getMainLooper()));
		// The stick is attached to a GL root before its handle and keys are placed.
		new GLRoot(context, (byte) 0).setController(stick);
		stick.showHandle(new PointF(300, 200));
		stick.addKey(KeyTables.numberKeys[3], new PointF(40, 420), 30);
		stick.addKey(KeyTables.functionKeys[7], new PointF(500, 60), 50);
		// Switching into config mode and back writes the layout; the expected string holds the
		// handle and both keys in the order placed.
		stick.setMode(1);
		stick.setMode(0);
		assertEquals("03C00000012C00C8" + "43001E002801A4" + "87003201F4003C", PageUtils.getKeypadConfig(context));

		// A new stick reads the saved layout in its constructor, restoring the handle and the keys
		// in placement order, and the space key from the function table is no longer free.
		PlayStickView loaded = new PlayStickView(context, new Handler(Looper.getMainLooper()));
		assertNotNull(loaded.handleView);
		TouchState number = loaded.keyEntries.get(0);
		TouchState space = loaded.keyEntries.get(1);
		assertEquals(KeyEvent.KEYCODE_3, number.item.keyCode);
		assertEquals(new PointF(40, 420), number.downPoint);
		assertEquals(30f, number.size, 0);
		assertEquals(KeyEvent.KEYCODE_SPACE, space.item.keyCode);
		assertFalse(loaded.freeKeys.contains(KeyEvent.KEYCODE_SPACE));
	}

	@Test
	public void listChoosesRowsUnderTapsAndScrollsWithinRange() {
		List<Integer> chosen = new ArrayList<Integer>();
		// The list opens with row 8 at the top, shown by scrollY equalling that row's top.
		ListMenu list = new ListMenu(context, 8);
		list.setItemCollection(new ItemCollection() {
			final List<GLView> rows = new ArrayList<GLView>();
			{
				for (int i = 0; i < 20; i++) {
					rows.add(new SelectableItem(context, "row " + i));
				}
			}
			public int getCount() { return rows.size(); }
			public GLView getItem(int index) { return rows.get(index); }
			public void clear() { }
			// Only odd rows can be chosen.
			public boolean isSelectable(int index) { return index % 2 == 1; }
		});
		list.setItemBinder((view, index) -> chosen.add(index));
		list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		Rect row8 = list.getChild(8).getBounds();
		assertEquals(row8.top, list.scrollY);

		// A tap at y 1 lands on row 8, which is not selectable, so nothing is chosen; one row
		// height lower lands on row 9, which is.
		for (int y : new int[] { 1, row8.height() + 1 }) {
			list.onTouch(event(MotionEvent.ACTION_DOWN, 20, y));
			list.onTouch(event(MotionEvent.ACTION_UP, 20, y));
		}
		assertEquals("[9]", chosen.toString());
		assertEquals(9, list.getSelectedIndex());

		list.onTouch(event(MotionEvent.ACTION_DOWN, 20, 50));
		// Dragging far past either end clamps scrolling between 0 and the content height less the
		// 100 px view.
		list.onTouch(event(MotionEvent.ACTION_MOVE, 20, -2000));
		assertEquals(list.contentHeight - 100, list.scrollY);
		list.onTouch(event(MotionEvent.ACTION_MOVE, 20, 4000));
		assertEquals(0, list.scrollY);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void texturesKeepImageSizeAndNinePatchPadding() {
		IconBitmap icon = new IconBitmap(context, R.drawable.stick);
		assertEquals(64, icon.getWidth());
		assertEquals(64, icon.getHeight());
		NinePatch patch = new NinePatch(context, R.drawable.menu_popup);
		assertEquals(new Rect(6, 6, 6, 6), patch.getBoundsRect());
		patch.setSize(100, 40);
		FloatBuffer coordinates = patch.bind(GLHost.GL);
		// After sizing to 100 by 40, the seventh and eighth texture coordinates are that size over
		// 128 and 64, so only the used part of the larger texture is drawn.
		assertEquals(100 / 128f, coordinates.get(6), 0);
		assertEquals(40 / 64f, coordinates.get(7), 0);
	}
}
