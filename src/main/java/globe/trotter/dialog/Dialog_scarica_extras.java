/*
 * Shows a cancellable alert telling the user how many extras were found for a city. The message
 * joins two string resources around the count, then adds the city upper-cased and trimmed, and a
 * period.
 */
package globe.trotter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import globe.trotter.R;

public class Dialog_scarica_extras extends AlertDialog {

	public Dialog_scarica_extras(Context ctx, int num, String city) {
		super(ctx);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// city must be non-null, because toUpperCase is called on it.
		builder.setTitle("Wow!")
		.setMessage(ctx.getString(R.string.dwn_extras_dialog1)+" "+num+" "+ctx.getString(R.string.dwn_extras_dialog2)+
		" "+city.toUpperCase().trim()+".")
		.setCancelable(true)
		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
