/*
 * Test helper that writes a minimal SWF file. It packs the frame rectangle bit by bit, adds the
 * frame rate, the frame count and 200 zero bytes, and zlib-compresses that body when asked. It
 * then writes an 8-byte header whose first byte marks compression, followed by the body. The
 * parent folders are created as needed, and the file is returned.
 */
package com.zenrinix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/** Writes SWF test files: a signature, a frame rectangle in twips, a frame rate of 24 and padding. */
public final class Swf {
	private Swf() {
	}

	public static File write(String path, boolean compressed, int widthTwips, int heightTwips) throws IOException {
		// The rectangle: 5 bits of field size (15), then Xmin, Xmax, Ymin, Ymax, most significant
		// bit first.
		byte[] rect = new byte[9];
		int position = 0;
		// Each pair is {value, bit count}. 5 + 4×15 = 65 bits fill 9 bytes, and the last 7 bits
		// stay zero.
		for (int[] field : new int[][] { { 15, 5 }, { 0, 15 }, { widthTwips, 15 }, { 0, 15 }, { heightTwips, 15 } }) {
			for (int bit = field[1] - 1; bit >= 0; bit--, position++) {
				// Bit position p goes to byte p/8 at bit 7 − p%8, so position 0 is the top bit of
				// byte 0.
				rect[position / 8] |= ((field[0] >> bit) & 1) << (7 - position % 8);
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(rect, 0, rect.length);
		// The frame rate 24.0 is written as 8.8 fixed point with the fraction byte first, followed
		// by a frame count of 1 as a little-endian 16-bit value.
		body.write(new byte[] { 0, 24, 1, 0 }, 0, 4);
		body.write(new byte[200], 0, 200);
		byte[] rest = body.toByteArray();
		if (compressed) {
			Deflater deflater = new Deflater();
			deflater.setInput(rest);
			deflater.finish();
			// 1024 bytes is more than enough: the body is only 213 bytes, mostly zeros, so a
			// single deflate call after finish returns the whole stream.
			byte[] packed = new byte[1024];
			int length = deflater.deflate(packed);
			ByteArrayOutputStream padded = new ByteArrayOutputStream();
			padded.write(packed, 0, length);
			padded.write(new byte[128], 0, 128);
			rest = padded.toByteArray();
		}
		File file = new File(path);
		// getParentFile is null for a bare file name, so path needs a folder part.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The first byte is C for a zlib-compressed body or F for a plain one, as the SWF
			// format uses.
			out.write(new byte[] { (byte) (compressed ? 'C' : 'F'), 'W', 'S', 10, 0, 1, 0, 0 });
			out.write(rest);
		}
		return file;
	}
}
