/*
 * Shows an about box whose title is the app label and whose single text view holds a formatted
 * string built from the installed version name and two author constants.
 */
package com.zenrinix.distribution;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrinix.flashbox.R;
import com.zenrinix.settings.VersionUtils;

public final class AboutDialog extends TransparentDialog implements DialogInterface.OnClickListener
{
	private Context context;
	public AboutDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Re-applies the layout the base class already set, then fills it; the context saved by the
	 * constructor serves every lookup, and the aboutinfo string receives version, name and email
	 * as its three format arguments.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.transparentdialog);
		final TextView textView = (TextView)findViewById(R.id.TextView01);
		String version = VersionUtils.getVersionName(context);
		setTitle(VersionUtils.getAppLabel(context));
        final String text = context.getString(R.string.aboutinfo, version, VersionUtils.AUTHOR_NAME, VersionUtils.AUTHOR_EMAIL); 
        textView.setText(text);       
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}	
}
