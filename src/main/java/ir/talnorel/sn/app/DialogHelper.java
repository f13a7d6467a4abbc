/*
 * Builds the app's themed dialogs with the default typeface and the shared alert button color.
 * Both showLoading variants return a ProgressDialog without showing it, so the caller must call
 * show() and later dismiss it. Every MessageDialog and MessageDialog2 helper calls show() before
 * returning. The int overloads resolve the string resource and delegate to the CharSequence
 * versions. One shared listener only dismisses, and the other dismisses and then ends the process.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

public class DialogHelper {
	/**
	 * One static instance, shared as the button action in showInfo, showWarning and the
	 * cancellable loading dialog.
	 */
	public static OnClickListener dismissListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * The dialog is dismissed first, then killApp ends the process, so nothing after the click
	 * runs.
	 */
	public static DialogInterface.OnClickListener killAppListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			killApp();
		}
	};

	public static ProgressDialog showLoading(Context context, int text) {
		return showLoading(context, context.getString(text));
	}

	/**
	 * Not cancelable and without buttons, so this dialog closes only when the caller dismisses it.
	 */
	public static ProgressDialog showLoading(Context context, CharSequence text) {
		ProgressDialog pDialog = new ProgressDialog(context, R.style.Theme_MyTheme_Dialog_Alert, true);
		pDialog.setMessage(text);
		pDialog.getProgressBar().setIndeterminate(true);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setCancelable(false);

		return pDialog;
	}

	public static ProgressDialog showLoading(Context context, CharSequence text, OnDismissListener listener) {
		ProgressDialog pDialog = new ProgressDialog(context, R.style.Theme_MyTheme_Dialog_Alert, true);
		pDialog.setMessage(text);
		pDialog.getProgressBar().setIndeterminate(true);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		// The Cancel button only dismisses. The caller learns of it through the dismiss listener
		// set below, which also fires when the caller dismisses the dialog itself.
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),dismissListener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setOnDismissListener(listener);
		pDialog.setCancelable(false);

		return pDialog;
	}

	public static MessageDialog showInfo(Context context, CharSequence info) {
		MessageDialog pDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		// The OK button only dismisses; no caller callback is involved.
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),dismissListener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	public static MessageDialog showInfo(Context context, int info) {
		return showInfo(context, context.getString(info));
	}

	public static MessageDialog showWarning(Context context, CharSequence info) {
		MessageDialog pDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setTitle(R.string.warning);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),dismissListener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	public static MessageDialog showDialog(Context context, int info, OnClickListener listener) {
		return showDialog(context, context.getString(info), listener);
	}

	/**
	 * Both buttons share one listener, which must switch on which (BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE) to tell OK from Cancel.
	 */
	public static MessageDialog showDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog pDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);

		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	/**
	 * Same two-button shape as showDialog, with a different positive label.
	 */
	public static MessageDialog showMotevajehDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog pDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.motevajeh), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	/**
	 * Same two-button shape; the listener tells the buttons apart by which.
	 */
	public static MessageDialog showReplaceDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog pDialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.replace), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.pashiman), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	/**
	 * Has a single neutral button, so the listener receives BUTTON_NEUTRAL.
	 */
	public static MessageDialog2 showCloseDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog2 pDialog2 = new MessageDialog2(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog2.setMessage(info);
		pDialog2.setTypeface(UiUtils.getDefaultTypeface());
		pDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.close), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog2.show();
		return pDialog2;
	}

	public static MessageDialog2 showEditGroupDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog2 pDialog = new MessageDialog2(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.edit_group_title), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	/**
	 * The listener receives BUTTON_POSITIVE for Delete and BUTTON_NEGATIVE for Cancel.
	 */
	public static MessageDialog2 showDeleteDialog(Context context, CharSequence info, OnClickListener listener) {
		MessageDialog2 pDialog = new MessageDialog2(context, R.style.Theme_MyTheme_Dialog_Alert);
		pDialog.setMessage(info);
		pDialog.setTypeface(UiUtils.getDefaultTypeface());
		pDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.delete), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		pDialog.show();
		return pDialog;
	}

	// Terminates the application's own process
	public static void killApp() {
		// Sends the kill signal to the app's own pid.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
