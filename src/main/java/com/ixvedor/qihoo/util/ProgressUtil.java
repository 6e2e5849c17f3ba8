/*
 * Wraps ProgressDialog so callers can show an indeterminate, cancelable dialog, change its texts
 * and cancel listener later, and dismiss it, ignoring a null dialog.
 */
package com.ixvedor.qihoo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A cancelable progress dialog; cancelling it runs the listener given last.
 */
public class ProgressUtil {

	public static ProgressDialog show(Context context, String title, String message,
			DialogInterface.OnCancelListener listener) {
		// The two true arguments make the dialog indeterminate and cancelable, so a back press
		// runs the listener.
		return ProgressDialog.show(context, title, message, true, true, listener);
	}

	public static void setText(ProgressDialog dialog, String title, String message,
			DialogInterface.OnCancelListener listener) {
		if (dialog != null) {
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setOnCancelListener(listener);
		}
	}

	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
