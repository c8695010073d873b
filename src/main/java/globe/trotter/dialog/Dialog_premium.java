/*
 * Offers the premium app: the constructor shows a dialog with the caller's message, whose yes
 * button opens the market link for the premium package through the given activity and whose no
 * button cancels it. The dialog is built with a Builder and shown straight away.
 */
package globe.trotter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import globe.trotter.R;

public class Dialog_premium extends AlertDialog {

	public Dialog_premium(Context ctx, final Activity act, int message) {
		super(ctx);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Premium")
		.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The market: scheme asks Android for an app that handles store links for this
				// package id.
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=globe.trotter.premium")));}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
