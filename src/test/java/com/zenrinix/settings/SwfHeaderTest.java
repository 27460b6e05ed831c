/*
 * Checks SwfHeader.parse on movies Swf.write builds, plain and compressed, and on files cut short,
 * with a wrong first byte, or missing, all of which must give null rather than throw. It also
 * fills the bundled contents.html through PageUtils.copyPage with a movie path, a background
 * colour and a saved quality preference, and checks the page written out.
 */
package com.zenrinix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenrinix.Swf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SwfHeader.parse on real and broken files, and the player page PageUtils.copyPage writes. */
@RunWith(RobolectricTestRunner.class)
public class SwfHeaderTest {
	private static final String DIR = "/sdcard/headertest/";

	@Test
	public void readsStageSizeFromPlainAndCompressedHeaders() throws Exception {
		// Stage sizes are stored in twips: 11000 by 8000 reads as 550 by 400, and 6400 by 4800 in
		// the compressed file as 320 by 240.
		SwfHeader plain = SwfHeader.parse(Swf.write(DIR + "plain.swf", false, 11000, 8000).getPath());
		assertEquals(550, plain.width);
		assertEquals(400, plain.height);
		SwfHeader packed = SwfHeader.parse(Swf.write(DIR + "packed.swf", true, 6400, 4800).getPath());
		assertEquals(320, packed.width);
		assertEquals(240, packed.height);
	}

	@Test
	public void shortForeignOrMissingFilesGiveNull() throws Exception {
		File shortFile = Swf.write(DIR + "short.swf", false, 11000, 8000);
		try (RandomAccessFile file = new RandomAccessFile(shortFile, "rw")) {
			// Cut to 127 bytes, which parse must reject as too short.
			file.setLength(127);
		}
		assertNull(SwfHeader.parse(shortFile.getPath()));

		File foreign = Swf.write(DIR + "foreign.swf", false, 11000, 8000);
		try (RandomAccessFile file = new RandomAccessFile(foreign, "rw")) {
			// Replaces the first signature byte, so the file no longer starts like a movie.
			file.write('Z');
		}
		assertNull(SwfHeader.parse(foreign.getPath()));

		File missing = new File(DIR + "missing.swf");
		missing.delete();
		assertNull(SwfHeader.parse(missing.getPath()));
	}

	@Test
	public void copyPageFillsTheTemplate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The saved quality must reach the page's quality param.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("quality_preference", "high").commit();
		File out = new File(DIR + "page.html");
		new File(DIR).mkdirs();
		out.delete();

		PageUtils.copyPage(context, "contents.html", out.getPath(), "/sdcard/games/x.swf", "#123456");

		String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("maximum-scale=1.0, user-scalable=no"));
		assertTrue(html, html.contains("background: #123456;"));
		assertTrue(html, html.contains("<table width=\"100%\" height=\"100%\" cellpadding"));
		assertTrue(html, html.contains("<param name=\"movie\" value=\"/sdcard/games/x.swf\">"));
		assertTrue(html, html.contains("<param name=\"quality\" value=\"high\">"));
		assertTrue(html, html.contains("data=\"/sdcard/games/x.swf\" width=\"100%\" height=\"100%\" wmode=\"transparent\">"));
		// The colour goes only into the CSS background, and every attribute in the page must get a
		// value.
		assertFalse(html, html.contains("bgColor"));
		assertFalse(html, html.contains("=\"\""));
	}
}
