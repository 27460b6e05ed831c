/*
 * Dialog base that uses the platform dialog theme and installs the transparentdialog layout in
 * onCreate, which AboutDialog reaches through its super call.
 */
package com.zenrinix.distribution;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenrinix.flashbox.R;

public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
    }
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.transparentdialog);
    }
}
