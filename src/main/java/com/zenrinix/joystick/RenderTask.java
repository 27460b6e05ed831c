package com.zenrinix.joystick;

final class RenderTask implements Runnable {
	private PlayStickView renderer;
	
	RenderTask(PlayStickView renderer){
	  this.renderer = renderer;
	}
	
	@Override
	public final void run() {
		// Lets queueRunnable be posted wherever a Runnable is expected.
		renderer.queueRunnable();
	}
}
