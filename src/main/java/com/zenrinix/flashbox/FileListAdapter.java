/*
 * Draws the file chooser's rows from the list of FileEntry objects built in FileChooserActivity.
 * Each row shows the entry's name and an icon for a folder, the ".." entry or a swf file. Rows are
 * reused when the list scrolls, and getItem reads the same list that getView draws from.
 */
package com.zenrinix.flashbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * custom list adapter for the file chooser
 */
public final class FileListAdapter extends ArrayAdapter<FileEntry> {

	private Context context;
	private int layoutResId;
	/**
	 * The same list passed to the superclass, so both read one set of entries.
	 */
	private List<FileEntry> items;
	
	public FileListAdapter(Context context, List<FileEntry> items) {
		super(context, R.layout.filelist_item, items);
		this.context = context;		
		this.layoutResId = R.layout.filelist_item;
		this.items = items;
	}
	
	@Override
	public final FileEntry getItem (int position) {
		// Index must be in range of the list; an out-of-range position throws.
		return items.get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused; only when none is given is a new one inflated.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResId, null);
		}
		
		FileEntry file = items.get(position);
		
		if (file != null) {
			// display file name and icon in specified views
			TextView nameView = (TextView)row.findViewById(R.id.name);
			ImageView iconview = (ImageView) row.findViewById(R.id.image);
			
			if (nameView != null) {
				nameView.setText(file.getName());				
			}
			
			if(iconview != null) {			
				// Checks run in order and a later match overrides an earlier one, so ".." (type
				// "Parent Directory") ends with fld_up and a swf file ends with flash_gray.
				if (file.getType().equalsIgnoreCase("folder")) { //$NON-NLS-1$
					iconview.setImageResource(R.drawable.fld);
				}
				
				if(file.getName().equalsIgnoreCase("..")) { //$NON-NLS-1$
					iconview.setImageResource(R.drawable.fld_up);
				}
			
				if(file.getName().endsWith(".swf")){ //$NON-NLS-1$
					iconview.setImageResource(R.drawable.flash_gray);
				}
			}
		}
		
		return row;
	}
}
