/*
 * Tests the nearby POI list. Each test starts the home screen, writes an Italian POI database with
 * places at known distances and opens the list from the first tile of the third row with chosen
 * providers. It then sends a fix, or searches a city through CityGeocoder. The checks cover paging
 * ten rows at a time, the radius and the distance unit, location updates across recreation, the
 * dialogs for a missing database, too many databases or no provider, each row's actions, and the
 * map bubble.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.CityGeocoder;
import globe.trotter.R;
import globe.trotter.graphic.ViewPDI_item;
import globe.trotter.utils.CostantStrings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The nearby POI list, its city search, its rows and its map. */
@RunWith(AppRunner.class)
@Config(shadows = CityGeocoder.class)
public class NearPoiTest {

	/**
	 * Set again for every test by startTheApp. locations is the system LocationManager whose
	 * shadow enables the providers and delivers the fixes.
	 */
	private Activity_Home home;
	private LocationManager locations;

	@Before
	public void startTheApp() {
		home = App.home();
		locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * CityGeocoder.failing is static and would carry over between tests, so it is cleared after
	 * each one, even one that fails midway.
	 */
	@After
	public void geocoderWorks() {
		CityGeocoder.failing = false;
	}

	/**
	 * Twelve places due north of (lat, lng), 0.0005 degrees (about 56 m) apart; the first has a
	 * phone number.
	 */
	private static Object[][] places(double lat, double lng) {
		String[] types = {"monumenti", "musei", "archeo", "borghi", "altro"};
		// Place i lies i × 0.0005 degrees north, so Place 01 is about 56 m away and Place 12 about
		// 667 m, all inside the default 1 km. Both type columns take types[i % 5], so Place 01 is
		// "musei" and Place 05 is "monumenti".
		Object[][] rows = new Object[12][];
		for (int i = 1; i <= 12; i++)
			rows[i - 1] = new Object[] {types[i % 5], String.format("Place %02d", i), i == 1 ? "0039 06 1234567" : "Street " + i,
					types[i % 5], lat + i * 0.0005, lng};
		return rows;
	}

	private Activity_NearPDI open(boolean gps) {
		// The network provider is switched off so that the gps flag alone decides whether any
		// provider is available.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		App.tapTile(home, R.id.linea3, 0);
		return App.follow(home, Activity_NearPDI.class);
	}

	/**
	 * The database is written before the list opens, and the fix is sent once the screen has asked
	 * for updates.
	 */
	private Activity_NearPDI listAround(double lat, double lng) {
		App.database("poi_ita", places(lat, lng));
		Activity_NearPDI screen = open(true);
		App.fix(locations, lat, lng);
		return screen;
	}

	private static String count(Activity_NearPDI screen) {
		return ((TextView) screen.findViewById(R.id.productsTv)).getText().toString();
	}

	private static ViewPDI_item row(Activity_NearPDI screen, int i) {
		return (ViewPDI_item) ((LinearLayout) screen.findViewById(R.id.lista_dei_poi)).getChildAt(i);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aFixListsTheNearestPlacesTenAPage() {
		Activity_NearPDI screen = listAround(41.9, 12.5);
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.lista_dei_poi);
		assertEquals(10, list.getChildCount());
		assertEquals("Place 01", text(row(screen, 0), R.id.nameTv));
		assertEquals("tel. 0039 06 1234567", text(row(screen, 0), R.id.priceTv));
		// 56 m is 0.0346 miles, shown with two decimals as 0.03.
		assertEquals("0.03 Miles from you", text(row(screen, 0), R.id.distTv));
		// The counter gives the total, then the first and last row shown on this page.
		assertEquals("12 places 1-10", count(screen));

		screen.Avanti(null);
		assertEquals(2, list.getChildCount());
		assertEquals("12 places 11-12", count(screen));
		screen.Indietro(null);
		assertEquals("Place 01", text(row(screen, 0), R.id.nameTv));

		// a new fix, a minute later and 110 m south, on the second page lists again from the first
		screen.Avanti(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		App.fix(locations, 41.899, 12.5);
		assertEquals("12 places 1-10", count(screen));
		assertEquals("Place 01", text(row(screen, 0), R.id.nameTv));
	}

	@Test
	public void theRadiusReachesAsFarEastAsNorthAndAMileIsLongerThanAKm() {
		// 0.011 degrees of longitude at 41.9 N are 0.91 km, inside the default 1 km; the place
		// to the north is 1.3 km away
		App.database("poi_ita", new Object[] {"musei", "East", "Street", "musei", 41.9, 12.511},
				new Object[] {"musei", "North", "Street", "musei", 41.9117, 12.5});
		Activity_NearPDI screen = open(true);
		App.fix(locations, 41.9, 12.5);
		// Only East lies within 1 km. Its 0.91 km shows as 0.57 miles, so the radius is in km
		// while distances are shown in miles.
		assertEquals("1 places 1-1", count(screen));
		assertEquals("0.57 Miles from you", text(row(screen, 0), R.id.distTv));

		screen.Distanza(null);
		// The first option of the radius dialog must reach beyond 1.3 km, since North now lists
		// too.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		App.idle();
		assertEquals("2 places 1-2", count(screen));
	}

	@Test
	public void aScreenRecreatedOnRotationLeavesNoUpdatesBehind() {
		App.database("poi_ita", places(41.9, 12.5));
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		App.tapTile(home, R.id.linea3, 0);
		// The activity is built from the intent home tried to start and then recreated as on a
		// rotation. Exactly one GPS request must remain, so the destroyed instance must have
		// removed its own.
		Robolectric.buildActivity(Activity_NearPDI.class, App.delivered(shadowOf(home).getNextStartedActivity())).setup().recreate();
		assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void withoutADatabaseItOffersTheDownload() {
		Activity_NearPDI screen = open(true);
		// With no database file, the list offers the download, and the dialog's positive button
		// starts the download screen.
		assertEquals(screen.getString(R.string.no_pdi), App.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(Activity_DownloadPDI.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// and again after a city search, whose list is built in the background
		ShadowAlertDialog.reset();
		inTheBackground();
		search(screen, "Roma");
		assertEquals(screen.getString(R.string.no_pdi), App.dialogMessage());
	}

	@Test
	public void liteReadsTwoDatabasesAtMost() {
		// Three database files exceed what Lite reads. The list refuses with a dialog and puts an
		// error text in the counter.
		App.database("poi_ita");
		App.database("poi_fra");
		App.database("poi_spa");
		Activity_NearPDI screen = open(true);
		assertEquals(screen.getString(R.string.premium_hack), App.dialogMessage());
		assertEquals("Error.. download Premium Addon", count(screen));
	}

	@Test
	public void withNoProviderItOffersTheLocationSettings() {
		App.database("poi_ita", places(41.9, 12.5));
		Activity_NearPDI screen = open(false);
		// With neither provider enabled, the list asks to open the location settings, and the
		// positive button starts ACTION_LOCATION_SOURCE_SETTINGS.
		assertEquals(screen.getString(R.string.dialog_pos), App.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void aCitySearchListsThePlacesAroundTheCity() {
		App.database("poi_ita", places(41.9028, 12.4964));
		Activity_NearPDI screen = open(true);
		inTheBackground();
		// Atlantis is not in CityGeocoder's table, so the search gets an empty list and the
		// not-found toast.
		search(screen, "Atlantis");
		assertEquals(screen.getString(R.string.city_not_found), ShadowToast.getTextOfLatestToast());
		// While failing is set the geocoder throws IOException, which gives the city-error toast
		// instead.
		CityGeocoder.failing = true;
		search(screen, "Roma");
		assertEquals(screen.getString(R.string.city_error), ShadowToast.getTextOfLatestToast());
		CityGeocoder.failing = false;
		search(screen, "Roma");
		// Roma resolves to 41.9028, 12.4964, the point the places were built around, so the list
		// reads as it would for a fix there.
		assertEquals("12 places 1-10", count(screen));
		assertEquals("Place 01", text(row(screen, 0), R.id.nameTv));
	}

	/** Background tasks on a thread of their own, as on a device; each is waited for. */
	private static void inTheBackground() {
		// Each task runs on a new thread that is joined at once, so it runs off the main thread
		// yet is finished before the call returns. An interruption fails the test.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread thread = new Thread(task);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
	}

	private static void search(Activity_NearPDI screen, String city) {
		screen.findViewById(R.id.cerca).performClick();
		EditText input = (EditText) screen.findViewById(R.id.campo_ricerca);
		input.setText(city);
		// The search starts from the keyboard's search action, not from a button.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		App.idle();
	}

	@Test
	public void aRowOffersItsActionsOrOpensItsOfflinePage() throws Exception {
		// 41.901 is Place 02's latitude (41.9 + 2 × 0.0005), written as Java prints the double.
		App.saved("41.901_12.5.html", "<p>page</p>");
		Activity_NearPDI screen = listAround(41.9, 12.5);

		// the place with a phone number: Wikipedia, photos, Google, Maps and Call
		row(screen, 0).performClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		// A row with a phone number offers five actions, with Call at index 4; Place 03 has none
		// and offers four.
		assertEquals(5, actions.getListView().getCount());
		shadowOf(actions).clickOnItem(4);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0039 06 1234567", call.getDataString());

		row(screen, 2).performClick();
		actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, actions.getListView().getCount());
		shadowOf(actions).clickOnItem(0);
		// The query joins name and address, URL-encoded: %20 for the spaces and %3A for the colon.
		assertEquals("http://en.wikipedia.org/w/index.php?title=Special%3ASearch&search=Place%2003%20Street%203",
				shadowOf(screen).getNextStartedActivity().getDataString());

		// 41.901 has a saved page
		row(screen, 1).performClick();
		// Place 02 has a saved page, so its row opens the details screen directly. The file URL
		// goes in carica_mappa and the name in titolo.
		Intent extras = App.delivered(shadowOf(screen).getNextStartedActivity());
		assertEquals(Activity_Extras.class.getName(), extras.getComponent().getClassName());
		String dir = "file:///" + Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB;
		assertEquals(dir + "41.901_12.5.html", extras.getStringExtra("carica_mappa"));
		assertEquals("Place 02", extras.getStringExtra("titolo"));
	}

	@Test
	public void theMapShowsEachPlaceAndItsBubbleOpensTheOfflinePage() throws Exception {
		App.saved("41.901_12.5.html", "<p>page</p>");
		// A thirteenth row whose second type column, "chiese", is not among the types the map
		// shows, so it gets no marker.
		Object[][] rows = Arrays.copyOf(places(41.9, 12.5), 13);
		rows[12] = new Object[] {"altro", "Place 13", "Street 13", "chiese", 41.9065, 12.5};
		App.database("poi_ita", rows);
		Activity_NearPDI screen = open(true);
		App.fix(locations, 41.9, 12.5);
		screen.Mappa(null);
		MappaOpen map = App.follow(screen, MappaOpen.class);
		MapView view = (MapView) map.findViewById(R.id.openmapview);
		@SuppressWarnings("unchecked")
		ItemizedIconOverlay<OverlayItem> overlay = (ItemizedIconOverlay<OverlayItem>) view.getOverlays().get(0);
		// the user and the twelve places of a known type
		assertEquals(13, overlay.size());
		// Drawing once sets the markers' bounds, which tap needs to find where each marker is.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

		// Overlay index 2 holds Place 02 and index 3 Place 03.
		tap(view, overlay, 2);
		assertEquals(View.VISIBLE, map.findViewById(R.id.bubble).getVisibility());
		assertEquals("Place 02", text(map.findViewById(R.id.bubble), R.id.Titolo));
		// The label is the type capitalized: Place 02 has types[2], "archeo".
		assertEquals("Archeo", text(map.findViewById(R.id.bubble), R.id.Tipo));
		map.findViewById(R.id.bubble).performClick();
		Intent extras = shadowOf(map).getNextStartedActivity();
		assertEquals(Activity_Extras.class.getName(), extras.getComponent().getClassName());
		assertEquals("Place 02", extras.getStringExtra("titolo"));

		// a place without a page: the bubble opens nothing
		tap(view, overlay, 3);
		assertEquals("Place 03", text(map.findViewById(R.id.bubble), R.id.Titolo));
		map.findViewById(R.id.bubble).performClick();
		// Place 03 has no saved page, so the bubble starts nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	/** A tap on the middle of the item's marker as last drawn. */
	private static void tap(MapView view, ItemizedIconOverlay<OverlayItem> overlay, int index) {
		// The item's map pixels minus those of the view's top-left corner give its point on
		// screen. Adding the centre of the marker's bounds, which are relative to that point, aims
		// at the marker's middle. onSingleTapUp must report the tap as handled.
		OverlayItem item = overlay.getItem(index);
		Point at = view.getProjection().toMapPixels(item.getPoint(), null);
		Point origin = view.getProjection().fromMapPixels(0, 0, null);
		Rect bounds = item.getMarker(0).getBounds();
		assertTrue(overlay.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				at.x - origin.x + bounds.centerX(), at.y - origin.y + bounds.centerY(), 0), view));
	}
}
