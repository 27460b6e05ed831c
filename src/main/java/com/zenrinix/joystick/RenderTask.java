package com.zenrinix.joystick;

final class RenderTask implements Runnable {
	private PlayStickView renderer;
	
	RenderTask(PlayStickView renderer){
	  this.renderer = renderer;
	}
	
	@Override
	public final void run() {
		// Queued by queueRunnable: the delayed popup hide.
		renderer.hidePopup();
	}
}
