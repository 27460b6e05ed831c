/*
 * Reports whether the device's Build.MODEL equals, ignoring case, any entry in a fixed model list.
 */
package com.zenrinix.settings;

import android.os.Build;

public final class DeviceUtils {
	private final static String[] MODELS = new String[] {
			""
	};
	
	public static boolean isModelListed() {
		for (int i = 0; i < MODELS.length; i++) {
			if (MODELS[i].equalsIgnoreCase(Build.MODEL))
				return true;
		}
		return false;
	}
}
