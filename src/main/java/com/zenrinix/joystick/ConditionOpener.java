/*
 * Runnable that opens a ConditionVariable when it runs, which releases any thread blocked on it.
 */
package com.zenrinix.joystick;

import android.os.ConditionVariable;

final class ConditionOpener implements Runnable {
	private GLRoot root;
	private final ConditionVariable condition;

	ConditionOpener(GLRoot root, ConditionVariable condition) {
		this.root = root;
		this.condition = condition;
	}

	@Override
	public final void run() {
		this.condition.open();
	}
}
