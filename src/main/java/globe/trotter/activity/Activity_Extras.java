package globe.trotter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import globe.trotter.R;
import globe.trotter.utils.CostantStrings;

import java.io.File;
import java.util.Locale;
import java.util.Scanner;

public class Activity_Extras extends Activity implements TextToSpeech.OnInitListener  {
	// vars
	private WebView browser = null;
	private FrameLayout mProgress;
	private Context ctx = this;
	private String lat="";
	private String lng="";
	private String titolo="";
	private String sottotitolo="";
	private int img =0;
	private ImageButton chiama;
	// the image under the webview
	private ImageView immagine,immagine_off;
	// text to speech
	private TextToSpeech talker;
	private String parlato="testo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.layout_extras);
		immagine = (ImageView)findViewById(R.id.tipoImmagine);
		immagine_off = (ImageView)findViewById(R.id.immagine_off);
		browser = (WebView)findViewById(R.id.webview);
		mProgress = (FrameLayout) findViewById(R.id.frameProgress);
		chiama=(ImageButton) findViewById(R.id.bottone_chiama);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		// recupero l'url passato via intent
		Bundle extras = getIntent().getExtras();
		// url da caricare
		String carica_mappa =null;
		String image_off=null;
		if(extras !=null)
		{
			carica_mappa= extras.getString("carica_mappa"); 
			image_off= extras.getString("immagine");
			titolo= extras.getString("titolo");
			sottotitolo= extras.getString("sottotitolo");

			lat=extras.getString("lat");
			lng=extras.getString("lng");
			img=extras.getInt("type");
		}
		// the place's page, read aloud without its markup
		try {
			parlato = Html.fromHtml(new Scanner(new File(Uri.parse(carica_mappa).getPath())).useDelimiter("\\A").next()
					.replaceAll("(?s)<style.*?</style>", "")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// se la stringa è il numero di telefono
		if(sottotitolo.contains("tel"))
		{
			chiama.setVisibility(ImageButton.VISIBLE);
			sottotitolo=sottotitolo.substring(5);
		}
		Log.i("immagine extra",image_off);
		if(!image_off.contains("null"))
		{
			// se l'immagine esiste 
			image_off = Environment.getExternalStorageDirectory().getPath() +CostantStrings.PATH_DB+ 
					image_off.substring(image_off.lastIndexOf("/")+1);
			Log.i("immagine extra dopo",image_off);
			Bitmap bmImg = BitmapFactory.decodeFile(image_off); 
			immagine_off.setImageBitmap(bmImg);

		}
		else
			// se l'immagine non esiste
			immagine_off.setVisibility(ImageView.GONE);
		TextView titoloAct=(TextView)findViewById(R.id.titoloAct);
		titoloAct.setText(titolo);
		TextView sottotitoloAct=(TextView)findViewById(R.id.sottotitoloAct);
		
		// setto il sottotitolo
		sottotitoloAct.setText(sottotitolo);
		sottotitoloAct.setVisibility(TextView.VISIBLE);
		Log.w("pagina",carica_mappa);
		immagine.setImageResource(img);
		browser.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// nuovo url caricato
		browser.loadUrl(carica_mappa);
		// viene bloccato l'intent di default
		browser.setWebViewClient(new MyWebViewClient());
		// Per il progress bar e per popup dialog
		browser.setWebChromeClient(new MyWebChromeClient());

	}
	// ogni volta che un button è premuto
	public void Parla(View v){
		if(talker!=null)
			talker.stop();

		else
		{
			talker = new TextToSpeech(this,this);

		}
	}
	// per leggere i commenti
	public void leggi(View v){
		// tipo di luogo per la gestione dei commenti sul web
		int type = img;
		browser.loadUrl("http://travelsite.example/mobile/commenti/connessione.php?pg="+lat+lng+type);
	}
	// visualizza il form per l'inserimento di un commento
	public void commenta(View v){
		// tipo di luogo per la gestione dei commenti sul web
		int type = img;
		browser.loadUrl("http://travelsite.example/mobile/commenti/inserisci.php?cm=ciaos&ut=utente&pg="+lat+lng+type);
	}

	// carica la pagina per le foto panoramio
	public void Foto(View v){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.panoramio.com/map/#lt%3D"+
				lat+"%26ln%3D"+lng+"%26z%3D0%26k%3D2%26a%3D1%26tab%3D1"));
		ctx.startActivity(browserIntent);
	}
	// carico google maps
	public void Mappa(View v){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?hl="+Locale.getDefault().getLanguage()+"&pwst=1&q=" +
				lat+"+"+lng));
		ctx.startActivity(browserIntent);
	}
	// apre l'app per fare una chiamata
	public void Chiama(View v){
		Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+sottotitolo));
		ctx.startActivity(callIntent);
	}
	public void Share(View v){
		//per share
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// oggetto e url da condivide
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Guarda questo Luogo");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://maps.google.it/maps/place?q="+lat+"+"+lng+"&hl=" +
				Locale.getDefault().getLanguage());
		// sharing intent
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	// web view client
	private class MyWebViewClient extends WebViewClient
	{
		// web view client costruttore
		public MyWebViewClient() {
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
		// quando va in errore
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			browser.loadData("<h2>"+getResources().getString(R.string.browser_conn_fail)+ "</h2><h3>"+getResources().getString(R.string.browser_conn_check)+"</h3>","text/html","utf-8");
		}


	}
	// per il progress bar mentre la pagina di carica
	private class MyWebChromeClient extends WebChromeClient {
		// quando cambia il progresso
		@Override
		public void onProgressChanged(WebView view, int progress){
			mProgress.setVisibility(View.VISIBLE);
			if(progress == 100)
			{
				mProgress.setVisibility(View.GONE);
			}
		}
	}
	// torno indietro
	public void Back(View v){
		finish();
	}
	// funzioe del tts
	public void say(String text2say) {
		talker.speak(text2say, TextToSpeech.QUEUE_FLUSH,  null);
	}
	// init del tts
	@Override
	public void onInit(int status) {
		say(parlato);
	}
	// on destroy
	@Override
	public void onDestroy(){
		if(talker != null){
			talker.stop();
			talker.shutdown();
		}

		super.onDestroy();
	}

}
