/*
 * Lets the user type a place name, geocodes it, and for that point downloads OpenStreetMap tiles
 * and Wikipedia article pages, with optional images, for nearby points of interest into external
 * storage. onCreate builds the progress dialog and starts CompilaListaPOI, which fills the sorted
 * list of country packages. PressioneCerca geocodes, fixes the tile box through searchTileOpenMpas
 * and SlippyTile, checks the network and runs EseguiRicerca. EseguiRicerca starts ScaricaMappa
 * and/or ScaricaExtra. Those tasks share progressDialogBar, percentuale, finito and the wake lock
 * wl: the first to finish sets finito, and the second closes the dialog and releases the lock.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import globe.trotter.R;
import globe.trotter.dialog.Dialog_premium;
import globe.trotter.dialog.Dialog_scarica_extras;
import globe.trotter.dialog.Dialog_scarica_pdi;
import globe.trotter.graphic.ViewDownloadElements;
import globe.trotter.utils.CheckNetwork;
import globe.trotter.utils.CostantStrings;
import globe.trotter.utils.FunctionForFile;
import globe.trotter.utils.HTMLParser;
import globe.trotter.utils.MyDatabase;
import globe.trotter.utils.MySharedPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class Activity_DownloadPDI extends Activity {
	/**
	 * The two tab buttons; press_pdi and press_extras restyle them so the selected one is bold
	 * with the selected underline drawable.
	 */
	private static Button button_pdi, button_extras;
	private Context ctx = this;
	private Activity act = this;
	AlertDialog mAlertDialog;
	ProgressDialog mProgressDialog;
	/**
	 * When true, CompilaListaPOI shows an update toast once the package list has been built.
	 */
	public static boolean update = false;
	/**
	 * google picks the search parser in processHttp (0 for yahooParser, 1 for googleParser) and is
	 * reset to 0 on every search; number_of_poi is 2 for Lite users and 6000 otherwise.
	 */
	public static int google = 0, number_of_poi;
	private String premium;
	private ViewFlipper flipper;
	/**
	 * Handshake between the two download tasks: when both run, the first onPostExecute only sets
	 * it to true, and the second sees true and closes the dialog. When one task is not selected,
	 * EseguiRicerca sets it to true up front.
	 */
	private boolean finito = false;
	private LinearLayout layoutListaPoi, layoutExtras;
	private MySharedPreferences preferences;
	private Cursor c;
	private MyDatabase db;
	private CompilaListaPOI compila;
	private ViewDownloadElements[] nomi;
	private String lang = Locale.getDefault().getLanguage();
	/**
	 * extras_scaricati counts saved article pages for the final dialog. The tile bounds and zoom
	 * are written by searchTileOpenMpas and SlippyTile. percentuale is the progress counter that
	 * both download tasks advance.
	 */
	private int extras_scaricati = 0, zoom, xtileMIN, xtileMAX,
			ytileMAX, ytileMIN, percentuale = 0;
	private ProgressDialog progressDialogBar;
	/**
	 * Coordinates of the geocoded place; they stay 0 until a search succeeds and are used for the
	 * tile box and the nearby-POI query.
	 */
	double lat = 0, lng = 0;

	private EditText input;
	private CheckBox checkText, checkImage, checkMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_download_poi);
		TextView actTitle = (TextView) findViewById(R.id.titoloAct);
		actTitle.setText(R.string.download);
		// The horizontal progress dialog is built once here and reused by every search; its max is
		// set again for each search.
		progressDialogBar = new ProgressDialog(ctx);
		progressDialogBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialogBar.setMessage(this.getResources().getString(
				R.string.dwn_progress));

		progressDialogBar.setCancelable(false);
		progressDialogBar.setProgress(0);
		progressDialogBar.setMax(0);
		progressDialogBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_bar));

		button_pdi = (Button) findViewById(R.id.pdi_button);
		button_extras = (Button) findViewById(R.id.extra_button);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		checkText = (CheckBox) findViewById(R.id.checkText);
		checkImage = (CheckBox) findViewById(R.id.checkImage);
		checkMap = (CheckBox) findViewById(R.id.checkMap);
		layoutListaPoi = (LinearLayout) findViewById(R.id.lista_poi_dwn);
		layoutExtras = (LinearLayout) findViewById(R.id.linearLayoutPubblicita);
		preferences = new MySharedPreferences(ctx);
		premium = preferences.getPremium();

		// The package list is built off the main thread so the screen appears before the 24
		// entries exist.
		compila = new CompilaListaPOI();
		compila.execute();
	}

	public void Mappa(View b) {
		// Lite users cannot select the map download: the box is cleared and the premium dialog is
		// shown. For other users the checkbox keeps whatever state the tap gave it.
		if (premium.equals("Lite")) {
			checkMap.setChecked(false);
			new Dialog_premium(ctx, act, R.string.premium_map);			
		} else if (checkMap.isChecked()) {
			checkMap.setChecked(true);
		} else {
			checkMap.setChecked(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through Back so the dynamic list views are cleared before the activity
		// finishes.
		this.Back(null);
	}

	/**
	 * Builds a square of about km kilometres around lat/lng. km is converted to miles and divided
	 * by 69 miles per degree of latitude, and longitude is widened by 1/cos(lat). For km=10 at lat
	 * 45 this gives 6.2137/69 ≈ 0.0901° of latitude and 0.0901/0.7071 ≈ 0.1274° of longitude.
	 */
	private void searchTileOpenMpas(int km, int zoom) {
		SlippyTile sly;
		this.zoom = zoom;
		double lng_min = lng - ((0.621371192 * km) / Math.abs(Math
				.cos(deg2rad(lat)) * 69));
		double lng_max = lng + ((0.621371192 * km) / Math.abs(Math.cos(deg2rad(lat)) * 69));
		double lat_min = lat - ((0.621371192 * km) / 69);
		double lat_max = lat + ((0.621371192 * km) / 69);
		sly = new SlippyTile();
		// The south-west corner is passed with mar=true, so it sets xtileMIN and ytileMAX, because
		// tile y grows southwards. The north-east corner sets xtileMAX and ytileMIN.
		sly.tile(lat_min, lng_min, this.zoom, true);
		sly.tile(lat_max, lng_max, this.zoom, false);
	}

	/** Bottone premuto per avviare la ricerca dei PDI */
	public void PressioneCerca(View view) {
		Geocoder myGeocoder = new Geocoder(ctx);
		try {
			// Only the first geocoder match is used; an IOException from the geocoder shows the
			// city_error toast below.
			List<Address> result = myGeocoder.getFromLocationName(input
					.getText().toString(), 1);
			if (result == null || result.isEmpty()) {
				Toast.makeText(this,
						this.getResources().getString(R.string.city_not_found),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this,
						this.getResources().getString(R.string.city_found),
						Toast.LENGTH_LONG).show();
				lat = result.get(0).getLatitude();
				lng = result.get(0).getLongitude();

				Log.i("città", "lat:" + lat + " lng:" + lng);

				// The per-search counters are reset, and the tile box is fixed at 10 km and zoom
				// 15 before any download starts.
				extras_scaricati = 0;
				google = 0;
				searchTileOpenMpas(10, 15);
				// Without a connection the user can open Wi-Fi settings, go ahead on the mobile
				// network ("3G" starts the search anyway), or cancel.
				if (!CheckNetwork.haveNetworkConnection(ctx)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setMessage(
							this.getResources().getString(
									R.string.wifisetting))
							.setCancelable(false)
							.setPositiveButton(
									"Wi-Fi",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											ctx
													.startActivity(new Intent(
															Settings.ACTION_WIFI_SETTINGS));
										}
									})
							.setNeutralButton(
									"3G",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											new EseguiRicerca().execute();
										}
									})
							.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					new EseguiRicerca().execute();
				}
			}
		} catch (IOException e) {
			Toast.makeText(this,
					this.getResources().getString(R.string.city_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void pdi(View bt) {
		this.press_pdi();
		// The flipper has two pages, so showPrevious simply switches to the other page; it is
		// called only when the other page is showing.
		if (flipper.getCurrentView().getId() == R.id.linearLayout_extras) {
			flipper.showPrevious();
		}
	}

	public void extras(View bt) {
		this.press_extras();
		if (flipper.getCurrentView().getId() == R.id.linearLayout_PDI) {
			flipper.showPrevious();
		}
	}

	public void Back(View b) {
		// Removes the views that CompilaListaPOI added before closing.
		layoutListaPoi.removeAllViewsInLayout();
		layoutExtras.removeAllViewsInLayout();
		finish();
	}

	public void press_extras() {
		button_extras.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.button_sel);
		button_extras.setTypeface(Typeface.DEFAULT_BOLD);
		button_pdi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.button_not_sel);
		button_pdi.setTypeface(Typeface.DEFAULT);
	}

	public void press_pdi() {
		button_pdi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.button_sel);
		button_pdi.setTypeface(Typeface.DEFAULT_BOLD);
		button_extras.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.button_not_sel);
		button_extras.setTypeface(Typeface.DEFAULT);
	}

	public class CompilaListaPOI extends AsyncTask<String, Void, String> {

		private volatile boolean finish = false;

		@Override
		protected String doInBackground(String... params) {
			// Pressing the keyboard search action on the input field runs the same search as the
			// search button.
			input = (EditText) findViewById(R.id.input);
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						PressioneCerca(v);
						return handled = true;
					} else {
						return handled;
					}
				}
			});
			if (premium.equals("Lite")) {
				number_of_poi = 2;
			} else {
				number_of_poi = 6000;
			}
			// Each entry carries a name resource, a display label, an icon, a package name and a
			// size in bytes.
			nomi = new ViewDownloadElements[24];
			nomi[0] = new ViewDownloadElements(act, ctx, R.string.usa,
					"113.250 POI (8,19 MB)", R.drawable.poi_usa, "poi_usa",
					8384512);
			nomi[1] = new ViewDownloadElements(act, ctx, R.string.francia,
					"20.060 POI (1,01 MB)", R.drawable.poi_francia, "poi_fra",
					1054720);
			nomi[2] = new ViewDownloadElements(act, ctx, R.string.italia,
					"11.020 POI (0,86 MB)", R.drawable.poi_italia, "poi_ita",
					799744);
			nomi[3] = new ViewDownloadElements(act, ctx, R.string.belgio,
					"1.130 POI (0,09 MB)", R.drawable.poi_belgio, "poi_bel",
					90112);
			nomi[4] = new ViewDownloadElements(act, ctx, R.string.spagna,
					"14.260 POI (0,84 MB)", R.drawable.poi_spagna, "poi_spa",
					857088);
			nomi[5] = new ViewDownloadElements(act, ctx, R.string.canada,
					"9.650 POI (0,47 MB)", R.drawable.poi_canada, "poi_can",
					485376);
			nomi[6] = new ViewDownloadElements(act, ctx, R.string.germania,
					"6.220 POI (0,39 MB)", R.drawable.poi_germania, "poi_ger",
					403456);
			nomi[7] = new ViewDownloadElements(act, ctx, R.string.ungheria,
					"6.100 POI (0,47 MB)", R.drawable.poi_ungheria, "poi_ung",
					481280);
			nomi[8] = new ViewDownloadElements(act, ctx, R.string.austria,
					"5.020 POI (0,33 MB)", R.drawable.poi_austria, "poi_aus",
					337920);
			nomi[9] = new ViewDownloadElements(act, ctx, R.string.olanda,
					"3.720 POI (0,25 MB)", R.drawable.poi_olanda, "poi_hol",
					254976);
			nomi[10] = new ViewDownloadElements(act, ctx, R.string.finlandia,
					"3.080 POI (0,21 MB)", R.drawable.poi_finlandia, "poi_fin",
					216064);
			nomi[11] = new ViewDownloadElements(act, ctx, R.string.grecia,
					"2.430 POI (0,15 MB)", R.drawable.poi_grecia, "poi_gre",
					128000);
			nomi[12] = new ViewDownloadElements(act, ctx, R.string.sudafrica,
					"2.790 POI (0,14 MB)", R.drawable.poi_sudafrica, "poi_saf",
					138240);
			nomi[13] = new ViewDownloadElements(act, ctx, R.string.australia,
					"2.700 POI (0,15 MB)", R.drawable.poi_australia, "poi_aua",
					148480);
			nomi[14] = new ViewDownloadElements(act, ctx, R.string.svizzera,
					"2.010 POI (0,10 MB)", R.drawable.poi_svizzera, "poi_svi",
					86016);
			nomi[15] = new ViewDownloadElements(act, ctx, R.string.danimarca,
					"2.150 POI (0,14 MB)", R.drawable.poi_danimarca, "poi_dan",
					135168);
			nomi[16] = new ViewDownloadElements(act, ctx, R.string.nzelanda,
					"1.830 POI (0,12 MB)", R.drawable.poi_nzelanda, "poi_nze",
					132096);
			nomi[17] = new ViewDownloadElements(act, ctx, R.string.portogallo,
					"2.090 POI (0,15 MB)", R.drawable.poi_portogallo, "poi_por",
					116736);
			nomi[18] = new ViewDownloadElements(act, ctx, R.string.islanda,
					"350 POI (0,21 MB)", R.drawable.poi_islanda, "poi_ice",
					21504);
			nomi[19] = new ViewDownloadElements(act, ctx, R.string.cuba,
					"220 POI (0,18 MB)", R.drawable.poi_cuba, "poi_cub", 18432);
			nomi[20] = new ViewDownloadElements(act, ctx, R.string.romania,
					"2.120 POI (0,2 MB)", R.drawable.poi_romania, "poi_rom",
					137216);
			nomi[21] = new ViewDownloadElements(act, ctx, R.string.croazia,
					"1.032 POI (0,1 MB)", R.drawable.poi_croazia, "poi_cro",
					63488);
			nomi[22] = new ViewDownloadElements(act, ctx, R.string.uk,
					"20.340 POI (1,2 MB)", R.drawable.poi_inghilterra,
					"poi_eng", 1220608);
			nomi[23] = new ViewDownloadElements(act, ctx, R.string.cipro,
					"221 POI (0,1 MB)", R.drawable.poi_cipro, "poi_cipro",
					21504);
			// Arrays.sort on objects uses their natural ordering, so the on-screen order comes
			// from ViewDownloadElements' compareTo and not from the order above.
			Arrays.sort(nomi, 0, nomi.length);

			// Creates the folders for the POI databases, the article pages and the map files
			// before any download can write into them.
			FunctionForFile.createDirIfNotExists(CostantStrings.PATH_DB); // PDI
			FunctionForFile.createDirIfNotExists(CostantStrings.PATH_MAPS); // Mappa

			// The views are added on the UI thread. After that the loading spinner is hidden, and
			// Lite users get a banner ad in the extras area.
			act.runOnUiThread(new Runnable() {
				public void run() {
					for (int i = 0; i < nomi.length; i++) {
						layoutListaPoi.addView(nomi[i]);
					}
					ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
					pb.setVisibility(View.INVISIBLE);

					if (premium.equals("Lite")) {
						AdView adView = new AdView(act, AdSize.BANNER,
								"YOUR_AD_UNIT_ID");
						layoutExtras.addView(adView);
						AdRequest adRequest = new AdRequest();
						adView.loadAd(adRequest);
					}
				}
			});

			return null;
		}

		protected void onPostExecute(final String result) {
			if (update)
				Toast.makeText(ctx,
						"Aggiorna / Update "
								+ getResources().getString(R.string.uk)
								+ " PDI", Toast.LENGTH_LONG).show();

			if (finish) {
				layoutListaPoi.removeAllViewsInLayout();
				layoutExtras.removeAllViewsInLayout();
			}

		}

	};

	/**
	 * Fetches the Wikipedia article for one POI name and saves it as <PATH_DB><saveAs>.html. Every
	 * call advances the shared progress counter, even when no page is saved. Exceptions go to the
	 * caller, which logs them and moves on to the next POI.
	 */
	public void processHttp(String saveAs, String search) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// CSS placed before the article to hide edit links, thumbnails, images, tables and
		// coordinates and to restyle links and the table of contents.
		String HEADER = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">text-align:justify; .editsection {display: none !important;}.thumb {display: none !important;}.noprint{display: none !important;}#coordinates {display: none !important;}h2 {font-size:20px !important;}a {text-decoration: none !important;color:#000000 !important}a .toctext {text-decoration: underline !important;color:#3366FF !important}.tocnumber {color:#3366FF !important;}img {display: none !important;}.toc {display:block; width:100% !important}table {display: none;width:100% !important}</style></head><body>";
		search = search.replaceAll(" ", "%20");
		String html = "";
		percentuale++;
		progressDialogBar.setProgress(percentuale);
		String query = null;

		switch (google) {
		case 0:
			query = HTMLParser.yahooParser(search, lang, input.getText().toString());
			break;
		case 1:
			query = HTMLParser.googleParser(search, lang, input.getText().toString());
			break;
		}

		// Decodes again until no '%' is left, so doubly encoded titles are handled. For example
		// "Caf%25C3%25A9" becomes "Caf%C3%A9" and then "Café".
		while (query.contains("%")) {
			query = URLDecoder.decode(query);
		}

		// Results that point to a jpg are skipped. The title is re-encoded and requested in the
		// device language's Wikipedia in rendered form.
		if (query != null && !query.contains("jpg")) {
			HttpGet httpGet = new HttpGet("https://"+lang+".wikipedia.org/w/index.php?title=" + URLEncoder.encode(query, "UTF-8") + "&action=render");

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			html = httpClient.execute(httpGet, responseHandler);
			// A disambiguation page, spotted by its compass icon, is retried as "name_(searched
			// city)".
			if (html.contains("Disambigua_compass.svg")) {
				httpGet = new HttpGet("https://"+lang+".wikipedia.org/w/index.php?title=" + search + "_("
						+ input.getText().toString().replaceAll(" ", "%20") + ")&action=render");
				html = httpClient.execute(httpGet, responseHandler);
			}
			// When the article exists, its image is fetched if requested, the style header is
			// added, and the page is written. Only saved pages count in extras_scaricati.
			if (!html.contains("noarticletext")) {
				if (checkImage.isChecked()) {
					this.DownloadFromUrl(HTMLParser.getImage(html), "",
							saveAs, false);
				}
				html = HEADER + html;

				File myFile = new File(Environment
						.getExternalStorageDirectory().toString(),
						CostantStrings.PATH_DB + saveAs + ".html");
				FileOutputStream stream = new FileOutputStream(myFile);
				stream.write(html.getBytes());
				stream.close();
				extras_scaricati++;
			}
		}
	}

	/**
	 * imageURL must be protocol-relative (starting with "//") because "http:" is prefixed to it.
	 * Without osm, dir is ignored and the file is PATH_DB + fileName + ".JPG". With osm, dir is
	 * created and fileName is a full path under external storage.
	 */
	private void DownloadFromUrl(String imageURL, String dir, String fileName,
			boolean osm) {
		try {
			URL url = new URL("http:" + imageURL);
			File dirImage = new File(Environment
					.getExternalStorageDirectory().toString(), dir);
			File file = new File(Environment.getExternalStorageDirectory()
					.toString(), CostantStrings.PATH_DB + fileName + ".JPG");

			if (osm) {
				if (!dirImage.exists()) {
					dirImage.mkdirs();
				}
				file = new File(Environment.getExternalStorageDirectory()
						.toString(), fileName);
			}
			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// Bytes are read one at a time into a growable buffer starting at 50 bytes and written
			// only after the whole stream is read. Any IOException is logged, and the download is
			// skipped without a partial file when it fails before the write.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.close();
		} catch (IOException e) {
			Log.d("ImageManager", "Error: " + e);
		}
	}

	public class EseguiRicerca extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A screen-dim wake lock keeps the device awake during the downloads. It is released
			// either below, when nothing was selected, or by whichever download task closes the
			// dialog.
			PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "myTag");
			wl.acquire();
			finito = false;
			progressDialogBar.setMax(0);
			progressDialogBar.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// With neither box ticked no task was started, so the dialog and the wake lock are
			// released here.
			if (!checkMap.isChecked() && !checkText.isChecked()) {		// no download was started
				progressDialogBar.dismiss();
				wl.release();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The map task is started before the article task; an unticked box sets finito so
				// that the remaining task closes the dialog alone.
				if (checkMap.isChecked()
						) {
					new ScaricaMappa().execute();
				} else {
					finito = true;
				}

				if (checkText.isChecked()
						) {
					new ScaricaExtra().execute();
				} else {
					finito = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Acquired for each search in EseguiRicerca.onPreExecute; see the finito handshake for when it
	 * is released.
	 */
	private PowerManager.WakeLock wl;

	public class ScaricaExtra extends AsyncTask<String, Void, String> {
		protected void onPostExecute(final String result) {

			// Same completion handshake as ScaricaMappa: the dialog closes only when finito was
			// already set by the other task or by EseguiRicerca.
			if (finito) {
				progressDialogBar.dismiss();
				progressDialogBar.setMax(0);
				mAlertDialog = new Dialog_scarica_extras(ctx, extras_scaricati,
						input.getText().toString());
				input.setText("");
				percentuale = 0;
				try {
					wl.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else {
				finito = true;
			}

		}

		@Override
		protected String doInBackground(String... arg0) {
			// controllo se c'è almeno un POI nella lista pdi 10km

			int ris = 0, i = 0, start = 0;
			// Tries each database named by create_list in turn until one returns at least one POI
			// within radius 10.0 of the searched point. The previous database and cursor are
			// closed before the next is opened, and every count is added to the progress max.
			List<String> poi_pox = FunctionForFile.create_list(ctx);

			while (ris == 0 && i < poi_pox.size() && poi_pox.size() > 0) {
				if (i > 0) {
					db.close();
					c.close();
				}
				db = new MyDatabase(getApplicationContext(), poi_pox.get(i)
						.toString());
				db.open();
				c = db.cercaPDI(lat, lng, 10.0);
				ris = c.getCount();
				int m = progressDialogBar.getMax() + ris;
				progressDialogBar.setMax(m);
				i++;
			}

			int nameCol, typeLat, typeLng;
			if (poi_pox.size() > 0) {

				// Column field3 is used as latitude and field2 as longitude, so each page is saved
				// under a name like "45.46_9.19". If every database came back empty, moveToFirst
				// fails and nothing is fetched.
				nameCol = c.getColumnIndex("name");
				typeLat = c.getColumnIndex("field3");
				typeLng = c.getColumnIndex("field2");

				if (c.moveToFirst()) {
					c.moveToPosition(start);
					do {
						String pagina = c.getString(nameCol).trim(), lat_lng = c
								.getString(typeLat).trim()
								+ "_" + c.getString(typeLng).trim();

						try {
							processHttp(lat_lng, pagina);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} while (c.moveToNext());
				}
				c.close();
				db.close();
			} else {
				// With no POI databases on the device, the dialog offering to download them is
				// shown on the UI thread.
				act.runOnUiThread(new Runnable() {
					public void run() {
						new Dialog_scarica_pdi(Activity_DownloadPDI.this, ctx);
					}
				});
			}

			return null;
		}
	}

	public class ScaricaMappa extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar max is reset to 0 and then set to the tile count of the box. For x from 100
			// to 102 and y from 200 to 201, that is 3 × 2 = 6 tiles.
			int tile = 0;
			if (checkMap.isChecked()) {
				tile = ((xtileMAX - xtileMIN) + 1)
						* ((ytileMAX - ytileMIN) + 1);
			}
			progressDialogBar.setMax(0);
			Log.i("il tile è:", tile + " :::::: " + "max = "
					+ progressDialogBar.getMax());
			int m = progressDialogBar.getMax() + tile;
			progressDialogBar.setMax(m);
		}

		protected void onPostExecute(final String result) {
			if (finito) {
				progressDialogBar.dismiss();
				progressDialogBar.setMax(0);
				mAlertDialog = new Dialog_scarica_extras(ctx, extras_scaricati, input.getText().toString());
				input.setText("");
				percentuale = 0;
				try {
					wl.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				finito = true;
			}

		}

		@Override
		protected String doInBackground(String... arg0) {
			int i, j, count = 0;

			// Each tile is saved as osmdroid/tiles/Mapnik/<zoom>/<x>/<y>.png.tile, with its x
			// folder created on demand. Each tile advances the shared progress counter whether or
			// not its download worked.
			for (i = xtileMIN; i <= xtileMAX; i++) {
				for (j = ytileMIN; j <= ytileMAX; j++) {
					DownloadFromUrl("//tile.openstreetmap.org/" + zoom + "/"
							+ i + "/" + j + ".png",
							"/osmdroid/tiles/Mapnik/" + zoom + "/" + i,
							"/osmdroid/tiles/Mapnik/" + zoom + "/" + i + "/"
									+ j + ".png.tile", true);
					count++;
					Log.i("il tile è:", count + " :::::: "
							+ "http://tile.openstreetmap.org/" + zoom + "/" + i
							+ "/" + j + ".png");
					percentuale++;
					progressDialogBar.setProgress(percentuale);
				}
			}

			return null;
		}
	}

	public class SlippyTile {
		/**
		 * Called only for its side effect on the shared tile bounds; the URL returned by
		 * getTileNumber is discarded.
		 */
		public void tile(double lat, double lon, int zoom, boolean mar) {
			getTileNumber(lat, lon, zoom, mar);
		}

		public String getTileNumber(double lat, double lon, int zoom, boolean mar) {
			// Web Mercator slippy tile numbering with 2^zoom tiles per side. At zoom 15, lon 0
			// gives x = 180/360 × 32768 = 16384, and lat 0 gives ln(0 + 1) = 0, so y = (1 - 0)/2 ×
			// 32768 = 16384.
			int xtile = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
			int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math
					.toRadians(lat))
					+ 1 / Math.cos(Math.toRadians(lat)))
					/ Math.PI)
					/ 2 * (1 << zoom));
			// mar selects which corner is being set: false is the north-east corner (xtileMAX,
			// ytileMIN), true is the south-west corner (xtileMIN, ytileMAX).
			if (!mar) {
				xtileMAX = xtile;
				ytileMIN = ytile;
			}else{
				ytileMAX = ytile;
				xtileMIN = xtile;
			}
			return ("http://tile.openstreetmap.org/" + zoom + "/" + xtile
					+ "/" + ytile + ".png");
		}
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

}
