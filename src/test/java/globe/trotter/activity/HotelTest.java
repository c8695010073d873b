/*
 * Checks the nearby-hotels screen. With a GPS fix it loads a hotel search URL that carries the
 * fix, tonight's check-in date and tomorrow's checkout day. It then pages through the results ten
 * at a time in both directions and never goes below the first page. Without a fix it offers
 * refresh after five seconds and closes with a toast after thirty.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class HotelTest {

	@Test
	public void aFixLoadsTonightsHotelsPagedByTen() {
		Activity_Home home = App.home();
		LocationManager locations = App.gps(home);
		App.tapTile(home, R.id.linea3, 2);
		Activity_NearHotel screen = App.follow(home, Activity_NearHotel.class);
		App.fix(locations, 41.9, 12.5);
		WebView page = (WebView) screen.findViewById(R.id.webview2);
		String url = shadowOf(page).getLastLoadedUrl();
		// The expected checkout day is tomorrow's day of the month without a leading zero:
		// tomorrow is formatted as dd and parsed, so 05 becomes 5.
		long day = 24 * 60 * 60 * 1000;
		assertTrue(url, url.contains("&latitude=41.9&longitude=12.5&"));
		assertTrue(url, url.contains("&ci_date=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "&"));
		assertTrue(url, url.contains("&checkout_monthday=" + Integer.parseInt(new SimpleDateFormat("dd").format(new Date().getTime() + day)) + "&"));
		assertTrue(url, url.endsWith("&offset=0"));

		// The page reports a finished load before the paging clicks, so forward moves the offset
		// from 0 to 10.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		screen.findViewById(R.id.button_fw).performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&offset=10"));
		screen.findViewById(R.id.button_bk).performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&offset=0"));
		// never below the first page
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		screen.findViewById(R.id.button_bk).performClick();
		// At offset 0, Back loads a javascript: URL instead of a page with offset -10.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));

		// With no active network, forward only shows a toast.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.button_fw).performClick();
		assertEquals(screen.getString(R.string.toast_conn_not), ShadowToast.getTextOfLatestToast());

		// the position was found: the screen stays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutAPositionTheScreenOffersRefreshThenClosesAfterThirtySeconds() {
		Activity_Home home = App.home();
		App.gps(home);
		App.tapTile(home, R.id.linea3, 2);
		Activity_NearHotel screen = App.follow(home, Activity_NearHotel.class);
		// With no fix, the refresh control is visible after 5 s; after 30 s in all the screen
		// shows a toast and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ref).getVisibility());
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(screen.getString(R.string.toast_position_not_find), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
