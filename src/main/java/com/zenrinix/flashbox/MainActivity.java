/*
 * Runs the full-screen start menu, whose open, about and exit image buttons all feed one click
 * handler. Open checks that external storage is mounted: if it is, FileChooserActivity starts, and
 * if not, dialog 5 appears. About shows dialog 2, and exit or the back key shows the confirmation
 * dialog 1, whose Yes listener finishes the activity. Dialog 6, a notice, appears each time the
 * activity is created, and a toast appears each time it starts.
 */
package com.zenrinix.flashbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrinix.distribution.AboutDialog;

/**
 * the main menu of this application
 */
public class MainActivity extends Activity implements View.OnClickListener {
	
	private ImageView openButton;
	private ImageView aboutButton;
	private ImageView exitButton;
	
	private final String logTag = "MainActivity"; //$NON-NLS-1$
	/**
	 * Application context, used for the dialog texts and the start toast.
	 */
	private Context appContext;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.open:{
			// Anything other than MEDIA_MOUNTED, such as a card that is shared or missing, blocks
			// the chooser.
			String sdCardStatus = Environment.getExternalStorageState();
			Log.d(logTag, "status of sdcard:" + sdCardStatus); //$NON-NLS-1$
	        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
	        	showDialog(5);
	        } else {
	        	Intent intent = new Intent(this, FileChooserActivity.class);
				startActivity(intent);
	        }
			break;
		}
		case R.id.about:
			// Dialog ids map to cases in onCreateDialog: 1 exit, 2 about, 5 no storage, 6 notice.
			showDialog(2);
			break;
		case R.id.exit:
			showDialog(1);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();
		
		// title bar and notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);	
		
		openButton = (ImageView) findViewById(R.id.open);
		openButton.setOnClickListener(this);
		
		aboutButton = (ImageView) findViewById(R.id.about);
		aboutButton.setOnClickListener(this);

		exitButton = (ImageView) findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		
		// Runs on every create, including after a rotation, so the notice can appear again.
		showDialog(6);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Android builds each id's dialog once and reuses it for later showDialog calls with that
		// id.
		switch (id) {
		// about
		case 2: {
			Dialog dialog = new AboutDialog(this);
			return dialog;
		}

		// exit confirmation
		case 1: {
			AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle(R.string.title_exit)
					.setMessage(appContext.getText(R.string.popup_exit))
					.setPositiveButton(R.string.yes,
							new ExitConfirmListener(this))
					.setNegativeButton(R.string.no,
							new ExitCancelListener(this)).create();

			return alertDialog;
		}

		// notice
		case 6: {
			AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle(R.string.title_notice)
					.setMessage(appContext.getText(R.string.dialog_notice))
					.setPositiveButton(R.string.yes,
							new NoticeAcceptListener(this))
					.setNegativeButton(R.string.no,
							new NoticeCancelListener(this)).create();

			return alertDialog;
		}
		
		// sdcard not mounted
		case 5: {
			AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle(R.string.dialog_error)
					.setMessage(appContext.getText(R.string.toast_nosdcard))
					.setPositiveButton(R.string.yes,
							new SdcardErrorListener(this))
					.create();

			return alertDialog;
		}
		default:
			return null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly; it routes through the same exit confirmation as the exit
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** Called when the activity is started. */
	@Override
	public void onStart() {
		super.onStart();
		// Shown at the top centre each time the activity becomes visible, including on return from
		// the chooser.
		Toast toast = Toast.makeText(appContext, R.string.toast_main,
				Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.TOP
				| android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
