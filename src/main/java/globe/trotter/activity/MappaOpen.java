/*
 * Shows an osmdroid map centred on the user's position, taken from Activity_NearPDI.myPoint, with
 * a marker for the user and up to 50 points of interest. The points arrive in the launching Intent
 * as three parallel lists: names, position strings and type strings. Each point gets a marker icon
 * and type label chosen by substrings of its type. Tapping a marker fills a bubble with its title
 * and type. If the offline table holds a page keyed by that marker's coordinates, tapping the
 * bubble opens Activity_Extras with local paths to that page and image. Touching the map hides the
 * bubble.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.utils.CheckNetwork;
import globe.trotter.utils.CostantStrings;

import java.util.ArrayList;
import java.util.HashMap;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Activity che visualizza la Mappa di OpenMaps
 *
 */
public class MappaOpen extends Activity {
	private MapView myOpenMapView;
	private ResourceProxy mResourceProxy;
	private MapController myMapController;
	private ItemizedOverlay<OverlayItem> mMyLocationOverlay;

	private Context ctx = this;
	private LinearLayout bubble;
	private TextView titoloAct,titoloPoi,tipoPoi;
	private ArrayList<String> nomi,pos,types;
	/**
	 * Offline pages keyed by file names of the form "lat_lng.html", built from a marker's
	 * coordinates when it is tapped.
	 */
	private HashMap<String,String> off = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
		setContentView(R.layout.layout_openmaps);

		titoloAct = (TextView) findViewById(R.id.titoloAct);
		titoloPoi = (TextView) findViewById(R.id.Titolo);
		tipoPoi = (TextView) findViewById(R.id.Tipo);
		bubble = (LinearLayout) findViewById(R.id.bubble);

		titoloAct.setText(R.string.mappa);
		bubble.setVisibility(View.GONE);

		FrameLayout mProgress = (FrameLayout) findViewById(R.id.frameProgress);
		mProgress.setVisibility(View.INVISIBLE);

		//prendiamo le matrici passate dall'activity precedente

		Bundle extras = getIntent().getExtras();
		// The three lists are read together by the same index i, so entry i of each describes the
		// same point.
		nomi = extras.getStringArrayList("nome");
		pos = extras.getStringArrayList("pos");
		types = extras.getStringArrayList("type");
		off =  (HashMap<String, String>) getIntent().getSerializableExtra("offline_content");


		// Inizializzo la mappa e le relative funzionalita
		myOpenMapView = (MapView) this.findViewById(R.id.openmapview);

		// Without a network, setUseDataConnection(false) stops osmdroid from downloading tiles, so
		// the map shows only tiles it already has.
		if(CheckNetwork.isNetworkAvailable(this)){}
		else myOpenMapView.setUseDataConnection(false);

		myOpenMapView.setMultiTouchControls(true);
		myOpenMapView.setTileSource(TileSourceFactory.MAPNIK);	
		myMapController = myOpenMapView.getController();

		myMapController.setZoom(16);

		myOpenMapView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if(bubble.getVisibility()== View.VISIBLE){
					bubble.setVisibility(View.GONE);
				}
				// Returning false lets the map still handle the touch, so panning and zooming keep
				// working while the bubble is hidden.
				return false;
			}
		});

		//prendo la posizione attuale dell'utente, creo il punto e aggiungo l'overlay personalizzato
		GeoPoint locGeoPoint = new GeoPoint(Activity_NearPDI.myPoint.getMiaPos().getLatitudeE6(), Activity_NearPDI.myPoint.getMiaPos().getLongitudeE6());
		myMapController.setCenter(locGeoPoint);
		Drawable newMarker = this.getResources().getDrawable(R.drawable.marker_uno);
		OverlayItem io = new OverlayItem(getString(R.string.mio_pos_title), getString(R.string.mio_pos_subtitle), locGeoPoint);
		io.setMarker(newMarker);
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		// The user's own marker goes in first, at index 0, ahead of every point of interest.
		items.add(io);			
		OverlayItem tmp = null;

		//a seconda della tipologia di punto, applico un icona diversa
		Drawable archeo = this.getResources().getDrawable(R.drawable.marker_sei);
		Drawable musei = this.getResources().getDrawable(R.drawable.marker_cinque);
		Drawable altro = this.getResources().getDrawable(R.drawable.marker_tre);
		Drawable monum = this.getResources().getDrawable(R.drawable.marker_due);
		Drawable castelli = this.getResources().getDrawable(R.drawable.marker_quattro);

		// prendo i punti salvati e li aggiungo creando overlay personalizzati
		int max=nomi.size();
		// At most the first 50 points are drawn, even when more names are passed.
		if(max>50) max = 50;
		
		for(int i=0;i<max;i++){
			// Each position string is "longitude!latitude": part [1] is the latitude and part [0]
			// the longitude, both scaled to microdegrees, e.g. "12.49!41.89" gives latitude
			// 41890000 and longitude 12490000.
			GeoPoint geo = new GeoPoint((int)(Double.parseDouble(pos.get(i).split("!")[1])*1E6),(int)(Double.parseDouble(pos.get(i).split("!")[0])*1E6));
			tmp = null;
			// These checks are not exclusive. When a type contains several keys, the last match
			// wins, e.g. "altro borghi" ends up as Borghi. A type matching none leaves tmp null,
			// and the point is skipped. The uid stores a drawable resource id as text.
			if (types.get(i).contains("archeo")){
				tmp = new OverlayItem(R.drawable.open100+"", nomi.get(i), "Archeo" ,geo);
				tmp.setMarker(archeo);
			}
			if (types.get(i).contains("mon")){
				tmp = new OverlayItem(R.drawable.open136+"", nomi.get(i), "Monumenti" ,geo);
				tmp.setMarker(monum);
			}
			if (types.get(i).contains("musei")){
				tmp = new OverlayItem(R.drawable.open137+"", nomi.get(i), "Musei" ,geo);
				tmp.setMarker(musei);
			}
			if (types.get(i).contains("altro")){
				tmp = new OverlayItem(R.drawable.open139+"", nomi.get(i), "Altro" ,geo);
				tmp.setMarker(altro);
			}
			if (types.get(i).contains("borghi")){
				tmp = new OverlayItem(R.drawable.openb+"", nomi.get(i), "Borghi" ,geo);
				tmp.setMarker(castelli);
			}

			if (tmp != null) items.add(tmp);
		}


		//quando faccio tap su un marker, prendo le info del marker, aggiorno la bubble e la mostro all'utente
		mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(
				items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {					
					@Override
					public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
						bubble.setVisibility(View.VISIBLE);
						titoloPoi.setText(item.mTitle);
						tipoPoi.setText(item.mDescription);

						// Dividing the microdegree values by 1E6 gives doubles, so 41890000 and
						// 12490000 give the key "41.89_12.49.html". It must match a key in off
						// exactly.
						final String tmp_off = item.mGeoPoint.getLatitudeE6()/(1E6)+"_"+item.mGeoPoint.getLongitudeE6()/(1E6)+".html";
						final String tmp_img = item.mGeoPoint.getLatitudeE6()/(1E6)+"_"+item.mGeoPoint.getLongitudeE6()/(1E6)+".JPG";
						Log.i("pagina",tmp_off);
						final String offPage = off.get(tmp_off);
						// Only points with an offline page make the bubble clickable.
						if(offPage!=null){
							bubble.setOnClickListener(new View.OnClickListener() {	
								@Override
								public void onClick(View clicked) {
									Intent intent = new Intent(ctx,Activity_Extras.class);
									intent.putExtra("carica_mappa","file:///"+Environment.getExternalStorageDirectory().toString()+CostantStrings.PATH_DB+tmp_off);
									intent.putExtra("immagine","file:///"+Environment.getExternalStorageDirectory().toString()+CostantStrings.PATH_DB+tmp_img);
									intent.putExtra("titolo",item.mTitle.trim());
									intent.putExtra("sottotitolo","-");				
									intent.putExtra("lat",item.mGeoPoint.getLatitudeE6()/1E6+"");				
									intent.putExtra("lng",item.mGeoPoint.getLongitudeE6()/1E6+"");
									// The uid set when the item was built is parsed back to the
									// drawable resource id and passed as "type".
									intent.putExtra("type",Integer.parseInt(item.mUid));

									ctx.startActivity(intent);
								}
							});		
						} else {
							// Clearing the listener keeps a bubble for a point without a page from
							// opening the page of a marker tapped earlier.
							bubble.setOnClickListener(null);
						}

						// Returning true consumes the tap.
						return true; // We 'handled' this event.
					}

					@Override
					public boolean onItemLongPress(final int index, final OverlayItem item) {
						Toast.makeText(MappaOpen.this, item.mTitle, Toast.LENGTH_LONG).show();
						return false;
					}
				}, mResourceProxy);
		// The overlay must be added to the map's overlay list to be drawn, and invalidate forces a
		// redraw with the new markers.
		myOpenMapView.getOverlays().add(this.mMyLocationOverlay);
		myOpenMapView.invalidate();

	}

	/**
	 * Handler for the layout's back button; closes the map.
	 */
	public void Back(View v){
		finish();
	}

}
