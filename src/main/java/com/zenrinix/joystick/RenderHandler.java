/*
 * Handler on the given Looper. For message code 0 it queues the owner's hidePopupTask on the
 * owner's GLRoot, fetched for each message; other codes are ignored.
 */
package com.zenrinix.joystick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RenderHandler extends Handler {
	private PlayStickView owner ;
	
	RenderHandler(PlayStickView owner , Looper loop){
		super(loop);
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		GLRoot surface = owner.getRoot();
		Runnable task = null ;
		switch(msg.what){
		  case 0:
			  task = owner.hidePopupTask;
			  break;
		  default :
			  break;
		}
		if(task != null){
		  surface.queueEvent(task);
		}
	}
}
