/*
 * Builds a progress dialog from the app's own dialog style and layout.
 */
package com.brivotia.fruit.util;

import android.app.Dialog;
import android.content.Context;

import com.brivotia.fruit.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// The content view is set before returning, so a caller only has to show the dialog.
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}
}
