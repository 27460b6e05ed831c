/*
 * Maps Android key codes to display titles in three tables (digits and punctuation, letters, and
 * function keys) and finds which table and position a code is in. lookupKey reports the array
 * positions as indices, so reordering entries changes its results.
 */
package com.zenrinix.joystick;

import android.view.KeyEvent;

public final class KeyTables {

	/**
	 * Page 1 in lookupKey: digits, then punctuation.
	 */
	public static final PageInfo[] numberKeys = new PageInfo[] {
			new PageInfo(KeyEvent.KEYCODE_0, "0"),
			new PageInfo(KeyEvent.KEYCODE_1, "1"),
			new PageInfo(KeyEvent.KEYCODE_2, "2"),
			new PageInfo(KeyEvent.KEYCODE_3, "3"),
			new PageInfo(KeyEvent.KEYCODE_4, "4"),
			new PageInfo(KeyEvent.KEYCODE_5, "5"),
			new PageInfo(KeyEvent.KEYCODE_6, "6"),
			new PageInfo(KeyEvent.KEYCODE_7, "7"),
			new PageInfo(KeyEvent.KEYCODE_8, "8"),
			new PageInfo(KeyEvent.KEYCODE_9, "9"),
			new PageInfo(KeyEvent.KEYCODE_APOSTROPHE, "'"),
			new PageInfo(KeyEvent.KEYCODE_AT, "@"),
			new PageInfo(KeyEvent.KEYCODE_BACKSLASH, "\\"),
			new PageInfo(KeyEvent.KEYCODE_COMMA, ","),
			new PageInfo(KeyEvent.KEYCODE_EQUALS, "="),
			new PageInfo(KeyEvent.KEYCODE_GRAVE, "`"),
			new PageInfo(KeyEvent.KEYCODE_LEFT_BRACKET, "["),
			new PageInfo(KeyEvent.KEYCODE_MINUS, "-"),
			new PageInfo(KeyEvent.KEYCODE_PERIOD, "."),
			new PageInfo(KeyEvent.KEYCODE_PLUS, "+"),
			new PageInfo(KeyEvent.KEYCODE_RIGHT_BRACKET, "]"),
			new PageInfo(KeyEvent.KEYCODE_POUND, "#"),
			new PageInfo(KeyEvent.KEYCODE_SEMICOLON, ";"),
			new PageInfo(KeyEvent.KEYCODE_SLASH, "/"),
			new PageInfo(KeyEvent.KEYCODE_STAR, "*") };

	/**
	 * Page 0 in lookupKey: letters A to Z in order.
	 */
	public static final PageInfo[] letterKeys = new PageInfo[] {
			new PageInfo(KeyEvent.KEYCODE_A, "A"),
			new PageInfo(KeyEvent.KEYCODE_B, "B"),
			new PageInfo(KeyEvent.KEYCODE_C, "C"),
			new PageInfo(KeyEvent.KEYCODE_D, "D"),
			new PageInfo(KeyEvent.KEYCODE_E, "E"),
			new PageInfo(KeyEvent.KEYCODE_F, "F"),
			new PageInfo(KeyEvent.KEYCODE_G, "G"),
			new PageInfo(KeyEvent.KEYCODE_H, "H"),
			new PageInfo(KeyEvent.KEYCODE_I, "I"),
			new PageInfo(KeyEvent.KEYCODE_J, "J"),
			new PageInfo(KeyEvent.KEYCODE_K, "K"),
			new PageInfo(KeyEvent.KEYCODE_L, "L"),
			new PageInfo(KeyEvent.KEYCODE_M, "M"),
			new PageInfo(KeyEvent.KEYCODE_N, "N"),
			new PageInfo(KeyEvent.KEYCODE_O, "O"),
			new PageInfo(KeyEvent.KEYCODE_P, "P"),
			new PageInfo(KeyEvent.KEYCODE_Q, "Q"),
			new PageInfo(KeyEvent.KEYCODE_R, "R"),
			new PageInfo(KeyEvent.KEYCODE_S, "S"),
			new PageInfo(KeyEvent.KEYCODE_T, "T"),
			new PageInfo(KeyEvent.KEYCODE_U, "U"),
			new PageInfo(KeyEvent.KEYCODE_V, "V"),
			new PageInfo(KeyEvent.KEYCODE_W, "W"),
			new PageInfo(KeyEvent.KEYCODE_X, "X"),
			new PageInfo(KeyEvent.KEYCODE_Y, "Y"),
			new PageInfo(KeyEvent.KEYCODE_Z, "Z") };

	/**
	 * Page 2 in lookupKey: editing, modifier and whitespace keys.
	 */
	public static final PageInfo[] functionKeys = new PageInfo[] {
			new PageInfo(KeyEvent.KEYCODE_DEL, "Backspace"),
			new PageInfo(KeyEvent.KEYCODE_ENTER, "Enter"),
			new PageInfo(KeyEvent.KEYCODE_ALT_LEFT, "Alt Left"),
			new PageInfo(KeyEvent.KEYCODE_ALT_RIGHT, "Alt Right"),
			new PageInfo(KeyEvent.KEYCODE_SHIFT_LEFT, "Shift Left"),
			new PageInfo(KeyEvent.KEYCODE_SHIFT_RIGHT, "Shift Right"),
			new PageInfo(KeyEvent.KEYCODE_TAB, "Tab"),
			new PageInfo(KeyEvent.KEYCODE_SPACE, "Space") };

	/**
	 * Searches the number table, then letters, then function keys, and writes the first match into
	 * out, which needs room for two ints. out[0] is the page (1, 0 or 2) and out[1] the index
	 * within it; for KEYCODE_C it writes {0, 2} and returns true. With no match it returns false
	 * and leaves out untouched.
	 */
	public static boolean lookupKey(int keyCode, int[] out) {
		for (int i = 0; i < numberKeys.length; ++i) {
			if (numberKeys[i].keyCode == keyCode) {
				out[0] = 1;
				out[1] = i;
				return true;
			}
		}
		for (int i = 0; i < letterKeys.length; ++i) {
			if (letterKeys[i].keyCode == keyCode) {
				out[0] = 0;
				out[1] = i;
				return true;
			}
		}
		for (int i = 0; i < functionKeys.length; ++i) {
			if (functionKeys[i].keyCode == keyCode) {
				out[0] = 2;
				out[1] = i;
				return true;
			}
		}
		return false;
	}
}
