/*
 * Shows one section of a remote site in a WebView, starting from the address passed as the "url"
 * intent extra, with the screen title picked by which word that address contains. The three tab
 * methods each clear the WebView history, load a fixed page and restyle the buttons so that only
 * the pressed one looks selected. MyWebViewClient keeps every link inside this WebView and swaps
 * in a local error page when a load fails. MyWebChromeClient shows the progress frame and hides
 * the share button until loading reaches 100, and closes the screen when no network is available.
 * Back walks WebView history before leaving, and Share builds a link from the current page's
 * address.
 */
package globe.trotter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.utils.CheckNetwork;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_CaricaDaSito extends Activity{

	// vars
	private WebView browser = null;
	private FrameLayout mProgress;
	/**
	 * url keeps the starting address; Share compares the WebView's current address with it to
	 * decide where to cut the shared path.
	 */
	private String url,text;
	private Button viaggi;
	private Button news;
	private Button foto;
	private TextView titoloAct;
	private ImageButton share;
	// On create
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_foto_news_viaggi);
		// instanze
		share=(ImageButton)findViewById(R.id.share2);
		mProgress = (FrameLayout) findViewById(R.id.frameProgress);
		viaggi=(Button) findViewById(R.id.button1);
		news=(Button) findViewById(R.id.button3);
		foto=(Button) findViewById(R.id.button2);
		titoloAct=(TextView)findViewById(R.id.titoloAct);

		Bundle extras = getIntent().getExtras();
		url=null;
		if(extras !=null)
		{
			url= extras.getString("url");
			// The tests run in order: "viaggi" first, then "news", and anything else gets the
			// photos title, so an address containing both words is titled as viaggi.
			if(url.contains("viaggi"))
				text=getResources().getString(R.string.viaggi);
			else
			if(url.contains("news"))
				text=getResources().getString(R.string.news);
			else
				text=getResources().getString(R.string.foto);
		}
		titoloAct.setText(text);
		
		browser = (WebView)findViewById(R.id.webview);
		// web enable
		browser.getSettings().setJavaScriptEnabled(true);
		// cache normale
		browser.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// nuovo url caricato
		browser.loadUrl(url);
		
		// viene bloccato l'intent di default
		browser.setWebViewClient(new MyWebViewClient());
		// Per il progress bar e per popup dialog
		browser.setWebChromeClient(new MyWebChromeClient());

	}
	// web view client
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the address in the same view and returning true keeps navigation here rather
			// than in another app, and each such page joins the history that onKeyDown walks back
			// through.
			view.loadUrl(url);
			return true;
		}
		// quando va in errore
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Replaces the failed page with a short HTML message built from two string resources.
			browser.loadData("<h2>"+getResources().getString(R.string.browser_conn_fail)+ "</h2><h3>"+getResources().getString(R.string.browser_conn_check)+"</h3>","text/html","utf-8");
		}
	}
	// condivido l'url
	public void Share(View v){
		String share_url="";
		//per share
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String base_url="http://www.travelsite.example/";
		// On a page other than the start, the text after the first "=" is appended to base_url; on
		// the start page, the text after the first "_" is used. For example, "...php?id=42" shares
		// base_url + "42". If the character is absent, indexOf gives -1, the cut starts at 0, and
		// the whole address is appended.
		if(!browser.getUrl().equals(url))
			share_url=browser.getUrl().substring(browser.getUrl().indexOf("=")+1);
		else
			share_url=browser.getUrl().substring(browser.getUrl().indexOf("_")+1);
		Log.w("share",browser.getUrl());
		// oggetto e url da condivide
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Guarda questo articolo");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, base_url+share_url);
		// sharing intent
		startActivity(Intent.createChooser(shareIntent, "Share"));

	}

	// exit
	public void Back(View v){
		finish();
	}
	// per tornare indietro
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret =true;
		// Back steps through WebView history while there is any. Any other key, or back with no
		// history left, clears the cache, including disk files, and falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) 
			browser.goBack();
		else
		{
			// rimuovo la cache
			browser.clearCache(true);
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	// mostro le news dal sito web
	public void news(View v){
		// The history is cleared before switching tabs so that pages from the previous tab drop
		// out of the back list. viaggi and foto follow the same steps.
		browser.clearHistory();
		browser.loadUrl("http://www.travelsite.example/mobile/mobile_news.php");
		// The pressed button gets the selected bottom drawable and a bold face, and the other two
		// are reset to the plain drawable and the default face.
		news.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_sel);
		news.setTypeface(Typeface.DEFAULT_BOLD);
		viaggi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		viaggi.setTypeface(Typeface.DEFAULT);
		foto.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		foto.setTypeface(Typeface.DEFAULT);
	}
	// Mostro i viaggi dal sito web
	public void viaggi(View v){
		browser.clearHistory();
		browser.loadUrl("http://www.travelsite.example/mobile/mobile_viaggi.php");
		viaggi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_sel);
		viaggi.setTypeface(Typeface.DEFAULT_BOLD);	
		news.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		news.setTypeface(Typeface.DEFAULT);
		foto.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		foto.setTypeface(Typeface.DEFAULT);
	}
	// Mostro le foto dal sito
	public void foto(View v){
		browser.clearHistory();
		browser.loadUrl("http://www.travelsite.example/mobile/mobile_foto.php");
		foto.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_sel);
		foto.setTypeface(Typeface.DEFAULT_BOLD);
		viaggi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		viaggi.setTypeface(Typeface.DEFAULT);
		news.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_not_sel);
		news.setTypeface(Typeface.DEFAULT);
	}

	private class MyWebChromeClient extends WebChromeClient {
		// quando cambia il progresso
		@Override
		public void onProgressChanged(WebView view, int progress){
			// This check runs on every progress update. After finish() the method still goes on to
			// the visibility updates below.
			if(!CheckNetwork.isNetworkAvailable(Activity_CaricaDaSito.this))
			{
				Toast toast =  Toast.makeText(getApplicationContext(),R.string.toast_conn_not,Toast.LENGTH_LONG);
				toast.show();
				finish();
			}
			// Every update below 100 shows the progress frame and hides share. At 100 both are
			// reversed, so sharing is offered only for a fully loaded page.
			mProgress.setVisibility(View.VISIBLE);
			share.setVisibility(View.GONE);
			if(progress == 100)
			{
				mProgress.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);
			}
		}
	}
}
