/*
 * Exercises the POI database download screen, which open reaches from the first tile of the fourth
 * home row. A test finds a country's row by its name and taps it with a synthetic touch. It then
 * checks the toast, the file written under the external-storage POI folder, or the dialog shown.
 * search first downloads the Italian database, fills in the city, ticks the chosen boxes and
 * starts the search. CityGeocoder replaces the Geocoder, so city names resolve from its fixed
 * table.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.CityGeocoder;
import globe.trotter.R;
import globe.trotter.graphic.ViewDownloadElements;
import globe.trotter.utils.CostantStrings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Downloads through the stand-in servers (stubs/server.py). */
@RunWith(AppRunner.class)
@Config(shadows = CityGeocoder.class)
public class DownloadTest {

	private static Activity_DownloadPDI open() {
		Activity_Home home = App.home();
		App.tapTile(home, R.id.linea4, 0);
		return App.follow(home, Activity_DownloadPDI.class);
	}

	/**
	 * Scans the list's children by name and fails with the country as the message when none
	 * matches.
	 */
	private static ViewDownloadElements row(Activity_DownloadPDI screen, String country) {
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.lista_poi_dwn);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((ViewDownloadElements) list.getChildAt(i)).getName().equals(country))
				return (ViewDownloadElements) list.getChildAt(i);
		throw new AssertionError(country);
	}

	/**
	 * Sends only an ACTION_UP at (1,1), with no ACTION_DOWN before it. App.idle then lets queued
	 * work run, so the toast and the file are in place when the helper returns.
	 */
	private static void touch(ViewDownloadElements row) {
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		App.idle();
	}

	private static File saved(String name) {
		// A file's path is the external storage directory, then CostantStrings.PATH_DB, then the
		// bare name; the POI databases have no extension.
		return new File(Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB + name);
	}

	@Test
	public void listsTheCountriesByNameAndDownloadsTwoInLite() {
		Activity_DownloadPDI screen = open();
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.lista_poi_dwn);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((ViewDownloadElements) list.getChildAt(i)).getName());
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		// 24 countries, already in the order of their sorted names.
		assertEquals(24, names.size());
		assertEquals(sorted, names);

		touch(row(screen, "Italy"));
		assertEquals(screen.getString(R.string.dwn_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(saved("poi_ita").length() > 0);
		touch(row(screen, "France"));
		assertTrue(saved("poi_fra").length() > 0);

		// A third download in Lite is refused: the premium dialog shows and no Spanish file is
		// written.
		touch(row(screen, "Spain"));
		assertEquals(screen.getString(R.string.premium_alert), App.dialogMessage());
		assertFalse(saved("poi_spa").exists());
	}

	@Test
	public void aDatabaseTheServerLacksFailsAndIsUnticked() {
		Activity_DownloadPDI screen = open();
		ViewDownloadElements usa = row(screen, "USA");
		// This download fails, so the error toast shows and the row's box is cleared again rather
		// than left ticked.
		touch(usa);
		assertEquals(screen.getString(R.string.dwn_error), ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) usa.findViewById(R.id.checkBox)).isChecked());
	}

	/** The extras for the city, with the Italian POI database downloaded and the given boxes ticked. */
	private static void search(String city, int... ticked) {
		Activity_DownloadPDI screen = open();
		touch(row(screen, "Italy"));
		screen.findViewById(R.id.extra_button).performClick();
		((EditText) screen.findViewById(R.id.input)).setText(city);
		for (int box : ticked)
			((CheckBox) screen.findViewById(box)).setChecked(true);
		screen.findViewById(R.id.cerca_button).performClick();
		App.idle();
	}

	@Test
	public void extrasForACitySaveThePageAndPictureOfEachPlaceWithAnArticle() {
		// Text and picture are both ticked, so each place gets a .html page and a .JPG named by
		// its latitude and longitude joined with an underscore.
		search("Roma", R.id.checkText, R.id.checkImage);

		// Colosseo, Pantheon, Fontana di Trevi, Musei Vaticani and Foro Romano lie within 10 km
		// and have an article; Frascati has one but lies farther.
		String[] places = {"41.8902_12.4922", "41.8986_12.4769", "41.9009_12.4833", "41.9065_12.4536", "41.8925_12.4853"};
		for (String place : places) {
			assertTrue(place, saved(place + ".html").length() > 0);
			assertTrue(place, saved(place + ".JPG").length() > 0);
		}
		// Names use the coordinates as Java prints doubles, so 12.68 appears without trailing
		// zeros.
		assertFalse(saved("41.8086_12.68.html").exists());
		assertFalse(saved("41.879_12.4924.html").exists());
		String message = App.dialogMessage();
		// The spaces around 5 keep the check from matching inside a number such as 15 or 50.
		assertTrue(message, message.contains(" 5 "));
	}

	@Test
	public void aCityWhoseNameHasASpaceGetsItsExtras() throws Exception {
		// CityGeocoder trims the name and compares it ignoring case, so the two-word name must
		// reach it whole to match its table row.
		search("Castel Gandolfo", R.id.checkText);
		String page = new String(Files.readAllBytes(saved("41.7466_12.6508.html").toPath()), "UTF-8");
		assertTrue(page, page.contains("is a villa in Castel Gandolfo"));
	}

	@Test
	public void aSearchWithNothingTickedEndsItsProgress() {
		search("Roma");
		// Even with nothing to fetch, the progress dialog must close and the wake lock must be
		// released.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void theOfflineMapIsPremium() {
		Activity_DownloadPDI screen = open();
		screen.findViewById(R.id.extra_button).performClick();
		CheckBox map = (CheckBox) screen.findViewById(R.id.checkMap);
		// performClick toggles the box and then runs its listener, which in Lite unticks it again
		// and shows the premium-map message.
		map.performClick();
		assertFalse(map.isChecked());
		assertEquals(screen.getString(R.string.premium_map), App.dialogMessage());
	}
}
