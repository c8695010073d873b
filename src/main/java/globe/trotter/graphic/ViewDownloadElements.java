/*
 * A list row for one downloadable point-of-interest database, with a check box that marks whether
 * the file is already on external storage. Releasing a touch either downloads the file through an
 * AsyncTask or shows the premium dialog. The premium dialog appears once the shared allowance in
 * Activity_DownloadPDI.number_of_poi is used up. Rows sort by their localized name.
 */
package globe.trotter.graphic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.activity.Activity_DownloadPDI;
import globe.trotter.dialog.Dialog_premium;
import globe.trotter.utils.CostantStrings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class ViewDownloadElements extends LinearLayout implements Comparable {
	
	private Context ctx;
	private Activity act;
	private ImageView image;
	private TextView nameTv, otherTv;
	private String URL;
	private String nome;
	private String altro;
	private CheckBox box;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	private static String DB_PATH_SD = Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB;
	/**
	 * Static, so it holds the name from the most recent startDownload call across all rows.
	 */
	private static String DB_NAME;
	/**
	 * Set on the background thread and toasted in onPostExecute.
	 */
	private String result = "";
	private LinearLayout lay;
	private String name_of_poi;
	private int length;

	public ViewDownloadElements(Activity a, Context context, int testo, String descrizione, int icona, String poi, int len) {
		super(context);
		lay = this;
		ctx = context;
		act = a;
		altro = descrizione;
		name_of_poi = poi;
		length = len;
		nome = ctx.getResources().getString(testo);
		View.inflate(context, R.layout.view_dwn_elements_bk, this);
		image = (ImageView) findViewById(R.id.icona_nazione);
		nameTv = (TextView) findViewById(R.id.nazione);
		otherTv = (TextView) findViewById(R.id.num_of_poi);
		box = (CheckBox) findViewById(R.id.checkBox);
		// lay is reassigned from this view to the inner layout, which the touch listener
		// recolours.
		lay = (LinearLayout) findViewById(R.id.linearLayout1);
		image.setImageResource(icona);
		nameTv.setText(testo);
		otherTv.setText(descrizione);
		this.setClickable(true);
		this.setBackgroundColor(getResources().getColor(R.color.grey));
		this.setGravity(Gravity.LEFT);
		File file = new File(DB_PATH_SD+poi);  //file db
		// A file within 100 bytes of the expected length counts as present, so it is checked and
		// uses up one unit of the allowance. A missing file has length 0, so it stays unchecked
		// whenever len is above 100.
		if (file.length() >= len-100) {
			box.setChecked(true);
			Activity_DownloadPDI.number_of_poi--;
		}
		this.setOnTouchListener(MyOnTouchListener);
	}
	
	View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Press tints the icon with a translucent blue overlay and darkens the row. Release
			// clears both and runs set_check, while cancel only clears them.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				image.setColorFilter(0x880099CC,PorterDuff.Mode.SRC_ATOP);
				lay.setBackgroundColor(getResources().getColor(R.color.dark_blue_holo));
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				image.setColorFilter(0x00000000,PorterDuff.Mode.SRC_ATOP);
				lay.setBackgroundColor(getResources().getColor(R.color.trasparent));
				set_check(box, lay, name_of_poi, length);
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				image.setColorFilter(0x00000000,PorterDuff.Mode.SRC_ATOP);
				lay.setBackgroundColor(getResources().getColor(R.color.trasparent));
			}
			// Returning true consumes the touch, so the download is started only from ACTION_UP
			// here.
			return true;
		}
	};
	
	public void set_check(CheckBox visual, LinearLayout l, String nome, int len) {
		File file_poi = new File(DB_PATH_SD+nome);
		// With no allowance left and the box unchecked, only the premium dialog appears, though
		// the box is still checked if the full file exists. In every other case the box is
		// checked, the allowance drops by one and the file is downloaded. That includes tapping a
		// row that is already checked.
		if (Activity_DownloadPDI.number_of_poi <= 0 && !visual.isChecked()) { 
			new Dialog_premium(ctx, act, R.string.premium_alert);
			if (file_poi.length() >= len) visual.setChecked(true);
		} else {
			visual.setChecked(true);
			Activity_DownloadPDI.number_of_poi--;
			startDownload(nome);
		}
	}
	
	public void startDownload(String db) {
		DB_NAME = db;
		URL = "http://travelguide.example/mobile/poi/"+db;
		new DownloadFileAsync().execute(URL);
		this.setBackgroundResource(R.drawable.bottone_bk);
		otherTv.setText(altro);
	}

	public int compareTo(Object another) {
		// Sorts alphabetically by localized name; passing an object that isn't a row throws
		// ClassCastException.
		return nome.compareTo(((ViewDownloadElements)another).nome);
	}
	
	public String getName() {
		return nome;
	}
	
	public void changeCXT(Context c) {
		ctx = c;
	}
	
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An indeterminate, non-cancelable progress dialog that onPostExecute dismisses.
			mProgressDialog = ProgressDialog.show(ctx, "",
					getResources().getString(R.string.dwn_progress), true, false);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int byteRead;
			try {
				URL url = new URL(URL);
				File file = new File(DB_PATH_SD + DB_NAME);

				URLConnection ucon = url.openConnection();
				InputStream inputStream = ucon.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(5000);
				// Reads byte by byte into a growable buffer, so the file is opened for writing
				// only after the whole response has arrived.
				while ((byteRead = bufferedInputStream.read()) != -1) {
					byteArrayBuffer.append((byte) byteRead);
				}
				bufferedInputStream.close();

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(byteArrayBuffer.toByteArray());
				fileOutputStream.close();
				result = getResources().getString(R.string.dwn_ok);
			} catch (Exception e) { 
				result = getResources().getString(R.string.dwn_error);
				act.runOnUiThread(new Runnable() {
					public void run() {
						box.setChecked(false);
					}
				});
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.dismiss();
			Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
		}
	}
}
