/*
 * Full-screen translucent dialog that lays a GLRoot view with an attached PlayStickView over the
 * game. The views are created in onStart and dropped in onStop, so event dispatch expects the
 * dialog to be showing. Key and touch events go first to the GLRoot view and then, if not
 * consumed, to the current SwfPlayActivity.instance. Menu key release is the one exception: it
 * toggles the controller's option menu. The handler passed in is given to the controller, whose
 * messages reach the activity through PlayMessageHandler.
 */
package com.zenrinix.flashbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenrinix.joystick.GLRoot;
import com.zenrinix.joystick.PlayStickView;

/**
 * this is dialog for player view
 */
public final class PlayerDialog extends Dialog {

	private Context context;
	private Handler handler;	
	private GLRoot view;
	private PlayStickView controller;

	public PlayerDialog(Context context, Handler handler) {

		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean isCompleted = false;
		// System keys skip the GLRoot view: a released menu key toggles the controller menu, and
		// the rest go to the activity.
		if (event.isSystem()) {			
			Log.v("keycode", "Keycode " + event.getKeyCode()); //$NON-NLS-1$ //$NON-NLS-2$
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					&& event.getAction() == KeyEvent.ACTION_UP) {
				controller.toggleOptionMenu();
				isCompleted = true;
			}
			else {
				isCompleted = SwfPlayActivity.instance.dispatchKeyEvent(event);
			}
		}
		else {
			// Other keys try the on-screen view first and fall back to the activity, which can
			// still handle back.
			isCompleted = view.dispatchKeyEvent(event);
			if (!isCompleted) {
				isCompleted = SwfPlayActivity.instance.dispatchKeyEvent(event);
			}
		}
		return isCompleted;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Same fallback as for keys, from the overlay view to the activity.
		boolean isCompleted = view.dispatchTouchEvent(ev);
		if (!isCompleted) {
			isCompleted = SwfPlayActivity.instance.dispatchTouchEvent(ev);
		}
		return isCompleted;
	}

	@Override
	protected final void onStart() {

		super.onStart();

		// Rebuilt on every start, so the controller released in onStop is never reused.
		view = new GLRoot(context, (byte) 0);
		controller = new PlayStickView(context, handler);
		
		view.setController(controller);

		controller.refreshBackground();
		
		setContentView(view);		
	}

	@Override
	protected final void onStop() {
		super.onStop();
		if (controller != null) {
			// Released and cleared so a later start builds a new controller.
			controller.release();
			controller = null;
		}
		view = null;
	}
}
