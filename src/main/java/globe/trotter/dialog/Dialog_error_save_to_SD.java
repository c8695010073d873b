/*
 * Shows a warning that no internal memory is available, with an Ok button that simply cancels it.
 * The constructor builds and shows a separate AlertDialog, so the object that is constructed is
 * never shown itself.
 */
package globe.trotter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import globe.trotter.R;

public class Dialog_error_save_to_SD extends AlertDialog {

	public Dialog_error_save_to_SD(Activity act, Context ctx) {
		super(ctx);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.attenzione)
		.setMessage(R.string.no_mem_interna)
		.setCancelable(true)
		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();}
		});
		AlertDialog alert = builder.create();
		// The dialog appears as soon as the constructor runs, so callers do not call show on it.
		alert.show();
	}
}
