package globe.trotter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.augmented_reality.activity.DemoWiki;

import globe.trotter.R;
import globe.trotter.utils.LocationRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * In questa activity è gestito il caricamento delle pagine di Wikipedia e gli eventuali link richiesti dall'utente
 *
 */
public class Activity_NearWiki extends Activity{

	final Context myApp = this;
	
	WebView browser = null;									// Web View in cui verrà caricata la lista dei punti di interesse
	Activity act;											// Istanza di Activity
	
	String lang;											// Linguaggio corrente
	String url = "";										// Url della pagina richiesta al server
	double  lat;											// Latitudine posizione richiesta
	double lng;												// Longitudine posizione richiesta
	boolean finito = false;									// Gestione finito caricamento pagina
	boolean trovato = false;								// Boolean trovato
	
	TextView countTv;										// TextView del conteggio dei punti di interesse trovati	
	LinearLayout layout_opzioni = null;						// Layout in cui sono inserite le icone di refresh
	ImageButton refresh = null;								// Bottone di refresh
	ImageButton avanti = null;								// Bottone di Avanti
	ImageButton indietro = null;							// Bottone di Indietro
	FrameLayout mProgress;									// Layout del Progress Bar	
	AlertDialog alert = null;								// AlertDialog del Radio Button Distanza
	
	String carica_mappa = "";								// Url della mappa da caricare
	String avanti_str = "";									// Url della pagina Avanti
	String indietro_str = "";								// Url della pagina Indietro
	String title;											// Titolo delle pagine di wikipedia
	
	TextView titoloAct;										// Titolo Action Bar
	ImageButton cerca;										// Bottone di Cerca
	
	LinearLayout lay_cerca;									// Layout di ricerca
	EditText input;											// Campo di testo di inserimento città
	
	int radio = 2;											// Indice del radio button 
	private double fattore;									// Fattore di conversione del raggio

	/**
	 * Metodo che richiama il modulo per la realtà aumentata di AR Wiki
	 * @param v
	 */
	public void AR(View v) {

		Intent intent = new Intent (this, DemoWiki.class);
		startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Medota richiamato quando la view viene creata
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_near_wiki);

		titoloAct = (TextView) findViewById(R.id.titoloAct);													// Riferimento al Titolo dell'Activity
		titoloAct.setText(R.string.wiki);																		// Titolo dell'Activity
		refresh = (ImageButton) findViewById(R.id.ref);															// Riferimento al bottone di Refresh
		avanti = (ImageButton) findViewById(R.id.button_fw);													// Riferimento al bottone di Avanti
		indietro = (ImageButton) findViewById(R.id.button_bk);													// Riferimento al bottone di Indietro
		countTv = (TextView) findViewById(R.id.productsTv);														// Riferimento al TextView che indica il numero di punti di interesse trovati
		lay_cerca = (LinearLayout) findViewById(R.id.layout_ricerca);											// Riferimento al Layout Ricerca
		cerca = (ImageButton) findViewById(R.id.cerca);															// Riferimento al bottone di Cerca
		act = this;																								// Riferimento all'Activity corrente
		
		TextView near = (TextView) findViewById(R.id.subtitle);													// Riferimento al TextView che indica il sottotitolo
		near.setText(getResources().getString(R.string.list_of_poi_title)+ " "+ getResources().getString(R.string.wiki));				// Imposta il Sottotitolo
		
		avanti.setClickable(false);																				// Imposta il bottone di avanti non cliccabile
		indietro.setClickable(false);																			// Imposta il bottone di indietro non cliccabile

		lang = Locale.getDefault().getLanguage();																// Prende il valore del linguaggio corrente

		layout_opzioni = (LinearLayout) findViewById(R.id.linearLayout4);										// Riferimento al Layout delle Opzioni
		mProgress = (FrameLayout) findViewById(R.id.frameProgress);												// Riferimento al Message Box
		browser = (WebView) findViewById(R.id.webview);															// Riferimento alla WebView
		WebSettings webSettings = browser.getSettings();														// Riferimento alla funzionalità della WebView
		webSettings.setJavaScriptEnabled(true);																	// Abilitazione di Javascript

		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");									// Crea l'interfaccia Javascript

		browser.setWebChromeClient(new MyWebChromeClient());													// Crea il WebChromeClient
		browser.setWebViewClient(new MyWebViewClient());														// Crea il WebViewClient
		browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);											// Imposta Overlay Interno alla WebView

		LocationRequest.locationRequest(myApp,browser,lang,1,0,0);												// Chiamata alla LocationRequest
	}

	@Override
	public boolean onSearchRequested() {
		Cerca(null);														// Alla pressioen attraverso tastiera imposta il layout di ricerca
		return true;
	}

	@Override
	public void onBackPressed() {
		if(lay_cerca.getVisibility() == View.VISIBLE) {						// Se il layout di ricerca è visibile
			lay_cerca.setVisibility(View.GONE);								// Imposta il layout di ricerca non visibile
			mProgress.setVisibility(View.GONE);								// Imposta il messagge box non visibile
			refresh.setVisibility(View.VISIBLE);							// Imposta il bottone di refresh visibile
			titoloAct.setVisibility(View.VISIBLE);							// Imposta la visibilità al Titolo
			cerca.setVisibility(View.VISIBLE);								// Imposta la visibilità al bottone di cerca
		} 
		else {
			LocationRequest.finish();										// Termina le Chiamate di LocatonRequest
			finish();														// Termina l'Activity
		}
	}

	/**
	 * Metodo che carica la Mappa
	 * @param v
	 */
	public void Mappa(View v){
		if(trovato == true){
			carica_mappa = Html.fromHtml(carica_mappa).toString();						// Url da passare alla Web View
			carica_mappa = carica_mappa.replaceAll("[<>%$'\"]",""); 					// Eliminiamo i possibili caratteri non validi
			Intent intent = new Intent(this,Activity_MappaWeb.class);					// Richiamo l'Activity per la visione web della mappa
			intent.putExtra("url",carica_mappa);										// Aggiungo all'Intent l'url da caricare
			Log.i("mappa",carica_mappa);
			startActivity(intent);
		}
	}

	/**
	 * Metodo che torna indietro nella WebView
	 * @param v
	 */
	public void Indietro (View v){

		if(indietro_str.length()>0) {								// Se l'url è più di 0
			browser.goBack();										// Torniamo indietro di una pagina
		}

	}

	/**
	 * Metodo che va avanti di una pagina nella WebView
	 * @param v
	 */
	public void Avanti (View v){

		if(avanti_str.length()>0){									// Se l'url è più di 0	

			browser.loadUrl(avanti_str);							// Carichiamo l'Url Avanti
		}

	}

	/**
	 * Metodo che gestisce la distanza di ricerca di articoli di Wikipedia
	 * @param v
	 */
	public void Distanza (View v){

		final CharSequence[] items;													// Items dell'AlertDialog

		if(lang.contains("en")){													// Se inglese
			items = new CharSequence[] {"1 Mile", "2 Miles", "5 Miles", "10 Miles"};// Imposta i valori in miglia
			fattore = 0.621371192;													// Fattore di conversione	
		} else {																	// Altrimenti
			items = new CharSequence[] {"1 Km", "2 Km", "5 Km", "10 Km"};			// Imposta i valori in chilometri
			fattore = 1;															// Fattore di conversione
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.imp_distanza);

		builder.setSingleChoiceItems(items, radio, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(finito){															// Se la pagina è caricata
					if(item==0){													// In base all'opzione scelta richiamiamo l'url a seconda del fattore
						browser.loadUrl(url+"&radius="+(1/fattore));
					}
					if(item==1){
						browser.loadUrl(url+"&radius="+(2/fattore));
					}
					if(item==2){
						browser.loadUrl(url+"&radius="+(5/fattore));
					}
					if(item==3){
						browser.loadUrl(url+"&radius="+(10/fattore));
					}

					mProgress.setVisibility(View.VISIBLE);							// Rendiamo visibile il progress bar
					refresh.setVisibility(View.GONE);								// Rendiamo il bottone non vsibile
					browser.clearHistory();											// Svuota la cronologia
					radio = item;													// Imposta il radio
					alert.dismiss();												// Dismettiamo il messaggio di AlertDialog

				}
			}
		});

		alert= builder.create();													// Creiamo l'AlertDialog
		alert.show();																// Visualizziamo l'AlertDialog

	}

	/**
	 * Metodo che gestisce il bottone di cerca
	 * @param v View corrente
	 */
	public void Cerca (View v){
		LocationRequest.finish();
		lay_cerca.setVisibility(View.VISIBLE);										// Rendiamo visibile il layout di ricerca
		refresh.setVisibility(View.GONE);											// Rendiamo invisibile il bottone di refresh
		mProgress.setVisibility(View.GONE);											// Rendiamo invisibile il progress bar
		titoloAct.setVisibility(View.GONE);											// Rendiamo invisibile la TextView del Titolo
		cerca.setVisibility(View.GONE);												// Rendiamo invisibile il bottone di cerca
		input = (EditText) findViewById(R.id.campo_ricerca);						// Rendiamo l'EditText utilizzabile
		input.requestFocus();
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {						// Alla pressione del pulsante "Cerca" della tastiera
					pressioneCerca(null);											// Richiamiamo il metodo "pressioneCerca"
					handled = true;
				}
				return handled;
			}
		});
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);					// Impostiamo la visibilità della tastiera

	}

	/**
	 * Metodo che gestisce la pressione del bottone cerca
	 */
	public void pressioneCerca(View v){

		LocationRequest.finish();
		Geocoder myGeocoder = new Geocoder(myApp);									// Riferimento al Geocoder
		List<Address> result;														// Lista di Address partendo dal testo inserito nell'EditText
		try {
			result = myGeocoder.getFromLocationName(input.getText().toString(), 1);	// Prende una lista con il nome della città cercata

			if (result == null || result.isEmpty()) {								// Se il risultato è negativo
				Toast.makeText(myApp, getResources().getString(R.string.city_not_found),Toast.LENGTH_LONG).show();
				refresh.setVisibility(View.VISIBLE);								// Rendiamo visibile il bottone di Refresh
			} else { 																// Altrimenti
				Toast.makeText(myApp, getResources().getString(R.string.city_found), Toast.LENGTH_LONG).show();

				lat = result.get(0).getLatitude();
				lng = result.get(0).getLongitude();

				browser.loadUrl("https://globetrotter.example/mobile/wikipedia.php?lat="+lat+"&lng="+lng+"&lang="+lang);
				browser.clearHistory();
				refresh.setVisibility(View.GONE);									// Rendiamo invisibile il bottone di refresh

			}
		} catch (IOException e) {													// Eccezione della mancanza del Network
			Toast.makeText(myApp, getResources().getString(R.string.city_error),Toast.LENGTH_LONG).show();
			refresh.setVisibility(View.VISIBLE);									// Rendiamo visibile il bottone di Refresh
			lay_cerca.setVisibility(View.GONE);										// Rendiamo invisibile il layout di ricerca
			mProgress.setVisibility(View.GONE);										// Rendiamo invisibile il Progress Bar
			e.printStackTrace();
		}
		lay_cerca.setVisibility(View.GONE);											// Rendiamo invisibile il layout di ricerca
		titoloAct.setVisibility(View.VISIBLE);										// Rendiamo visibile il TextView del Titolo
		cerca.setVisibility(View.VISIBLE);											// Rendiamo visibile il bottone di cerca
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);						// Nascondiamo la tastiera

	}

	public void Back(View v) {
		LocationRequest.finish();													// Interrompe le Chiamate di LocatonRequest
		finish();																	// Esce dall'Activity
	}

	@Override
	protected void onDestroy() {
		LocationRequest.finish();													// Interrompe le Chiamate di LocatonRequest
		super.onDestroy();
	}

	/**
	 * Metodo che richiama la geolocalizzazione
	 * @param v View corrente
	 */
	public void Refresh(View v){

		LocationRequest.finish();
		LocationRequest.locationRequest(myApp,browser,lang,1,60000,50);				// Chiamata al LocationRequest
		browser.clearHistory();														// Svuota la cronologia

	}

	/**
	 * Apre i link esterni nel browser e gestisce gli errori di caricamento
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			browser.loadData(
					"<h2>"+ getResources().getString(R.string.browser_conn_fail) +"</h2>" +
							"<h3>"+ getResources().getString(R.string.browser_conn_check) +"</h3>", "text/html", "utf-8");
		}
	}
	/**
	 * MyWebChromeClient() gestisce l'avanzamento del caricamento della Web View
	 *
	 */
	private class MyWebChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int progress) {

			mProgress.setVisibility(View.VISIBLE);												// Rende il Progress Bar visibile		
			refresh.setVisibility(View.GONE);												// Rende il bottone di Refresh non visibile
			avanti.setClickable(false);													// Imposta il bottone di avanti non cliccabile
			indietro.setClickable(false);													// Imposta il bottone di indietro non cliccabile

			if (progress == 100) {

				mProgress.setVisibility(View.GONE);												// Rende il Progress Bar non visibile
				refresh.setVisibility(View.VISIBLE);											// Rende il bottone di Refresh visibile				

				url = browser.getUrl();

				finito = true;
				Log.i("URL",url+" - ");												// Log dell'url

				browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+"+						// Forza la prima View ad eseguire codice JavaScript
						"document.getElementsByTagName('p')[0].innerHTML+'</head>');");

				browser.loadUrl("javascript:window.HTMLOUT.showHTML2('<head>'+"+
						"document.getElementsByTagName('h6')[0].innerHTML+'</head>');");

				browser.loadUrl("javascript:window.HTMLOUT.showHTML3('<head>'+"+
						"document.getElementsByTagName('h1')[0].innerHTML+'</head>');");

				browser.loadUrl("javascript:window.HTMLOUT.showHTML4('<head>'+"+
						"document.getElementsByTagName('h5')[0].innerHTML+'</head>');");

			}
		}

	}
	/**
	 * MyJavaScriptInterface() contiene i metodi Javascript da Eseguire
	 *
	 */
	class MyJavaScriptInterface {

		public void showHTML(String html){

			String s = html.substring(52,html.length()-13);	
			s = s.replaceAll("&amp;", "&");

			if(s.indexOf("#")>0){										// Se l'url contiene '#' la mappa non è disponibile
				trovato = false;										// Imposta l'url trovato a false
			} else {
				trovato = true;											// Imposta l'url trovato a true
			}

			carica_mappa = s;
		}

		public void showHTML2(String html){

			String s = html.replaceAll("&amp;", "&");
			avanti_str = s.substring(6,s.length()-7);					// Creiamo l'url di Avanti

			if(avanti_str.length()>0){									// Se l'url di avanti è maggiore di 0
				avanti.setClickable(true);								// Impostiamo come cliccabile il bottone di Avanti
			}
			Log.i("AVANTI",avanti_str);
		}

		public void showHTML3(String html){

			String s = html.replaceAll("&amp;", "&");
			indietro_str = s.substring(6,s.length()-7);					// Creiamo l'url di Indietro

			if(indietro_str.length()>0){								// Se l'url di indietro è maggiore di 0
				indietro.setClickable(true);							// Imposta come cliccabile il bottone di indietro
			}
			Log.i("INDIETRO",indietro_str);
		}

		public void showHTML4(String html){

			title = html.substring(6,html.length()-7);
			final String[] titolo = title.split("to");					// Prendiamo il numero totale e il numero parziale della stringa

			Log.i("TITOLO",title);
			Log.i("tot",titolo[0]);
			Log.i("parziale",titolo[1]);

			act.runOnUiThread(new Runnable() {
				public void run() {										// Runnable
					countTv.setText(titolo[0]+" "+getResources().getString(R.string.near_pdi)+" " + titolo[1]);	// Imposta il TextView
				}
			});

		}

	}

}
