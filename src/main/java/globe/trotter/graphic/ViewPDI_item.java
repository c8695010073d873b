/*
 * A list row for one point of interest that shows a type icon, the name, the description or phone
 * number, and the distance from the user. Offline extras are looked up in two hashtables by keys
 * built from the point's coordinates. When an HTML page exists, a tap opens Activity_Extras, and
 * the page is also shown inline when is_open is set. Otherwise a tap opens a dialog with web
 * searches, a map lookup and, for phone-like descriptions, dialing.
 */
package globe.trotter.graphic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.R;
import globe.trotter.activity.Activity_Extras;
import globe.trotter.utils.CostantStrings;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

public class ViewPDI_item extends LinearLayout{

	private TextView nameTv;
	private TextView otherTv;
	private TextView distTv;
	private WebView intro;
	private Context ctx;
	private LinearLayout thisView = this;
	private String name_poi;
	private double lat_poi;
	private double lng_poi;
	private int img = 0;
	private String via;
	private String tel;
	/**
	 * click() maps list positions 0 to 4 to wiki search, photo map, web search, maps and dial, so
	 * any reordering here must be matched there.
	 */
	CharSequence[] items_call = {getResources().getString(R.string.find_wiki),getResources().getString(R.string.find_filckr),getResources().getString(R.string.find_google),getResources().getString(R.string.find_maps),getResources().getString(R.string.find_call)};
	CharSequence[] items_not_call = {getResources().getString(R.string.find_wiki),getResources().getString(R.string.find_filckr),getResources().getString(R.string.find_google),getResources().getString(R.string.find_maps)};
	CharSequence[] items_off_line = {"Leggi Extra",getResources().getString(R.string.find_filckr),getResources().getString(R.string.find_google),getResources().getString(R.string.find_maps)};
    CharSequence[] items;
	private String off_line = null;
	private String image_off = null;
	private String search;
	/**
	 * Selects miles for English and fills the language parameter of the search and map URLs.
	 */
	private String lang = Locale.getDefault().getLanguage();
	
	public ViewPDI_item(Context context, String name, String descrizione, String type, double lng, double lat, double poi_lng, 
			double poi_lat, Hashtable<String, String> offline_content, Hashtable<String, String> image_offline, boolean is_open) {
		super(context);
		ctx = context;
		name_poi = name;
		via = poi_lat+"+"+poi_lng;
		lat_poi = poi_lat;
		lng_poi = poi_lng;
		View.inflate(context, R.layout.view_pdi_bk, this);
		String d = distance(lng, lat, poi_lng, poi_lat);
		ImageView image = (ImageView) findViewById(R.id.icona_poi);
		ImageView image_extra = (ImageView) findViewById(R.id.icona_extra);
		nameTv = (TextView) findViewById(R.id.nameTv);
		intro = (WebView) findViewById(R.id.intro);
		otherTv = (TextView) findViewById(R.id.priceTv);
		distTv = (TextView) findViewById(R.id.distTv);
		thisView = (LinearLayout) findViewById(R.id.linearLayout1);		
		
		WebSettings settings = intro.getSettings();
        settings.setDefaultFontSize(14); 
        image_extra.setVisibility(View.GONE);
		
		intro.setBackgroundColor(Color.TRANSPARENT);
	    intro.setOnTouchListener(MyOnTouchListener);
	    intro.setWebViewClient(new MyWebViewClient());
	    
	    //imposto le immagini
	    img = R.drawable.monumento;
		// Unknown types keep the monument icon; type must be non-null.
		if (type.equals("altro")) img = R.drawable.panorama; 
		if (type.equals("musei")) img = R.drawable.musei; 
		if (type.equals("archeo")) img = R.drawable.archeo; 
		if (type.equals("borghi")) img = R.drawable.castelli; 
		
		String pre_tel = "";
		// A description containing 0039 or a plus sign is treated as a phone number. It is
		// labelled tel., kept for dialing and adds the call action, and the search then uses the
		// name alone. Otherwise the description is added to the search text.
		if (descrizione.contains("0039") || descrizione.contains("+")) {
			pre_tel = "tel. ";
			tel = descrizione;
			items = items_call;
			search = Uri.encode(name_poi);
		} else {
			items = items_not_call;
			search = Uri.encode(name_poi+" "+descrizione);
		}
		
		// click() checks for this dash to fall back to the distance as subtitle.
		if (descrizione.equals("")) descrizione = "-";
		
		image.setImageResource(img);
		nameTv.setText(name.trim());
		otherTv.setText(pre_tel+descrizione);
		
		String km = " Km ";
		// This is the same en test that distance() uses for its radius, so the unit label matches
		// the number.
		if (lang.contains("en")) {
			km = " Miles ";
		}
		distTv.setText(d+km+getResources().getString(R.string.from_you));
		// Keys use Java's default double text plus an extension, so a point at 45.0, 9.5 looks up
		// 45.0_9.5.html and 45.0_9.5.JPG.
		off_line = offline_content.get(poi_lat+"_"+poi_lng+".html");
		image_off = image_offline.get(poi_lat+"_"+poi_lng+".JPG");
		if (off_line != null) {
			image_extra.setVisibility(View.VISIBLE);
			items = items_off_line;
		}
		this.setClickable(true);
		this.setBackgroundColor(getResources().getColor(R.color.grey));
		this.setOnTouchListener(MyOnTouchListener);
		this.setOnClickListener(MyOnClickListener);

		if (is_open && off_line != null) {
			intro.setVisibility(View.VISIBLE);
			intro.loadUrl("file:///"+Environment.getExternalStorageDirectory().toString()+CostantStrings.PATH_DB+off_line);
		}
	}
	
	/**
	 * Returning true stops the preview from following links.
	 */
	private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
	
	public String distance(double lng_user, double lat_user, double lng_poi, double lat_poi) {
		double lo1 = deg2rad(lng_user);
		double la1 = deg2rad(lat_user);
		double lo2 = deg2rad(lng_poi);
		double la2 = deg2rad(lat_poi);
		// The radius is 6378 km, or about 3963 miles for English.
		double raggio = lang.contains("en") ? 6378 * 0.621371192 : 6378;
		double d = 0;
		NumberFormat numfmt = new DecimalFormat("0.00");	
		// Spherical law of cosines: two points on the equator 1 degree apart give 6378 × 0.01745 ≈
		// 111.32. It is formatted to two decimals in the default locale, so the separator may be a
		// comma.
		d = raggio * Math.acos(Math.cos(lo2-lo1) * Math.cos(la1) * Math.cos(la2) + Math.sin(la1) * Math.sin(la2));
		String dist = numfmt.format(d);
		return dist;
	}	
	
	private double deg2rad(double f){
		return (f * Math.PI) / 180;
	}
	
	View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				thisView.setBackgroundColor(getResources().getColor(R.color.trasparent_light_holo));
			}
			// The preview WebView shares this listener, so a tap there also calls click().
			// Returning true keeps the click listener from firing a second time for the same
			// touch.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				thisView.setBackgroundColor(getResources().getColor(R.color.white));
				click();
			}
			if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				thisView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return true;
		}
	};
	
	View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			click();
	     }
	};	
	
	private void click() {		
		if (off_line != null) {
			Intent i = new Intent(ctx, Activity_Extras.class);
			// Page and image are passed as file URLs in the database folder; the coordinates are
			// passed as strings and the icon as a resource id.
			i.putExtra("carica_mappa", "file:///"+Environment.getExternalStorageDirectory().toString()+CostantStrings.PATH_DB+off_line);
			i.putExtra("immagine", "file:///"+Environment.getExternalStorageDirectory().toString()+CostantStrings.PATH_DB+image_off);
			i.putExtra("titolo", name_poi.trim());
			// Falls back to the distance text as subtitle when no description is shown.
			if (otherTv.getText().equals("-") || otherTv.getText().equals("")) i.putExtra("sottotitolo", distTv.getText());
			else i.putExtra("sottotitolo", otherTv.getText());
			i.putExtra("lat", lat_poi+"");
			i.putExtra("lng", lng_poi+"");
			i.putExtra("type", img);
		    ctx.startActivity(i);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Azioni possibili");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
				    if (item == 0) {
				    	String url = "http://"+lang+".wikipedia.org/w/index.php?title=Special%3ASearch&search="+search;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						ctx.startActivity(browserIntent);
				    }
				    if (item == 1) {
				    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.panoramio.com/map/#lt%3D"+lat_poi+"%26ln%3D"+lng_poi+"%26z%3D0%26k%3D2%26a%3D1%26tab%3D1"));
				    	ctx.startActivity(browserIntent);	
				    }
				    if (item == 2) {
				        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/search?q="+search+"&hl="+lang));
				    	ctx.startActivity(browserIntent);	
				    }
				    if (item == 3) {
				    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?hl="+lang+"&pwst=1&q="+via));
				    	ctx.startActivity(browserIntent);	
				    }
				    // Item 4 exists only in items_call, so dialing is offered only when tel was
				    // set.
				    if (item == 4) {
				    	Intent callIntent = new Intent(Intent.ACTION_DIAL);
				    	callIntent.setData(Uri.parse("tel:"+tel));
				    	ctx.startActivity(callIntent);
				    }
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}  
    }
}
