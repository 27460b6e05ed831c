package com.zenrinix.joystick;

final class RenderTask implements Runnable {
	private PlayStickView renderer;
	
	RenderTask(PlayStickView renderer){
	  this.renderer = renderer;
	}
	
	@Override
	public final void run() {
		// Queued by queueHidePopup, and 5 s after scheduleHide: hides the popup.
		renderer.hidePopup();
	}
}
