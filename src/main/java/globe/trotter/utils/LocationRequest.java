package globe.trotter.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import globe.trotter.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class LocationRequest.
 */
public class LocationRequest {

	// flag for GPS status
	/** The gps_enabled. */
	private static boolean gps_enabled = false;

	// flag for network status
	/** The network_enabled. */
	private static boolean network_enabled = false;
	
	/** The id_request. */
	private static int id_request;
	
	/** The meter. */
	private static int meter;
	
	/** The sec. */
	private static int sec;
	
	/** The lang. */
	private static String lang;
	
	/** The browser. */
	private static WebView browser;
	
	/** The my app. */
	private static Context myApp;
	
	/** The lng. */
	private static double lat = 123, lng = 123;
	
	/** The location manager. */
	private static LocationManager
    locationManager;
	
	/** The location listener. */
	private static LocationListener locationListener;

	/**
	 * Location request.
	 *
	 * @param ctx the ctx
	 * @param webview the webview
	 * @param language the language
	 * @param request the request
	 * @param m the m
	 * @param s the s
	 */
	public static void locationRequest(Context ctx, WebView webview, String language, int request, int m, int s)
	{
		browser = webview;
		lang = language;
		id_request = request;
		meter = m;
		sec = s;

		locationRequest(ctx);
	}

	/**
	 * Location request.
	 *
	 * @param ctx the ctx
	 * @param timer the timer
	 * @param request the request
	 */
	public static void locationRequest(Context ctx, CountDownTimer timer, int request)
	{
		id_request = request;

		locationRequest(ctx);
	}

	/**
	 * Latitude.
	 *
	 * @return the double
	 */
	public static double latitude()
	{	
		return lat;
	}

	/**
	 * Longitude.
	 *
	 * @return the double
	 */
	public static double longitude()
	{
		return lng;
	}

	/**
	 * Location request.
	 *
	 * @param ctx the ctx
	 */
	public static void locationRequest(Context ctx)
	{
		myApp = ctx;

		locationManager = (LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE);

	       // Define a listener that responds to location updates
	       locationListener = new LocationListener() 
	       {
	           public void onLocationChanged(Location location) 
	           {
	               if (location != null) 
	               {
	       			lat = location.getLatitude();
	                lng = location.getLongitude();
	                
	                if(id_request == 1)
	                	aggiorna_wiki();
	                if(id_request == 2)
	                {
						locationManager.removeUpdates(locationListener);
						
	                	aggiorna_hotel();

	        	   		Toast toastGPSA = Toast.makeText(myApp, R.string.toast_position_find, Toast.LENGTH_SHORT);
	        	   		
	        	   		toastGPSA.show();
	                }
	               }
	           }

			public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}
	       };
	       
	       // getting GPS status
	       try{ gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);} catch(Exception ex){}
	       
	       // getting network status
	       try{ network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);} catch(Exception ex){}
	       
	       // TOAST: sto cercando la posizione...
		   Toast toastLOCATION = Toast.makeText(myApp, R.string.toast_position, Toast.LENGTH_SHORT);
		   
		   toastLOCATION.show();
	      
		// don't start listeners if no provider is enabled
		if (gps_enabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 50, locationListener);
			Log.i("PROVIDER", "GPS");

		} else if (network_enabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 50, locationListener);
			Log.i("PROVIDER", "NETWORK");
		}

		// Show dialog when neither GPS information nor Location Information is enabled.
		if (!gps_enabled && !network_enabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(myApp);

			builder.setTitle(R.string.attenzione);

			builder.setMessage(R.string.dialog_pos).setCancelable(false)
					.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							myApp.startActivity(intent);
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// la posizione non viene trovata qui
		}
	}
	
	/**
	 * Aggiorna_wiki.
	 */
	private static void aggiorna_wiki()
	{
		browser.loadUrl("https://www.travelguide.example/mobile/wikipedia.php?lat="+lat+"&lng="+
	    		lng+"&language="+lang);
	}
	
	/**
	 * Aggiorna_hotel.
	 */
	private static void aggiorna_hotel()
	{
		int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
	    int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
	    int month = Integer.parseInt(new SimpleDateFormat("M").format(new Date()));
	    
	    String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	    
	    int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
	    
	    int next_day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date().getTime() + MILLIS_IN_DAY));
	    int next_month = Integer.parseInt(new SimpleDateFormat("M").format(new Date().getTime() + MILLIS_IN_DAY));
	    int next_year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date().getTime() + MILLIS_IN_DAY));

	    String url = "http://www.booking.com/searchresults.html?device_features=&src=index&si=ai%2Cco%2Cci%2Cre%2Cdi"+ 
			"&rows=10&error_url=http%3A%2F%2Fwww.booking.com%2Findex.it.html%3Faid%3DYOUR_AFFILIATE_ID%3Bsid%3DYOUR_SESSION_ID"+ 
			"%3Bdcid%3D1%3B&order=&aid=YOUR_AFFILIATE_ID&dcid=1&sid=YOUR_SESSION_ID"+ 
			"&ss=&latitude="+lat+"&longitude="+lng+"&checkin_monthday="+day+"&checkin_year_month="+year+"-"+month+""+ 
			"&checkout_monthday="+next_day+"&checkout_year_month="+next_year+"-"+next_month+"&ci_date="+data+"&num_nights=1&co_date=&offset=0";
	    
	    browser.loadUrl(url);
	}
	
	/**
	 * Finish.
	 */
	public static void finish()
	{
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}
}
