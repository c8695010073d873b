/*
 * Sets up the home screen. On first run it writes default preferences, and on every start it
 * records Premium or Lite according to whether a separate premium package is installed with a
 * signature equal to the stored key. When getFirstForSD() is false, every database file whose name
 * contains "poi_" is copied to external storage and then deleted. Six tiles in two rows open the
 * other activities. A Timer posts to a Handler every ten seconds to rotate the carousel image and
 * caption with a fade, and an AsyncTask adds an ad banner only for Lite. onDestroy cancels the
 * carousel timer, which onCreate must have started.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import globe.trotter.R;
import globe.trotter.dialog.Dialog_error_save_to_SD;
import globe.trotter.graphic.TileHomeDue;
import globe.trotter.utils.CostantStrings;
import globe.trotter.utils.FunctionForFile;
import globe.trotter.utils.MySharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Home extends Activity{

	static boolean resumeHasRun=true;
	static boolean rate=true;
	/**
	 * Read once in onCreate after the signature check; Pubblicita compares it with "Lite".
	 */
	String premium;
	private MySharedPreferences preferences;
	// signature
	private String key = "308201ab30820114a00302010202044dc95c3b300d06092a864886f70d01010505003019311730150603550403130e50616f6c6f20537061676e6f6c693020170d3131303531303135333933395a180f33303130303931303135333933395a3019311730150603550403130e50616f6c6f20537061676e6f6c6930819f300d06092a864886f70d010101050003818d00308189028181008dcbbf31212d78b291c40aa719afd5bf11f09822d1444062c240286a51dc44e740afee96283410a307e5156f1b84dff61c38ca372f3cbdc4e1a78b70f444c6a5d9c61d6be11937af5b048d0fdb82a58e5076b26d3ae882cc6d2f19081d3a3e1277449cd22165c99ab0a5111f73a3ad86246d8a05152ae8cc5c6de2e0039a9a970203010001300d06092a864886f70d0101050500038181003d902ecbac5097f21b00be9c856c6aac5cddadfd7f098b352b750002df54e8148d4ed6c4992c46f2101dc6a767e4fcf87336f8d26ea0f495bf11be4f017ec910e923a01b5d68be1814e4c19c2c8ea796ff6f3174a30bb1d0b22992a6937b2716f36c9441fb1cf0119d7e7fe0942f4474a3106fe6bf3a142e5ae0a374e9a63eec";
	// carosello
	private int currentimageindex = 0;
	private Timer timer;
	/**
	 * IMAGE_IDS and IMAGE_TEXT are paired by index and both hold seven entries.
	 * AnimateandSlideShow takes both indexes modulo IMAGE_IDS.length, so the two arrays must stay
	 * the same length.
	 */
	private int[] IMAGE_IDS = { R.drawable.carosello_3,R.drawable.carosello_2
			,R.drawable.carosello_4,R.drawable.carosello_5
			,R.drawable.carosello_6,R.drawable.carosello_9,R.drawable.carosello_1
	};
	private String[] IMAGE_TEXT = {"New York - USA ","Sydney - Austalia ", "Auckland - New Zeland ","Roma - Italia ",
			"New York - USA ", "London - UK ", "Lisbona - Portugal "};

	// main linea
	private LinearLayout principale;
	// poi ecc
	private LinearLayout lay_3;
	// download ecc
	private LinearLayout lay_4;
	// main context
	private Context ctx=this;
	/**
	 * act is the activity reference that the ad task and the SD error dialog need.
	 */
	private Activity act=this;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// customizzato
		setContentView(R.layout.activity_main);
		
		// prference init
		preferences=new MySharedPreferences(ctx);
		// Defaults are written only when preferences report a first run.
		if(preferences.firstTime()){
			initializePref();
		}
		// controllo se è presente la versione premium
		try {
			// Asks for the premium package with its signatures. If it is not installed,
			// NameNotFoundException skips the whole block, and whatever premium value was stored
			// before stays as it was.
			PackageInfo appInfo = ctx.getPackageManager().getPackageInfo("globe.trotter.premium", PackageManager.GET_SIGNATURES);
			// An equal first signature string selects "Premium"; any other signature selects
			// "Lite".
			boolean shouldUseTestServer = appInfo.signatures[0].toCharsString().equals(key);

			// premium solo se la firma corrisponde
			if(shouldUseTestServer) {
				// premium
				preferences.setPremium("Premium");
			}
			else {
				// lite
				preferences.setPremium("Lite");
			}
			preferences.savePremium();
		} catch (PackageManager.NameNotFoundException e) {
			// Version not installed
		}
		// Read after the possible update above, so this reflects the check just made.
		premium=preferences.getPremium();
	
        
		//quando si installa la versione lite se era stato scelto SDcard i database vengono salvati nella memoria
		if(!preferences.getFirstForSD())
		{
			// saveToSD calls setFirstForSD before copying anything.
			saveToSD();
		}
		// inizializzo il layout
		inizialite_layout();
		
		
		// i bottoni di default con i rispettivi listener
		TileHomeDue poi=new TileHomeDue(ctx,R.drawable.poi,R.string.poi,Activity_NearPDI.class,1);
		// Each tile gets a context, an icon, a label, the activity class to open and a trailing
		// int.
		lay_3.addView(poi);
		TileHomeDue wiki=new TileHomeDue(ctx,R.drawable.wikipedia,R.string.wiki,Activity_NearWiki.class,2);
		lay_3.addView(wiki);
		TileHomeDue hotel=new TileHomeDue(ctx,R.drawable.hotel,R.string.hotel,Activity_NearHotel.class,3);
		lay_3.addView(hotel);
		
		
		TileHomeDue scarica_poi=new TileHomeDue(ctx,R.drawable.download,R.string.download,Activity_DownloadPDI.class,1);
		lay_4.addView(scarica_poi);
		TileHomeDue news=new TileHomeDue(ctx,R.drawable.news,R.string.dalsito,Activity_CaricaDaSito.class,3);
		lay_4.addView(news);
		TileHomeDue info=new TileHomeDue(ctx,R.drawable.info,R.string.info,Activity_Impostazioni.class,2);
		lay_4.addView(info);

		// carosello
		Carosello();
		//banner adsence
		new Pubblicita().execute();
	}
	// setta i valori di default per la shared pref
	private void initializePref()
	{
		// se non esiste la cartella DB la creo
		FunctionForFile.createDirIfNotExists(CostantStrings.PATH_DB);
		// The defaults are Lite and a POI path of "SD Card", committed together.
		preferences.setPremium("Lite");
		preferences.savePremium();
		preferences.setPathPDI("SD Card");
		preferences.commit();
	}

	// il Carosello
	private void Carosello(){
		// The Timer runs on its own thread, so it posts the slide change to this Handler, created
		// on the UI thread, which is where views may be changed.
		final Handler mHandler = new Handler();

		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				AnimateandSlideShow();
			}
		};


		int delay = 1000; // delay for 1 sec.

		int period = 10000; // repeat every 10 sec.

		timer = new Timer();

		// The first slide changes after 1 s and then every 10 s, at a fixed rate.
		timer.scheduleAtFixedRate( new TimerTask(){
			public void run() 
			{   
				// ogni 10 secondi
				mHandler.post(mUpdateResults);

			}

		}, delay, period);


	}


	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private void AnimateandSlideShow() {
		ImageView slidingimage = (ImageView)findViewById(R.id.immagine_home);
		TextView sottoTitolo=(TextView)findViewById(R.id.sottoTitoloApp);
		// currentimageindex grows on every call and is wrapped here; for example, index 8 gives 8
		// % 7 = 1, which shows carosello_2 with "Sydney - Austalia ".
		slidingimage.setImageResource(IMAGE_IDS[this.currentimageindex%IMAGE_IDS.length]);
		sottoTitolo.setText(IMAGE_TEXT[this.currentimageindex%IMAGE_IDS.length]);
		currentimageindex+=1;
		// transizione fra una diapositiva e l'altra
		Animation fadeIn = new AlphaAnimation(0, 1);

		fadeIn .setInterpolator(new DecelerateInterpolator()); 

		// A 500 ms fade from transparent to opaque, slowing down near the end.
		fadeIn.setDuration(500); 
		slidingimage.startAnimation(fadeIn);

	}
	
	// inizializzo tutto il layout
	public void inizialite_layout(){
		
		// scelgo il typeface per il titolo
		TextView titolo=(TextView)findViewById(R.id.titoloApp);
		TextView sottotitolo=(TextView)findViewById(R.id.sottoTitoloApp);
		// The subtitle font set here stays in place when the carousel later changes the subtitle's
		// text.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/AeroviasBrasilNF.ttf");
		titolo.setTypeface(myTypeface);
		sottotitolo.setTypeface(myTypeface);
		// onCreate must call this before adding tiles, since the rows are looked up here.
		lay_3=(LinearLayout)findViewById(R.id.linea3);
		lay_4=(LinearLayout)findViewById(R.id.linea4);
		principale=(LinearLayout)findViewById(R.id.lineaPrincipale);
	}
	// save on SD card
	private void saveToSD(){
		preferences.setFirstForSD();
		FunctionForFile.createDirIfNotExists("data/data/GlobeTrotter");
		String DB_PATH=ctx.getDatabasePath("TTT").getPath();
		// getDatabasePath("TTT") points at that name inside the database directory; cutting its
		// last three characters leaves the directory path with a trailing slash, for example
		// ".../databases/TTT" becomes ".../databases/".
		DB_PATH=DB_PATH.substring(0, DB_PATH.length()-3);

		File file;
		
		File dir = new File(DB_PATH);

		// i database presenti nella directory
		File[] filelist = dir.listFiles();

		// If listFiles returns null, reading filelist.length throws, and the outer catch shows the
		// error dialog.
		try{
			for(int i=0;i<filelist.length;i++)
			{
				// Only files with "poi_" in the name are moved; all other databases stay where
				// they are.
				if (filelist[i].getName().contains("poi_")) {
					file = new File(filelist[i].getAbsolutePath());

						FileChannel src;
						try {
							src = new FileInputStream(filelist[i].getAbsolutePath()).getChannel();
							FileChannel dst = new FileOutputStream(
									Environment.getExternalStorageDirectory() +
									"/data/data/GlobeTrotter/" + filelist[i].getName()).getChannel();
							// cut the file
							dst.transferFrom(src, 0, src.size());
							src.close();
							dst.close();
							// delete the file
							file.delete();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Each failed file shows the error dialog, and the loop goes on to the
							// next file.
							new Dialog_error_save_to_SD(act, ctx);
						} catch (IOException e) {
							e.printStackTrace();
							new Dialog_error_save_to_SD(act, ctx);
						}
				}

			}

		}
		catch(Exception e)
		{
			// l'utente non ha l'autorizzazione di scrittura nella memoria interna
			new Dialog_error_save_to_SD(act, ctx);

		}
	}
	
	/**
	 * doInBackground only checks the premium value. Creating the view is handed to the UI thread
	 * because views may only be touched there.
	 */
	public class Pubblicita extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... param) {
			
			if(premium.equals("Lite"))
				act.runOnUiThread(new Runnable() {
				public void run() {
						// Create a view.
						AdView adView = new AdView(act, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
						// Add the ad to the main layout.
						principale.addView(adView);
						// Start loading the ad.
						adView.loadAd(new AdRequest());
                }
				});
				
			return null;

		}	

	}

	
}
