/*
 * Builds and shows a one-button alert dialog.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	/**
	 * Shows a dialog with an OK button. A null status shows no icon; true a success icon, false a
	 * failure icon.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (status != null) {
			alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info
					: android.R.drawable.ic_dialog_alert);
		}
		// The cast selects the listener overload of setButton over the Message one; with no
		// listener, pressing the button just closes the dialog.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				(DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
