/*
 * Checks the settings screen: the titles and texts of its two row lists, and what clicking the
 * rows does. Files are saved before the screen opens so the delete and cache rows have something
 * to remove, and the last two clicks check the intents that were started.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class SettingsTest {

	/**
	 * Reads each row's title in child order, so the lists compare position by position.
	 */
	private static List<String> titles(LinearLayout rows) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.titolo)).getText().toString());
		return titles;
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.testo)).getText().toString();
	}

	@Test
	public void theRowsDoTheirActions() throws Exception {
		Activity_Home home = App.home();
		// The page and picture files should go when extras are deleted, while the poi_ita database
		// should stay.
		File page = App.saved("41.9_12.5.html", "<p>page</p>");
		File picture = App.saved("41.9_12.5.JPG", "jpg");
		File database = App.saved("poi_ita", "db");
		App.tapTile(home, R.id.linea4, 2);
		Activity_Impostazioni screen = App.follow(home, Activity_Impostazioni.class);
		// A file in the cache directory shows whether clearing the cache empties it.
		File cached = new File(screen.getCacheDir(), "page.cache");
		cached.createNewFile();

		LinearLayout settings = (LinearLayout) screen.findViewById(R.id.impostazioni);
		LinearLayout info = (LinearLayout) screen.findViewById(R.id.informazioni);
		assertEquals(Arrays.asList("Delete extras", "Remove ads", "Clear cache"), titles(settings));
		assertEquals(Arrays.asList("Developer", "Rate", "Version", "Edition", "Site", "Mail"), titles(info));
		// The third info row shows the version and the fourth the edition.
		assertEquals("1.0", text(info.getChildAt(2)));
		assertEquals("Lite", text(info.getChildAt(3)));

		settings.getChildAt(0).performClick();
		assertFalse(page.exists());
		assertFalse(picture.exists());
		assertTrue(database.exists());
		// After deleting, the row's text changes to "OK!".
		assertEquals("OK!", text(settings.getChildAt(0)));

		settings.getChildAt(2).performClick();
		assertFalse(cached.exists());

		info.getChildAt(1).performClick();
		assertEquals("market://details?id=globe.trotter", shadowOf(screen).getNextStartedActivity().getDataString());
		// Remove ads opens the premium listing and also finishes the screen.
		settings.getChildAt(1).performClick();
		assertEquals("market://details?id=globe.trotter.premium", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
	}
}
