/*
 * Reads the fixed part of an SWF file header: signature, version, file length, stage rectangle,
 * frame rate and frame count. readHeaderBytes loads the first 128 bytes, inflating everything
 * after byte 8 when the file is compressed, and parse then decodes them in order with a BitReader
 * that starts at byte 8. Only width and height are public; parse returns null when the file cannot
 * be read or its signature is not recognised.
 */
package com.zenrinix.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class SwfHeader 
{
	private boolean compressed;
	private int version;
	private long fileLength;
	
	public int width;
	public int height;
	private float frameRate;
	private int frameCount;
	
	private SwfHeader() {}
	
	public static SwfHeader parse(String swfFile) {
		final File file = new File(swfFile);
		final SwfHeader header = new SwfHeader();
		final byte[] data = readHeaderBytes(file);
		if(data != null) {
			header.compressed = data[0] == 'C';
			header.version = data[3];

			header.fileLength = (data[4] & 0xFF)
			| ((data[5] & 0xFF) << 8)
			| ((data[6] & 0xFF) << 16)
			| (data[7] << 24); // signed

			final BitReader reader = new BitReader(data);

			final int[] rect = new int[4];
			{
				// A 5-bit field gives the width of each coordinate, 0 to 31 bits, and the four
				// signed values follow with no byte alignment.
				final int nbits = reader.readBits(5);
				rect[0] = reader.readSignedBits(nbits); // Xmin
				rect[1] = reader.readSignedBits(nbits); // Xmax
				rect[2] = reader.readSignedBits(nbits); // Ymin
				rect[3] = reader.readSignedBits(nbits); // Ymax
			}

			// Example: Xmin 0 and Xmax 11000 twips give 550 pixels; integer division drops any
			// fraction.
			header.width  = (rect[1] - rect[0]) / 20;             // rect unit: TWIP = 1/20 pixel
			header.height = (rect[3] - rect[2]) / 20;
			// readAlignedShort skips to the next byte boundary and reads little-endian, e.g. bytes
			// 0x00 0x18 give 6144, which is 24.0 frames per second.
			header.frameRate = reader.readAlignedShort() / 256.0f; // word for float
			header.frameCount = reader.readAlignedShort();         // word for unsigned short
		}
		else {
			return null;
		}
		return header;
	}

	private static byte[] readHeaderBytes(final File swfFile) {

		if (swfFile == null || !swfFile.exists() || swfFile.isDirectory())
			return null;

		InputStream input = null;

		final byte[] magicBuffer = new byte[128];
		try {

			input = new FileInputStream(swfFile);
			// A single read must fill all 128 bytes; shorter files, short reads and unknown
			// signatures fall through to the null return.
			if (input.read(magicBuffer) >= magicBuffer.length) {

				// "CWS" is zlib-compressed, "FWS" uncompressed
				if (magicBuffer[0] == 'C' && magicBuffer[1] == 'W'
						&& magicBuffer[2] == 'S') {
					return decompress(magicBuffer);

				}
				else if ((magicBuffer[0] == 'F' && magicBuffer[1] == 'W' && magicBuffer[2] == 'S')) {
					return magicBuffer;
				}
			}

		} catch (IOException e) {
			return null;
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return null;
	}

	/**
	 * Inflates the 120 bytes after the 8-byte prefix and writes the output back over them in the
	 * same array, zero-filling the rest, so the caller sees the same layout as an uncompressed
	 * header. Invalid zlib data yields null.
	 */
	private static byte[] decompress(final byte[] magicBuffer) {
		final byte[] inflated = new byte[magicBuffer.length - 8];
		final Inflater inflater = new Inflater();
		inflater.setInput(magicBuffer, 8, inflated.length);

		try {
			int numDecompressed = inflater.inflate(inflated);
			final int startIndex = 8;
			System.arraycopy(inflated, 0, magicBuffer, startIndex,
					numDecompressed);
			Arrays.fill(magicBuffer, startIndex + numDecompressed,
					magicBuffer.length, (byte) 0);
			return magicBuffer;
		} catch (DataFormatException e) {
			// ignore
			return null;
		} finally {
			inflater.end();
		}
	}

}
