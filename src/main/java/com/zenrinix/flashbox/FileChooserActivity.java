/*
 * Lets the user browse folders on external storage and open swf files. loadDirectory reads one
 * folder, hides dot-entries, keeps only folders and swf files, and sorts folders before files. It
 * then adds a ".." entry and hands the list to FileListAdapter. The currentDirectory and stepsBack
 * fields are shared by list clicks, the back key and saved state. Together they let the back key
 * walk up exactly as many levels as the user walked down. Tapping a file opens it with an
 * ACTION_VIEW intent, or shows dialog 3 when com.adobe.flashplayer is not installed.
 */
package com.zenrinix.flashbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrinix.settings.PageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this is the custom file chooser activity listing folders and swf files
 */
public class FileChooserActivity extends ListActivity {

	/**
	 * Folder being shown; onStart reloads it, so it must be set before onStart runs.
	 */
	private File currentDirectory;
	private FileListAdapter adapter;
	
	/**
	 * How many levels below the starting folder the user has gone; the back key climbs only while
	 * this is above zero.
	 */
	private int stepsBack;
	
	/**
	 * Rebuilds the whole list for one folder and replaces the adapter; it also updates the title
	 * to that folder's path.
	 */
	private void loadDirectory(File directoryPath) {

		File[] fileList = directoryPath.listFiles();
		// a folder that can't be listed is shown empty, with a word on why
		if (fileList == null) {
			Toast.makeText(this, R.string.toast_unreadable_folder, Toast.LENGTH_LONG).show();
			// An empty array lets the rest of the method build a list holding at most the ".."
			// entry.
			fileList = new File[0];
		}

		setTitle(getApplicationContext().getString(
				R.string.title_current_folder)
				+ ":" + directoryPath.getPath()); //$NON-NLS-1$

		List<FileEntry> directories = new ArrayList<FileEntry>();
		List<FileEntry> files = new ArrayList<FileEntry>();

		try {
			// Any exception while scanning is swallowed, and the entries gathered so far are still
			// shown.
			for (File file : fileList) {

				// skip all hidden files and folders
				if (file.getName().startsWith(".")) { //$NON-NLS-1$
					continue;
				}

				if (file.isDirectory()) {
					directories.add(new FileEntry(file.getName(), "Folder", //$NON-NLS-1$
							file.getAbsolutePath()));
				}
				else if (file.getName().endsWith(".swf")
						&& !file.getPath().equalsIgnoreCase("/sdcard/.tmp.swf")) {
					// The scratch copy that SwfPlayActivity writes to /sdcard/.tmp.swf is kept off
					// the list, as are non-swf files.
					files.add(new FileEntry(file.getName(), "File Size: " //$NON-NLS-1$
							+ file.length(), file.getAbsolutePath()));
				}
			}
		} catch (Exception e) {
		}

		// Sorted by FileEntry's own ordering; folders and files are sorted separately so that all
		// folders come first.
		Collections.sort(directories);
		Collections.sort(files);

		directories.addAll(files);
			
		// add parent directory folder entry if not at root folder
		if (!directoryPath.getName().equalsIgnoreCase("sdcard")  //$NON-NLS-1$
				&& directoryPath.getParent() != null) {
			// Put at index 0 so ".." is always on top; for "/sdcard/games" it points to "/sdcard",
			// while any folder named sdcard, and the root, get none.
			directories.add(0, new FileEntry("..", "Parent Directory",  //$NON-NLS-1$ //$NON-NLS-2$
					directoryPath.getParent()));
		}
	
		// create the custom file list adapter and populate list view
		adapter = new FileListAdapter(this, directories);

		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh start counts from zero; a restored instance takes the saved count below.
		stepsBack = 0;
		
		if (savedInstanceState != null) {
		    currentDirectory = new File(savedInstanceState.getString("current_directory")); //$NON-NLS-1$
		    stepsBack = savedInstanceState.getInt("steps_back"); //$NON-NLS-1$
		} else {
		    // Default starting folder when there is no saved state.
		    currentDirectory = new File("/sdcard"); //$NON-NLS-1$
		}		

		setContentView(R.layout.filelist);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {

		// Dialog ids used here are 3 (flash player missing) and 6 (no market); any other id yields
		// null.
		switch (dialogId) {
		// flash player not installed
		case 3: {			
			AlertDialog alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle(R.string.dialog_error)
					.setMessage(getString(R.string.download_from_androidmarket))
					.setPositiveButton(R.string.yes,
							new FileChooserAcceptListener(this))
					.setNegativeButton(R.string.no,
							new FileChooserCancelListener(this))
					.setOnCancelListener(new FileChooserDismissListener(this))
					.create();

			return alertDialog;
		}
		
		// no market available
		case 6: {
			AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
					this, android.R.style.Theme_Dialog))
					.setTitle(R.string.dialog_error)
					.setMessage(R.string.dialog_nomarket)
					.setNeutralButton(R.string.yes,
							new FileChooserNeutralListener(this))
					.create();

			return alertDialog;
		}
		default:
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Example: from /sdcard open games (stepsBack 1) and press back to return to /sdcard (0);
		// the next back press goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && stepsBack > 0) {
			stepsBack--;
			// At the filesystem root there is no parent, but the count still drops and the key is
			// still consumed.
			if (currentDirectory.getParentFile() != null) {
				currentDirectory = currentDirectory.getParentFile();
				loadDirectory(currentDirectory);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Opens the clicked folder or plays the clicked swf file.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		FileEntry item = adapter.getItem(position);

		// These type strings match the ones loadDirectory gives to folder and ".." entries.
		if (item.getType().equalsIgnoreCase("folder") //$NON-NLS-1$
				|| item.getType().equalsIgnoreCase("parent directory")) { //$NON-NLS-1$

			currentDirectory = new File(item.getPath());
			
			// Going up through ".." undoes one step down, so the back key and ".." keep the same
			// count.
			if(item.getName().equalsIgnoreCase("..")) { //$NON-NLS-1$
				stepsBack--;
			} else {
				stepsBack++;
			}
			
			loadDirectory(currentDirectory);
		}
		else {
			//if the flash player is not installed
			if(!PageUtils.isPackageInstalled("com.adobe.flashplayer", this)){ //$NON-NLS-1$
				// The dialog offers to fetch the player; the file is not opened in this case.
				showDialog(3);
				Log.d("FileChooserActivity", "Alert dialog"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse("file://" + item.getPath());		 //$NON-NLS-1$		
				String ex = PageUtils.getFileExtension(item.getPath(), ""); //$NON-NLS-1$
				Log.v("FileChooserActivity", " extention is:: " + ex); //$NON-NLS-1$ //$NON-NLS-2$
				// The MIME type comes from the extension alone, and the intent is left to whatever
				// activity claims that type.
				intent.setDataAndType(data, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex));
				startActivity(intent);
			}		
		} 
	}
	
    @Override 
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putString("current_directory", currentDirectory.getAbsolutePath()); //$NON-NLS-1$
        outState.putInt("steps_back", stepsBack); //$NON-NLS-1$
    }

	 /** Called when the activity is started. */
	 @Override
	 public void onStart()
	 {
		super.onStart();

		// Reloading on every start picks up files added or removed while the activity was hidden.
		loadDirectory(currentDirectory);
	 }

}
