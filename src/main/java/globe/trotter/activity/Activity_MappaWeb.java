/*
 * Shows, in a JavaScript-enabled WebView, the page whose address arrives in the "url" intent
 * extra. Links tapped in the page load in the same WebView, and back presses walk its history
 * before leaving. Load errors replace the page with a short HTML message built from string
 * resources. The chrome client drives the progress overlay on each progress tick and closes the
 * activity with a toast when no network is available.
 */
package globe.trotter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.utils.CheckNetwork;

@SuppressLint("SetJavaScriptEnabled") public class Activity_MappaWeb extends Activity {

	/** Methods  **/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mappaweb);
		
	    mProgress=(FrameLayout) findViewById(R.id.frameProgress);
	        
	    titoloAct=(TextView) findViewById(R.id.titoloAct);
	    
	    Bundle extras = getIntent().getExtras(); 
	    // Stays null when the intent has no extras or no "url" key.
	    url=null;
	    if(extras !=null)
	    {
	        url= extras.getString("url");
	    }

	    titoloAct.setText(R.string.mappa);

	    browser=(WebView) findViewById(R.id.webview);
	    
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		browser.loadUrl(url);
		browser.setWebViewClient(new MyWebViewClient());
		browser.setWebChromeClient(new MyWebChromeClient());
		
	}
	
	/** Variables **/
		
	private WebView browser=null;
	private String url;
	private FrameLayout mProgress;
	private TextView titoloAct;


	/** FUNCTION **/
	
	public void Back(View v){
		this.finish();
		
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when no history is left does it clear
		// the cache, including disk files, and let the default handler close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) 
		{
			browser.goBack();
		}
		else{
			if (keyCode == KeyEvent.KEYCODE_BACK) browser.clearCache(true);
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loading the URL here and returning true keeps navigation inside this WebView rather
			// than handing the link elsewhere.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String htmlData = "<h2>"+getResources().getString(R.string.browser_conn_fail)+"</h2><h3>"+getResources().getString(R.string.browser_conn_check)+"</h3>";
			// The failing page is replaced by the message; errorCode, description and failingUrl
			// are not used.
			browser.loadData(htmlData, "text/html", "utf-8");
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Connectivity is checked on every progress tick; with no network, a long toast is
			// shown and the activity finishes.
			if(!CheckNetwork.isNetworkAvailable(Activity_MappaWeb.this)) 
			{
				Toast toast = Toast.makeText(getApplicationContext(),R.string.toast_conn_not, Toast.LENGTH_LONG);
				toast.show();
				Activity_MappaWeb.this.finish();
			}
			
			// The overlay is shown on each tick and hidden only at 100 percent, so it stays
			// visible for the whole load.
			mProgress.setVisibility(View.VISIBLE);
			

			if (progress == 100) {
				mProgress.setVisibility(View.GONE);
			}
		}
	}

	
	
}
