package com.zenrinix.settings;

final class BitReader {

	private byte[] data;
	private int bitPos = 0;
	private int bytePos;

	/**
	 * Creates a bit reader over the header bytes of an SWF file. Reading
	 * starts after the first 8 bytes (signature, version and file length).
	 * 
	 * @param data
	 *            The header data.
	 */
	public BitReader(byte[] data) {
		this.data = data;
		// Long.SIZE / Byte.SIZE = 8.
		bytePos = Long.SIZE / Byte.SIZE;
	}

	private int readBit() {
		// Bits are taken most significant first within each byte.
		int result = (data[bytePos] >> (Byte.SIZE - 1 - bitPos)) & 0x01;
		bitPos++;
		if (bitPos == Byte.SIZE) {
			bitPos = 0;
			bytePos++;
		}
		return result;
	}

	/**
	 * Drops any partly read byte, then reads 16 bits little-endian: bytes 0x00 0x18 give 0x1800 =
	 * 6144.
	 */
	public final int readAlignedShort() {
		if (bitPos > 0) {
			bitPos = 0;
			bytePos++;
		}
		return (data[bytePos++] & 0xFF)
		| ((data[bytePos++] & 0xFF) << Byte.SIZE);
	}

	public final int readBits(int nbits) {
		int result = 0;
		while (--nbits >= 0)
			result = result << 1 | readBit();
		return result;
	}

	public final int readSignedBits(int nbits) {
		// The first bit is the sign, and starting from -1 sign-extends: three bits 110 give -2.
		int result = readBit() == 0 ? 0 : -1;
		int remaining = nbits - 1;
		while (--remaining >= 0)
			result = result << 1 | readBit();
		return result;
	}
}
