/*
 * Tells the user that no points of interest are available and offers to download them; yes starts
 * Activity_DownloadPDI and no cancels. The dialog is built and shown inside runOnUiThread, so this
 * constructor can be called from a background thread.
 */
package globe.trotter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import globe.trotter.R;
import globe.trotter.activity.Activity_DownloadPDI;

public class Dialog_scarica_pdi extends AlertDialog {

	public Dialog_scarica_pdi(final Activity act, final Context ctx) {
		super(ctx);
		// callers may run off the UI thread
		act.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(R.string.attenzione)
				.setMessage(R.string.no_pdi)
				.setCancelable(true)
				.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The download screen is started from the activity, while the context
						// given is used only to build the intent.
						act.startActivity(new Intent(ctx, Activity_DownloadPDI.class));}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
}
