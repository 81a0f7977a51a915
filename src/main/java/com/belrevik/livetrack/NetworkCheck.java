package com.belrevik.livetrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class NetworkCheck {

	// Tells the user that there is no network connection
	public static Dialog onCreateDialog(Context context) {
		// The context has to be able to host a window, such as an Activity; with an application
		// context, show fails.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("No Internet Connection");
		builder.setMessage("Please check your network connection and try again.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// The dialog is already showing when it is returned; callers can use it to dismiss or
		// inspect it.
		dialog.show();
		return dialog;
	}
}
