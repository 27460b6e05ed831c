/*
 * Checks the file chooser against a folder tree rebuilt before every test, walking it through list
 * clicks, back presses and a recreate, and checks what picking a .swf starts depending on whether
 * the Flash player package is installed. The helpers read state only through the activity's public
 * surface: names() turns the adapter into entry names, click() taps an entry by name, folder()
 * reads the current folder from the title and back() sends a back key-down. The tree must exist
 * before makeFolder builds the activity, because the first listing is read at setup.
 */
package com.zenrinix.flashbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opening the chooser, its listing and navigation, and what choosing a .swf does. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {
	/**
	 * Fixture root under the emulated SD card; each run deletes and recreates it.
	 */
	private static final String DIR = "/sdcard/choosertest";
	private ActivityController<FileChooserActivity> controller;
	private FileChooserActivity activity;

	/**
	 * Leftovers are deleted first so an earlier run can't change the listing; the tree mixes an
	 * uppercase and a lowercase folder, a hidden folder, a hidden .swf, a .txt and a nested .swf,
	 * so the expected listings show what is sorted, kept and dropped.
	 */
	@Before
	public void makeFolder() throws Exception {
		delete(new File(DIR));
		for (String d : new String[] { "b", "A", ".hidden" }) {
			new File(DIR, d).mkdirs();
		}
		for (String f : new String[] { "z.swf", "a.swf", "notes.txt", ".x.swf", "b/in.swf" }) {
			new File(DIR, f).createNewFile();
		}
		controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Removes children depth first, because File.delete fails on a folder that still has entries;
	 * listFiles gives null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private List<String> names() {
		ListAdapter adapter = activity.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FileEntry) adapter.getItem(i)).getName());
		}
		return names;
	}

	/**
	 * indexOf gives -1 for a name not shown, so callers must only click names the listing holds.
	 * Idling the looper lets work posted by the click, such as a refreshed list or a dialog, run
	 * before the next check.
	 */
	private void click(String name) {
		shadowOf(activity.getListView()).performItemClick(names().indexOf(name));
		ShadowLooper.idleMainLooper();
	}

	private boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Keeps what follows the first colon; with no colon, indexOf is -1 and the whole title comes
	 * back.
	 */
	private String folder() {
		String title = activity.getTitle().toString();
		return title.substring(title.indexOf(':') + 1);
	}

	/**
	 * Storage state is changed after the main activity is built, so it is checked when the open
	 * button is clicked, not at start-up.
	 */
	@Test
	public void openNeedsMountedSdCard() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		main.findViewById(R.id.open).performClick();
		assertEquals(main.getString(R.string.toast_nosdcard),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.open).performClick();
		assertEquals(FileChooserActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsFoldersThenSwfFilesAndNavigates() {
		// At the top folder no ".." entry is offered.
		assertEquals("/sdcard", folder());
		assertFalse(names().contains(".."));
		assertTrue(names().contains("choosertest"));

		click("choosertest");
		assertEquals(DIR, folder());
		// Expected order is "..", then folders, then .swf files by name; the hidden folder, the
		// hidden .swf and notes.txt are all left out.
		assertEquals(Arrays.asList("..", "A", "b", "a.swf", "z.swf"), names());
		click("b");
		assertEquals(Arrays.asList("..", "in.swf"), names());
		click("..");
		assertEquals(DIR, folder());
		click("b");

		// The folder survives recreation, so it must be kept in saved state rather than reset to
		// the top.
		controller.recreate();
		activity = controller.get();
		assertEquals(DIR + "/b", folder());
		assertEquals(Arrays.asList("..", "in.swf"), names());

		// Each back key-down climbs one folder and reports the key handled while there is a
		// parent.
		assertTrue(back());
		assertEquals(DIR, folder());
		assertTrue(back());
		assertEquals("/sdcard", folder());
		assertFalse(activity.isFinishing());
		// At the top, a full back press, down then up, finishes the activity and leaves the folder
		// unchanged.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
		assertEquals("/sdcard", folder());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swfWithoutFlashPlayerOffersTheStore() {
		click("choosertest");
		click("a.swf");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.download_from_androidmarket),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.adobe.flashplayer"), market.getData());

		// With activity checks on, starting an intent that no installed activity resolves fails,
		// so the second try at the store shows the no-market message instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click("a.swf");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog noMarket = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(noMarket.isShowing());
		assertEquals(activity.getString(R.string.dialog_nomarket), shadowOf(noMarket).getMessage().toString());
	}

	@Test
	public void swfWithFlashPlayerOpensThePlayer() {
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		PackageManager pm = activity.getPackageManager();
		shadowOf(pm).installPackage(flash);
		// Above API 30 the shadow only takes mappings after clearMappings().
		shadowOf(MimeTypeMap.getSingleton()).clearMappings();
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("swf", "application/x-shockwave-flash");

		click("choosertest");
		click("z.swf");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("file://" + DIR + "/z.swf"), intent.getData());
		assertEquals("application/x-shockwave-flash", intent.getType());
		// Resolving through the package manager confirms the app's own player answers a view
		// intent with this type and a file URI.
		assertEquals(SwfPlayActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
	}
}
