/*
 * Plays an swf file given as the intent's data URI inside a WebView with plugins enabled. onCreate
 * strips the file scheme from the path, reads the header to size the WebView, copies the game to
 * /sdcard/.tmp.swf and writes a page into the app's files folder for the WebView to load. A
 * PlayerDialog with an on-screen controller is shown over the game from onStart. Controller keys
 * come back through PlayMessageHandler into dispatchMessage, which forwards them to the WebView.
 * The static instance lets PlayerDialog hand unused events to this activity, and the lifecycle
 * methods pause, resume and tear down the WebView.
 */
package com.zenrinix.flashbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrinix.joystick.PlayStickView;
import com.zenrinix.settings.PageUtils;
import com.zenrinix.settings.SwfHeader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * this is the main activity to play swf games	
 */

public class SwfPlayActivity extends Activity {
	
	private static boolean loaded = false;
	/**
	 * Set at the end of onCreate and cleared in onDestroy only if it still points to this
	 * activity.
	 */
	public static SwfPlayActivity instance;
	
	private final String logTag = "SwfPlayActivity";	
	private WebView webView;
	private Handler handler;
	private Context context;
	private String swfPath;
	private SwfHeader swfInfo;
	private Vibrator vibrator;
	private FrameLayout frameLayout;
	private Dialog playerDialog;

	@SuppressWarnings("rawtypes")
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}
	    Class webviewClass = WebView.class;
	    Method method;
		try {
			method = webviewClass.getMethod(methodName);
		    try {
				method.invoke(webView);
			} catch (IllegalAccessException e){
				Log.e("Illegal Access: " + methodName, e.getMessage());
			} catch (InvocationTargetException e){
				Log.e("Invocation Target Exception: " + methodName, e.getMessage());
			}
		} catch (NoSuchMethodException e) {
			Log.e("No such method: " + methodName, e.getMessage());
		}
	}
	
	/**
	 * Handles messages from the on-screen controller on the main thread.
	 */
	protected final void dispatchMessage(Message msg) {
		KeyEvent event;
		switch (msg.what) {
		// key event from the on-screen controller
		case PlayStickView.MSG_KEY_EVENT:
			event = (KeyEvent) msg.obj;
			// Vibrates for 50 ms on key press only, not on release; a device without a vibrator
			// skips this.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (vibrator != null) {
					vibrator.vibrate(50);
				}
			}
			webView.dispatchKeyEvent(event);
			break;
		// toast with a string resource id
		case PlayStickView.MSG_NOTICE:
			// msg.obj must be an Integer string resource id, or the cast throws.
			int sid = (Integer) msg.obj;
			Toast toast = Toast.makeText(this, sid, Toast.LENGTH_LONG);
			toast.setGravity(android.view.Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
		// title bar and notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		// All window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Progress bar will be shown in this way.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		context = this;
		handler = new PlayMessageHandler(this, Looper.getMainLooper());		
			
		setContentView(R.layout.flash_play);
		
		Intent intent = getIntent();	
		
        //keep the screen on while playing
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
		
		swfPath = intent.getData().toString();
		if (swfPath.startsWith("file://")) { //$NON-NLS-1$
			swfPath = swfPath.substring("file://".length());
			
		}
		try {
			swfInfo = SwfHeader.parse(swfPath);
		} catch (Exception e) {
			e.printStackTrace();
			// A header that fails to parse leaves swfInfo null, so the WebView fills its parent
			// instead.
			swfInfo = null;
		}		
		
		frameLayout = (FrameLayout) this.findViewById(R.id.frame);
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		
		webView = new WebView(this);
		
		if (swfInfo != null) {
			// The WebView takes the width and height read from the swf header.
			webView.setLayoutParams(new LayoutParams(
					swfInfo.width, swfInfo.height));
		} else {
			webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}
		
		layout.addView(webView);
		
		System.gc();

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);	
		
		webView.getSettings().setNeedInitialFocus(true);	
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setPluginsEnabled(true);
	    
	    webView.getSettings().setDefaultTextEncodingName("utf-8"); //$NON-NLS-1$
	    webView.setWebViewClient(new PlayWebViewClient(this));
	    
	    //copy flash game
	    PageUtils.copyFile(swfPath, "/sdcard/.tmp.swf"); //$NON-NLS-1$
	    // the page is kept in the app's own folder, where other apps can't edit it
	    String page = getFilesDir() + "/game.html"; //$NON-NLS-1$
	    // The page lives in the app's files folder and is passed the swf path and a background
	    // colour.
	    PageUtils.copyPage(getApplicationContext(), "contents.html", page, swfPath, "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	    webView.loadUrl("file://" + page); //$NON-NLS-1$
	    
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Set only once the WebView exists, since PlayerDialog forwards events here.
		instance = this;
		// Created here but shown in onStart, so it reappears each time the activity starts.
		playerDialog = new PlayerDialog(this, handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed before the WebView is destroyed, so no further events reach a destroyed
		// WebView.
		playerDialog.dismiss();
		if (instance == this) {
			instance = null;
		}
		webView.clearView();
		webView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers is process-wide for all WebViews and is undone by resumeTimers in onResume.
		webView.pauseTimers();
		invokeWebViewMethod("onPause"); //$NON-NLS-1$
		if (isFinishing()) {
			// When finishing, loading a blank page stops the game before the activity goes away.
			webView.loadUrl("about:blank"); //$NON-NLS-1$
            setContentView(new FrameLayout(this));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume"); //$NON-NLS-1$
		webView.resumeTimers();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Shows the controller overlay over the game every time the activity becomes visible.
		playerDialog.show();
	}
}
