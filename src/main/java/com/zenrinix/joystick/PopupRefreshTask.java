package com.zenrinix.joystick;

final class PopupRefreshTask implements Runnable {
	private PlayStickView owner;

	PopupRefreshTask(PlayStickView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Performs the long click while the press lasts, and marks it performed.
		if (this.owner.isPressed()) {
			if (this.owner.performLongClick()) {
				this.owner.longPressPerformed = true;
			}
		}
	}
}
