package com.belrevik.livetrack;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		// Every instance uses R.style.MyTheme and shows the same fixed message.
		super(context, R.style.MyTheme);
		setMessage("Please Wait...");
	}
}
