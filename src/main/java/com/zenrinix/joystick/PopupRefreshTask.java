package com.zenrinix.joystick;

final class PopupRefreshTask implements Runnable {
	private PlayStickView owner;

	PopupRefreshTask(PlayStickView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Sets tapHandled only when a touch is active and lies on the menu.
		if (this.owner.isPopupDown()) {
			if (this.owner.isTouchOnMenu()) {
				this.owner.tapHandled = true;
			}
		}
	}
}
