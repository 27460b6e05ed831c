package com.zenrinix.joystick;

final class RenderTask implements Runnable {
	private PlayStickView owner;
	
	RenderTask(PlayStickView owner){
	  this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Queued by queueHidePopup, and 5 s after scheduleHide: hides the popup.
		owner.hidePopup();
	}
}
