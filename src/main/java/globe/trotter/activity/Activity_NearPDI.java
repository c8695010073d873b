/*
 * Shows a paged list of points of interest around either the device's position or a city the user
 * types. A location fix from onLocationChanged, or a geocoder hit in CercaCitta, sets lat, lng and
 * myPoint and then runs CompilaLista. CompilaLista calls search() off the UI thread, which queries
 * the databases named in poi_pox in turn until one returns rows within km. search() fills four
 * parallel lists, and compila_lista then draws ten of them per page on the UI thread. The same
 * lists and offline_content go to the map and AR screens via intent extras.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.augmented_reality.activity.Demo;

import globe.trotter.R;
import globe.trotter.dialog.Dialog_premium;
import globe.trotter.dialog.Dialog_scarica_pdi;
import globe.trotter.graphic.ViewPDI_item;
import globe.trotter.open.map.MyMapPoint;
import globe.trotter.utils.CostantStrings;
import globe.trotter.utils.FunctionForFile;
import globe.trotter.utils.MyDatabase;
import globe.trotter.utils.MySharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class Activity_NearPDI extends Activity implements LocationListener{
	Activity act = this;
	private TextView titoloAct, countTv;
	private ImageButton Refresh, cerca;
	private List<String> poi_pox;
	private ScrollView scroll_poi;
	/**
	 * lat starts at the sentinel 1234567890, meaning no position is known yet; Distanza checks it
	 * before searching. km is the search radius in kilometres, and fattore divides the chosen
	 * value when the labels are in miles.
	 */
	private double lat=1234567890, lng, km=1, fattore;
	/**
	 * start is the index of the first row on the current page; tot is the row count of the last
	 * query.
	 */
	private int start = 0, tot = 0;
	private boolean trovato = false, error = false;
	private LayoutAnimationController controller;
	private MyDatabase db;
	/**
	 * The four lists are parallel, so index i in each describes the same row; position holds the
	 * field2 and field3 column values joined by '!'.
	 */
	private ArrayList<String> nomi, other, position, type;
	private LinearLayout view_poi, lay_cerca; 
	private FrameLayout mProgress;
	private Cursor c;
	private LocationManager locationManager = null;
	private LocationListener locationListener = this;
	private AlertDialog alert = null;
	private int radio = 0;
	Context myApp;
	private EditText input;
	/**
	 * Static, so these tables and myPoint outlive this instance; Mappa and AR only open once
	 * myPoint is non-null.
	 */
	static Hashtable<String, String> offline_content;
	static Hashtable<String, String> image_content;
	static MyMapPoint myPoint;
	private String lang;
	private MySharedPreferences preferences;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_near_poi);
		myApp = this;
		preferences = new MySharedPreferences(myApp);
		nomi = new ArrayList<String>();
		other = new ArrayList<String>();
		position = new ArrayList<String>();
		type = new ArrayList<String>();
		titoloAct = (TextView) findViewById(R.id.titoloAct);
		titoloAct.setText(R.string.poi);
		Refresh = (ImageButton) findViewById(R.id.ref);
		cerca = (ImageButton) findViewById(R.id.cerca);
		scroll_poi = (ScrollView) findViewById(R.id.scrollPoi); 
		view_poi = (LinearLayout) findViewById(R.id.lista_dei_poi); 
		lay_cerca = (LinearLayout) findViewById(R.id.layout_ricerca);
		TextView near = (TextView) findViewById(R.id.subtitle);
		near.setText(getResources().getString(R.string.list_of_poi_title)+ " "+ getResources().getString(R.string.poi));
		countTv = (TextView) findViewById(R.id.productsTv);

		mProgress = (FrameLayout) findViewById(R.id.frameProgress);

		// poi_pox names the databases search() will open, tried in list order.
		poi_pox = FunctionForFile.create_list(myApp);
		// File names in the external directory that contain "html" or "JPG", passed on to every
		// row and to the map and AR screens.
		offline_content = listaOffline("html");
		image_content = listaOffline("JPG");
		lang = Locale.getDefault().getLanguage();
		
		// A Lite user with more than two databases gets the premium dialog and a disabled refresh
		// button. With no databases the download dialog opens. Otherwise location updates start,
		// and the list appears only when the first fix arrives.
		if(preferences.getPremium().equals("Lite") && (poi_pox.size() > 2)){
			new Dialog_premium(myApp, this, R.string.premium_hack);
			mProgress.setVisibility(View.GONE);
			Refresh.setVisibility(View.VISIBLE);
			countTv.setText("Error.. download Premium Addon");
			Refresh.setClickable(false);
		}else if(poi_pox.size() == 0){
			mProgress.setVisibility(View.GONE);
			Refresh.setVisibility(View.VISIBLE);
			new Dialog_scarica_pdi(this, myApp);
		}else{ //se la lista non e vuota scarico la posizione
			locationRequest();
		}

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);

		// The set holds only this translate, which slides each row up from five times its own
		// height over 600 ms. The controller starts each next row a quarter of that duration
		// later.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 5.0f,Animation.RELATIVE_TO_SELF, 0.0f
		);

		animation.setDuration(600);
		set.addAnimation(animation);

		controller = new LayoutAnimationController(set, 0.25f);
	}
	
	/**
	 * Returning true consumes the device search key; the city search bar opens instead.
	 */
	public boolean onSearchRequested(){
		Cerca(null);
		return true;
	}
	
	/**
	 * Updates are removed before finishing so no fix triggers CompilaLista on a closing screen.
	 */
	public void Back(View v){
		if(locationManager != null){
			locationManager.removeUpdates(locationListener);
		}
		this.finish();
	}
	public void Mappa(View v){
		if(myPoint != null){
			Intent intent = new Intent(this, MappaOpen.class);
			intent.putExtra("nome", nomi);
			intent.putExtra("type", type);
			intent.putExtra("pos", position);
			intent.putExtra("offline_content", offline_content);
			startActivity(intent);
		}
	}
	public void AR(View v){
		if(myPoint != null){
			Intent intent = new Intent(this, Demo.class);
			intent.putExtra("nome", nomi);
			intent.putExtra("type", type);
			intent.putExtra("pos", position);
			intent.putExtra("offline_content", offline_content);
			startActivity(intent);
		}
	}
	/**
	 * The old registration is dropped first so a repeated refresh never leaves two subscriptions
	 * sending fixes.
	 */
	public void Refresh(View v){
		if(locationManager != null){
			locationManager.removeUpdates(locationListener);
		}
		locationRequest();
		Refresh.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		start = 0;
	}
	/**
	 * Moves one page forward only if rows remain past the current page. With tot=25 and start=10,
	 * 25>20 so start becomes 20 and rows 21-25 show. From start=20, 25>30 fails and nothing
	 * happens.
	 */
	public void Avanti(View v){
		if(tot>(start+10)){
			start+=10;
			compila_lista(start);
		}
	}
	/**
	 * start>9 means the current page is not the first.
	 */
	public void Indietro(View v){
		if(start>9){
			start-=10;
			compila_lista(start);
		}
	}
	/**
	 * input is assigned only in Cerca, so this relies on the search bar having been opened.
	 */
	public void CancellaTesto(View v){
		input.setText("");
	}
	/**
	 * The radius is always stored in kilometres; only an English locale shows miles and sets
	 * fattore to convert.
	 */
	public void Distanza(View v){
		CharSequence[] items;
		if(lang.contains("en")){
			items = new CharSequence[]{"1 Mile", "2 Miles", "5 Miles", "10 Miles"};
			fattore = 0.621371192;
		}else{
			items = new CharSequence[]{"1 Km", "2 Km", "5 Km", "10 Km"};
			fattore = 1;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.imp_distanza);
		builder.setSingleChoiceItems(items, radio, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0){
					km = 1;
				}
				if(item == 1){
					km = 2;
				}
				if(item == 2){
					km = 5;
				}
				if(item == 3){
					km = 10;
				}
				// Example: in an English locale, item 2 gives km = 5 / 0.621371192 ≈ 8.047.
				km /= fattore;
				// Without a position the new radius is just kept for the next search; with one,
				// the list is rebuilt from page one.
				if(lat!=1234567890){
					start = 0;
					new CompilaLista().execute();
				}
				// radio keeps the last choice so the dialog reopens with it checked.
				radio = item;
				alert.dismiss();
			}
		});
		alert = builder.create();
		alert.show();

	}
	public void pressioneCerca(View V){
		lay_cerca.setVisibility(View.GONE);
		titoloAct.setVisibility(View.VISIBLE);
		new CercaCitta().execute();
	}
	
	/**
	 * Location updates stop here so a later GPS fix cannot overwrite the geocoded city position.
	 */
	public void Cerca(View v){
		if(locationManager != null){
			locationManager.removeUpdates(locationListener);
		}
		lay_cerca.setVisibility(View.VISIBLE);
		Refresh.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		
		titoloAct.setVisibility(View.GONE);
		cerca.setVisibility(View.GONE);
		
		input = (EditText) findViewById(R.id.campo_ricerca);
		input.requestFocus();
		input.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					pressioneCerca(null);
					handled = true;
				}
				return handled;
			}
		});
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}
	
	
	/**
	 * GPS is preferred and the network provider is used only when GPS is off. Fixes are delivered
	 * at most once a minute and after 50 m of movement. If neither provider is enabled, nothing is
	 * registered and the dialog offers the location settings screen.
	 */
	public void locationRequest(){
		locationManager =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;

		// Any exception from the provider check is treated as the provider being disabled.
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}
		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}
		Toast toastLOCATION = Toast.makeText(myApp, R.string.toast_position, Toast.LENGTH_SHORT);
		toastLOCATION.show();

		long tempoAggiornamento = 1000*60;//1 volta al minuto
		if(gps_enabled){
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, tempoAggiornamento, 50, this);
			Log.i("PROVIDER", "GPS");
		}
		else if(network_enabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, tempoAggiornamento, 50, this);
			Log.i("PROVIDER", "NETWORK");	                    
		}

		if((gps_enabled || network_enabled) == false){

			AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
			builder.setTitle(R.string.attenzione);
			builder.setMessage(R.string.dialog_pos)
			.setCancelable(false)
			.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					myApp.startActivity(intent);
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	 
	/**
	 * Matching is a case-sensitive substring test on the file name. Name maps to itself, so the
	 * table is used as a set. A missing or unreadable directory makes listFiles return null and
	 * yields an empty table.
	 */
	private Hashtable<String, String> listaOffline(String type){
		Hashtable<String, String> list = new Hashtable<String, String>();
		String  DB_PATH = Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB;

		File dir = new File(DB_PATH);
		File[] filelist = dir.listFiles();

		if(filelist != null){
			for(int i=0; i<filelist.length; i++){
				if (filelist[i].getName().contains(type)) {
					list.put(filelist[i].getName(), filelist[i].getName());
				}
			}
			return list;
		}
		return list;
	}

	public class CompilaLista extends AsyncTask<String, Void, String>{

		protected void onPreExecute(){
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			Refresh.setVisibility(View.GONE);
		}

		protected void onPostExecute(String result){
			mProgress.setVisibility(View.GONE);
			Refresh.setVisibility(View.VISIBLE);
		}

		/**
		 * search() fills the shared lists on the worker thread. Drawing is posted to the UI thread
		 * and always starts at page one.
		 */
		protected String doInBackground(String... arg0) {
			search();
			act.runOnUiThread(new Runnable() {
				public void run() {
					compila_lista(0);
				}
			});
			return null;
		}

	}

	public class CercaCitta extends AsyncTask<String, Void, String>{

		protected void onPreExecute(){
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			Refresh.setVisibility(View.GONE);
		}

		protected void onPostExecute(String result){
			titoloAct.setVisibility(View.VISIBLE);
			cerca.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... arg0) {
			// Hides the keyboard and stops location updates before geocoding the typed text.
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
			if(locationManager != null){
				locationManager.removeUpdates(locationListener);
			}
			Geocoder myGeocoder = new Geocoder(myApp);
			try {
				// Only the best match is requested; its coordinates replace lat/lng and reset
				// paging.
				List<Address> result = myGeocoder.getFromLocationName(input.getText().toString(), 1);
				if(result != null && !result.isEmpty()){ 
					trovato = true;
					lat = result.get(0).getLatitude();
					lng = result.get(0).getLongitude();
					start = 0;
					myPoint = new MyMapPoint(lat, lng);
				}else{
					trovato = false;
				}
			} catch (IOException e) {
				// error separates a geocoder failure from a search that found nothing, so each
				// gets its own toast.
				error = true;
				e.printStackTrace();
			}

			act.runOnUiThread(new Runnable() {
				public void run() {
					Refresh.setVisibility(View.GONE);
					lay_cerca.setVisibility(View.GONE);
					mProgress.setVisibility(View.GONE);
					if(trovato){
						input.setText("");
						Toast.makeText(Activity_NearPDI.this, getResources().getString(R.string.city_found), Toast.LENGTH_LONG).show();
						new CompilaLista().execute();
					}else{
						if(!error){
							Toast.makeText(Activity_NearPDI.this, getResources().getString(R.string.city_not_found), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(myApp, getResources().getString(R.string.city_error), Toast.LENGTH_LONG).show();
						}
					}
					// Both flags are cleared after use so the next city search starts from a known
					// state.
					error = false;
					trovato = false;
				}
			});
			return null;
		}
	}

	/**
	 * Draws rows start to max-1, at most ten. With tot=23 and start=20, 23>30 fails so max=23 and
	 * the label reads "23 … 21-23". When tot is ten or less, max is tot and one page shows
	 * everything.
	 */
	private void compila_lista(int start){
		view_poi.removeAllViewsInLayout();
		int max = tot;
		if(tot>10){
			if(tot>(start+10)){
				max = start+10;
			}else{
				max = tot;
			}
		}
		for(int i=start; i<max; i++){
			LinearLayout item;
			// Only the row at index 0 passes true as the last argument to ViewPDI_item.
			if(i==0){
				item = new ViewPDI_item(myApp, nomi.get(i), other.get(i), type.get(i), lng, lat, Double.parseDouble(position.get(i).split("!")[0]), Double.parseDouble(position.get(i).split("!")[1]), offline_content, image_content, true);
			}else{
				item = new ViewPDI_item(myApp, nomi.get(i), other.get(i), type.get(i), lng, lat, Double.parseDouble(position.get(i).split("!")[0]), Double.parseDouble(position.get(i).split("!")[1]), offline_content, image_content, false);
			}
			view_poi.addView(item);
		}
		view_poi.setLayoutAnimation(controller);
		countTv.setText(tot+" "+getResources().getString(R.string.near_pdi)+" "+(start+1)+"-"+max);
		// Each redraw scrolls back to the top so a new page is not shown mid-list.
		scroll_poi.fullScroll(ScrollView.FOCUS_UP);
		scroll_poi.invalidate();
	}

	/**
	 * A first back press closes the search bar and restores the toolbar; only a second one leaves
	 * the screen.
	 */
	public void onBackPressed() {
		if(lay_cerca.getVisibility() == View.VISIBLE){
			lay_cerca.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				Refresh.setVisibility(View.VISIBLE);
				titoloAct.setVisibility(View.VISIBLE);
				cerca.setVisibility(View.VISIBLE);
		}else{
			if(locationManager != null){
				locationManager.removeUpdates(locationListener);
			}
			this.finish();
		}
	}

	/**
	 * The lists are cleared first, so a query with no rows leaves an empty list.
	 */
	public void search(){
		nomi.clear();
		other.clear();
		position.clear();
		type.clear();
		if(poi_pox.size() == 0){
			act.runOnUiThread(new Runnable() {
				public void run() {
					mProgress.setVisibility(View.GONE);
					Refresh.setVisibility(View.VISIBLE);
					new Dialog_scarica_pdi(Activity_NearPDI.this, myApp);
				}
			});
		}else{
			int i=0, ris=0;

			// try each POI database until one returns results
			while(ris==0 && i<poi_pox.size() && poi_pox.size()>0){
				// From the second pass on, the previous database and cursor are still open and
				// must be closed before they are replaced.
				if(i>0){
					db.close();
					c.close();
				}
				db = new MyDatabase(getApplicationContext(), poi_pox.get(i).toString());
				db.open();
				c = db.cercaPDI(lat, lng, km);
				ris = c.getCount();
				i++;
			}
			int name = c.getColumnIndex("name");
			int other_ = c.getColumnIndex("other");
			int type_ = c.getColumnIndex("type");
			int field3 = c.getColumnIndex("field3");//lat
			int field2 = c.getColumnIndex("field2");//lng

			// tot counts every row, but reading starts at row start. Every caller of CompilaLista
			// sets start to 0 first, so all rows are loaded.
			tot = c.getCount();
			if (c.moveToFirst()){
				c.moveToPosition(start);
				// myPoint is refilled with the same rows as the lists, using the field3 value
				// first and the field2 value second.
				myPoint.erase();
				do{
					nomi.add(c.getString(name));
					type.add(c.getString(type_));
					other.add(c.getString(other_));
					position.add(c.getString(field2)+"!"+c.getString(field3));
					myPoint.put(c.getString(field3), c.getString(field2), c.getString(name), c.getString(type_));
				}while (c.moveToNext());
			}
			c.close();
			db.close();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			myPoint = new MyMapPoint(lat, lng);
			Log.d("CERCA","CAMBIO DI POSIZIONE");
			start = 0;
			new CompilaLista().execute();
		}
	}

	@Override
	protected void onDestroy() {
		if(locationManager != null){
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Provider and status changes are ignored; only onLocationChanged drives the list.
	 */
	public void onProviderDisabled(String provider) {}

	public void onProviderEnabled(String provider) {}

	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
