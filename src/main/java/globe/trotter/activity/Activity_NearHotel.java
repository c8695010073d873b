/*
 * Shows nearby hotels in a WebView that LocationRequest.locationRequest fills, given this context,
 * the WebView, the device language and fixed numeric arguments. onCreate starts two countdown
 * timers. One closes the screen after 30 seconds unless a page starts loading first; the other
 * hides the progress overlay and shows the refresh button after 5 seconds. When a page finishes,
 * its URL is saved, and Avanti/Indietro page through results by rewriting its offset value in
 * steps of 10. LocationRequest.finish is called on the back key, in Back and in onDestroy.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.utils.CheckNetwork;
import globe.trotter.utils.LocationRequest;

import java.util.Locale;

public class Activity_NearHotel extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_near_hotel);
		
		((TextView) findViewById(R.id.titoloAct)).setText(R.string.hotel);
		
		refresh=(ImageButton) findViewById(R.id.ref);
		avanti=(ImageButton) findViewById(R.id.button_fw);
		indietro=(ImageButton) findViewById(R.id.button_bk);
		
		mProgress=(FrameLayout) findViewById(R.id.frameProgress);
		
		browser=(WebView) findViewById(R.id.webview2);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebChromeClient(new MyWebChromeClient());
		browser.setWebViewClient(new MyWebViewClient());
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// The timers start before the location request, so the 30-second limit covers the whole
		// position lookup.
		timer();
		
		// Lowercase ISO language code of the default locale, such as "it", passed on to the
		// location request.
		lang=Locale.getDefault().getLanguage();

	     // Built once and shown again by the paging handlers.
	     toastLOADING = Toast.makeText(getApplicationContext(), R.string.toast_refresh, Toast.LENGTH_LONG);
		 
		LocationRequest.locationRequest(myApp, browser,lang,2,0,0);
		
	}

	public void timer(){
		
		// The ticks are ignored; onFinish runs only if neither the first progress callback nor
		// onDestroy cancels this timer within 30000 ms.
		timeToLive= new CountDownTimer(30000, 1000) {
		    public void onTick(long millisUntilFinished) 
		    { 
		    }

		     public void onFinish() 
		     {
		    	 Toast toastGPSAA = Toast.makeText(getApplicationContext(), R.string.toast_position_not_find, Toast.LENGTH_LONG);
		    	 toastGPSAA.show();
		    	 finish();
		    	 }
		  };
		  
		  
		  // Hides the overlay after 5 seconds even if nothing has loaded, so the refresh button
		  // becomes reachable.
		  timeToView=new CountDownTimer(5000, 1000) {
			    public void onTick(long millisUntilFinished) 
			    { 
			    }

			     public void onFinish() 
			     {
			    	 mProgress.setVisibility(View.GONE);
			    	 refresh.setVisibility(View.VISIBLE);
			    }
			  };
		  timeToLive.start();
		  timeToView.start();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key releases the location request but is not consumed, so the default handling
		// still closes the activity, and onDestroy then calls LocationRequest.finish again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			LocationRequest.finish();	
		}
				
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Context reference to this activity, passed to both location request calls.
	 */
	final Context myApp = this;
	
	WebView browser=null;
	/**
	 * Empty until a page finishes loading; the paging handlers rewrite and reload this saved
	 * address.
	 */
	String url="";
	String lang;
	
	ImageButton avanti=null;
	ImageButton indietro=null;
	
	LocationManager locationManager=null;
	LocationListener locationListener=null;
	
	CountDownTimer timeToLive;
	CountDownTimer timeToView;
	
	double lng;
	double lat;
	/**
	 * Result offset of the page shown, changed in steps of 10 and reset to 0 by Refresh.
	 */
	int offsetint=0;
	
	FrameLayout mProgress;
	boolean finito=false;
	ImageButton refresh=null;
	
	Toast toastLOADING;
	
	private class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress) 
		{
			// A page loads only once a position is found, so the timeout no longer applies.
			timeToLive.cancel();
			// Each tick shows the overlay and hides refresh; both are swapped back only at 100
			// percent.
			mProgress.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);

			 
			if (progress == 100)
			{ 
				mProgress.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);

				 
			 // The URL is captured only at 100 percent, so paging always starts from the last
			 // fully loaded page.
			 url=browser.getUrl();
			 finito=true;
			 
			  // Hide the trailing divs, the footer and the pagination bar of the loaded page
			  browser.loadUrl("javascript:(function(){javascript:var lista_td = document.getElementsByTagName('div');for(i=lista_td.length-14; i < lista_td.length; i++){lista_td.item(i).style.display='none';var vuoto='none';document.getElementById('footer').style.display=vuoto;document.getElementById('bar_pagination').style.display=vuoto;}})();");

			}
		}

	}
	
	private class MyWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			   // Every navigation the page starts is blocked in this WebView and sent to the
			   // system as a VIEW intent; startActivity throws ActivityNotFoundException when no
			   // app handles the URI.
			   Uri uri = Uri.parse(url);
			   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			   startActivity(intent);
			   return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			String htmlData = "<h2>"+getResources().getString(R.string.browser_conn_fail)+"</h2><h3>"+getResources().getString(R.string.browser_conn_check)+"</h3>";
			browser.loadData(htmlData, "text/html", "utf-8");
		}
	}
	
	public void Indietro(View v){
		 if(!CheckNetwork.isNetworkAvailable(this)) 
		 {
			Toast toast = Toast.makeText(getApplicationContext(),R.string.toast_conn_not, Toast.LENGTH_LONG);
			toast.show();
		 }
		 else{
			 try{
				// Paging back stops at 0. From 10 the URL becomes offset=0; at 0 nothing is loaded
				// and no toast appears.
				if(offsetint>0){
					offsetint-=10;
					
					// replaceAll rewrites every "offset=" followed by any digits, none included.
					// For example "...offset=20" with offsetint 10 becomes "...offset=10". A URL
					// without that parameter reloads unchanged.
					url=url.replaceAll("offset=[0-9]*", "offset="+offsetint);
					browser.loadUrl(url);
					toastLOADING.show();
				
				}
			 }
			   catch(Exception e){
				   e.printStackTrace();
			   }
		 }
		
		
	}
	
	public void Avanti(View v){

		 if(!CheckNetwork.isNetworkAvailable(this)) 
		 {
			Toast toast = Toast.makeText(getApplicationContext(),R.string.toast_conn_not, Toast.LENGTH_LONG);
			toast.show();
		 }
		 else{
			 // Here the toast shows before the load, whereas Indietro shows it only after a load
			 // has started.
			 toastLOADING.show();
			 try{
					// There is no upper bound: each tap adds 10, so 0 becomes 10 and then 20, and
					// the counter grows even when the URL has no offset to rewrite.
					offsetint+=10;
					url=url.replaceAll("offset=[0-9]*", "offset="+offsetint);
					browser.loadUrl(url);
					
				}
			   catch(Exception e){
				   e.printStackTrace();
			   }
		}
		
	
		
	}
	
	public void Back(View v){
		LocationRequest.finish();
		finish();
	}
	
	@Override
	protected void onDestroy(){
		LocationRequest.finish();
		// Cancelling both timers keeps their onFinish from touching views or calling finish after
		// destruction.
		timeToLive.cancel();
		timeToView.cancel();
		super.onDestroy();
	}
	
	public void Refresh(View v){
		 Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_refresh, Toast.LENGTH_SHORT);
		toast.show();
		// Paging restarts at 0 and the lookup reruns with the same arguments as in onCreate. The
		// timers are not restarted, so no new 30-second limit applies.
		offsetint=0;
		LocationRequest.locationRequest(myApp, browser,lang,2,0,0);

	}

}
