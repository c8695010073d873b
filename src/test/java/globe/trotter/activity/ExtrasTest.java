/*
 * Checks the screen that shows a place's details, reached through the nearby POI list. open writes
 * a two-row Italian POI database, a saved page for each place and a JPEG for the first. It then
 * opens the list from the first tile of the third home row, gives a GPS fix near both places and
 * clicks the chosen row. The tests check the title, subtitle, type icon and picture, the page
 * loaded from the saved file, the spoken text, and the URL or intent each button starts.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The details of a place with a saved page, opened from its row in the POI list. */
@RunWith(AppRunner.class)
public class ExtrasTest {

	private static Activity_Extras open(int row) throws Exception {
		Activity_Home home = App.home();
		LocationManager locations = App.gps(home);
		// Rows hold type, name, address or phone, type, latitude and longitude. From the fix at
		// 41.913, 12.487, Villa Borghese is about 0.15 km away and Galleria Borghese about 0.44
		// km, so they list as rows 0 and 1.
		App.database("poi_ita",
				new Object[] {"altro", "Villa Borghese", "Piazzale Napoleone I", "altro", 41.9128, 12.4852},
				new Object[] {"musei", "Galleria Borghese", "0039 06 32810", "musei", 41.9142, 12.4921});
		App.saved("41.9128_12.4852.html", "<html><head><style type=\"text/css\">h2 {font-size:20px}</style></head>"
				+ "<body><p>The <b>Villa Borghese</b> gardens &amp; their museum.</p></body></html>");
		App.saved("41.9142_12.4921.html", "<p>The Borghese Gallery.</p>");
		// App.saved creates the picture file empty, then it is overwritten with a real JPEG so the
		// screen can decode it.
		FileOutputStream picture = new FileOutputStream(App.saved("41.9128_12.4852.JPG", ""));
		picture.write(Files.readAllBytes(Paths.get("stubs/placeholder.jpg")));
		picture.close();
		App.tapTile(home, R.id.linea3, 0);
		Activity_NearPDI list = App.follow(home, Activity_NearPDI.class);
		// The fix comes after the list screen exists, as in the other list tests, so its rows are
		// built from it.
		App.fix(locations, 41.913, 12.487);
		((LinearLayout) list.findViewById(R.id.lista_dei_poi)).getChildAt(row).performClick();
		return App.follow(list, Activity_Extras.class);
	}

	private static String text(Activity_Extras screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePlaceReadsItAloudAndStartsWhatItsButtonsName() throws Exception {
		Activity_Extras screen = open(0);
		assertEquals("Villa Borghese", text(screen, R.id.titoloAct));
		assertEquals("Piazzale Napoleone I", text(screen, R.id.sottotitoloAct));
		// The type "altro" is shown with the panorama icon.
		assertEquals(R.drawable.panorama, shadowOf(((ImageView) screen.findViewById(R.id.tipoImmagine)).getDrawable()).getCreatedFromResId());
		assertNotNull(((ImageView) screen.findViewById(R.id.immagine_off)).getDrawable());
		// The subtitle is an address, not a phone number, so the call button stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.bottone_chiama).getVisibility());
		WebView page = (WebView) screen.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/data/data/GlobeTrotter/41.9128_12.4852.html"));

		// the engine, once ready, calls onInit
		screen.Parla(null);
		// Parla only creates the engine; nothing is spoken until the test reports it ready through
		// onInit. The spoken text is the page's body text with the tags removed and &amp; turned
		// into &; the style rule in the head is not read.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("The Villa Borghese gardens & their museum.", engine.getLastSpokenText().trim());

		screen.leggi(null);
		// The comment page id is the latitude and longitude joined with no separator, followed by
		// the type icon's resource id.
		assertEquals("http://travelsite.example/mobile/commenti/connessione.php?pg=41.912812.4852" + R.drawable.panorama,
				shadowOf(page).getLastLoadedUrl());
		screen.commenta(null);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/mobile/commenti/inserisci.php?"));
		screen.Foto(null);
		// The photo link carries lt and ln URL-encoded, where %3D is = and %26 is &.
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("http://www.panoramio.com/map/#lt%3D41.9128%26ln%3D12.4852"));
		screen.Mappa(null);
		assertEquals("http://maps.google.com/maps?hl=en&pwst=1&q=41.9128+12.4852", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.Share(null);
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Both the map link and the shared text give the plain decimal coordinates joined by +.
		assertEquals("https://maps.google.it/maps/place?q=41.9128+12.4852&hl=en", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPhoneNumberShowsCallWhichDialsIt() throws Exception {
		Activity_Extras screen = open(1);
		// A phone number as subtitle shows the call button. It dials through ACTION_DIAL with the
		// number kept exactly as written, spaces included.
		assertEquals("0039 06 32810", text(screen, R.id.sottotitoloAct));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottone_chiama).getVisibility());
		screen.findViewById(R.id.bottone_chiama).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0039 06 32810", dial.getDataString());
	}
}
