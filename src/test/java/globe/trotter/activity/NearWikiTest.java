/*
 * Drives the nearby-Wikipedia screen under Robolectric, from the home tile through to the web map
 * it opens. open() starts the screen and keeps the GPS shadow so a test can send a fix, and
 * loaded() then feeds the page's script callbacks that enable the buttons. The main test walks
 * fix, paging, radius dialog, map, back key and connection errors in one order, since each step
 * reads the state the one before left.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.CityGeocoder;
import globe.trotter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The nearby Wikipedia page, read through its HTMLOUT interface, and the web map it opens. */
@RunWith(AppRunner.class)
@Config(shadows = CityGeocoder.class)
public class NearWikiTest {

	/**
	 * URL the screen must load for a fix at 41.9, 12.5.
	 */
	private static final String PAGE = "https://www.travelguide.example/mobile/wikipedia.php?lat=41.9&lng=12.5&language=en";
	/**
	 * Link the page script hands over; the map screen must load it unchanged.
	 */
	private static final String MAP = "http://www.travelguide.example/mobile/mappa.php?lat=41.9&lng=12.5";

	/**
	 * Set by open() and used by App.fix, so open() must run before any fix is sent.
	 */
	private LocationManager locations;

	/**
	 * Taps the home tile, then follows the intent it started into the nearby screen.
	 */
	private Activity_NearWiki open() {
		Activity_Home home = App.home();
		locations = App.gps(home);
		App.tapTile(home, R.id.linea3, 1);
		return App.follow(home, Activity_NearWiki.class);
	}

	/** The page has loaded; its script hands over the map link, next, previous and the count. */
	private static void loaded(Activity_NearWiki screen, String next, String previous) {
		ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webview));
		// Reports the load as complete (100) before the interface methods are fed.
		page.getWebChromeClient().onProgressChanged((WebView) screen.findViewById(R.id.webview), 100);
		Activity_NearWiki.MyJavaScriptInterface htmlout = (Activity_NearWiki.MyJavaScriptInterface) page.getJavascriptInterface("HTMLOUT");
		// showHTML cuts 46 characters before the link and 6 after it, inside <head>...</head>
		htmlout.showHTML("<head><a class=\"mappa\" target=\"_blank\" title=\"Maps\">" + MAP.replace("&", "&amp;") + "</a> -</head>");
		htmlout.showHTML2("<head>" + next + "</head>");
		htmlout.showHTML3("<head>" + previous + "</head>");
		htmlout.showHTML4("<head>25 to 11-20</head>");
		App.idle();
	}

	@Test
	public void aFixLoadsTheNearbyPageWhoseLinksDriveTheButtons() {
		Activity_NearWiki screen = open();
		App.fix(locations, 41.9, 12.5);
		WebView page = (WebView) screen.findViewById(R.id.webview);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// Before the script hands over its links, forward stays disabled.
		assertFalse(screen.findViewById(R.id.button_fw).isClickable());

		loaded(screen, PAGE + "&start=20", PAGE + "&start=0");
		// Expected count text is built from the fourth callback's "25 to 11-20".
		assertEquals("25  places  11-20", ((TextView) screen.findViewById(R.id.productsTv)).getText().toString());
		assertTrue(screen.findViewById(R.id.button_fw).isClickable());
		assertTrue(screen.findViewById(R.id.button_bk).isClickable());
		screen.findViewById(R.id.button_fw).performClick();
		assertEquals(PAGE + "&start=20", shadowOf(page).getLastLoadedUrl());
		// With history available, back calls goBack on the page instead of leaving it.
		shadowOf(page).setCanGoBack(true);
		screen.findViewById(R.id.button_bk).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());

		screen.Distanza(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The second radius item gives 2 divided by the miles-per-kilometre factor, about 3.2187,
		// appended as the radius.
		assertEquals(PAGE + "&radius=" + (2 / 0.621371192), shadowOf(page).getLastLoadedUrl());

		screen.Mappa(null);
		Activity_MappaWeb map = App.follow(screen, Activity_MappaWeb.class);
		WebView mapPage = (WebView) map.findViewById(R.id.webview);
		assertEquals(MAP, shadowOf(mapPage).getLastLoadedUrl());
		// back steps through the map's history, then closes
		shadowOf(mapPage).setCanGoBack(true);
		// First back only steps through the map's history while it can go back.
		back(map);
		assertEquals(1, shadowOf(mapPage).getGoBackInvocations());
		assertFalse(map.isFinishing());
		shadowOf(mapPage).setCanGoBack(false);
		back(map);
		assertTrue(map.isFinishing());

		// Error -2 is WebViewClient's host-lookup failure, which makes the map page show the
		// connection-failed text.
		shadowOf(mapPage).getWebViewClient().onReceivedError(mapPage, -2, "host lookup", MAP);
		assertTrue(shadowOf(mapPage).getLastLoadData().data.contains(map.getString(R.string.browser_conn_fail)));
		// With no active network, a progress update raises the no-connection toast.
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(mapPage).getWebChromeClient().onProgressChanged(mapPage, 10);
		assertEquals(map.getString(R.string.toast_conn_not), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a full down and up pair, as a real back key press would.
	 */
	private static void back(Activity_MappaWeb map) {
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aScreenRecreatedOnRotationLeavesNoUpdatesBehind() {
		Activity_Home home = App.home();
		locations = App.gps(home);
		App.tapTile(home, R.id.linea3, 1);
		// recreate() destroys and rebuilds the screen; exactly one GPS request left means the old
		// instance removed its own.
		Robolectric.buildActivity(Activity_NearWiki.class, App.delivered(shadowOf(home).getNextStartedActivity())).setup().recreate();
		assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void aCitySearchLoadsThePageForTheCity() {
		Activity_NearWiki screen = open();
		screen.findViewById(R.id.cerca).performClick();
		EditText input = (EditText) screen.findViewById(R.id.campo_ricerca);
		input.setText("Paris");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The geocoder shadow resolves "Paris" to these coordinates.
		assertEquals("https://globetrotter.example/mobile/wikipedia.php?lat=48.8566&lng=2.3522&lang=en",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
