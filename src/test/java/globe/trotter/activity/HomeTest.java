/*
 * Checks the home screen. It covers the default preferences of a first start, six tiles in two
 * rows, the ad as the last child of the main layout, the tiles' proportions and what the POI tile
 * opens. It also checks that the caption slideshow stops updating once the activity is destroyed,
 * and that tiles needing the network only show a toast when there is none.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;
import globe.trotter.graphic.TileHomeDue;
import globe.trotter.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class HomeTest {

	@Test
	public void homeIsLiteWithSixTilesAndTheAdAndOpensThePoiList() {
		Activity_Home home = App.home();
		App.idle();

		MySharedPreferences prefs = new MySharedPreferences(home);
		// A fresh start is Lite, with POIs kept on the SD card.
		assertEquals("Lite", prefs.getPremium());
		assertEquals("SD Card", prefs.getPathPDI());

		LinearLayout row3 = (LinearLayout) home.findViewById(R.id.linea3);
		LinearLayout row4 = (LinearLayout) home.findViewById(R.id.linea4);
		assertEquals(3, row3.getChildCount());
		assertEquals(3, row4.getChildCount());
		assertEquals(home.getString(R.string.poi), ((TextView) row3.getChildAt(0).findViewById(R.id.textTile)).getText().toString());

		ViewGroup main = (ViewGroup) home.findViewById(R.id.lineaPrincipale);
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);

		assertTrue(row3.getChildAt(0) instanceof TileHomeDue);
		// a tile is two thirds as high as it is wide
		assertTrue(row3.getChildAt(0).getWidth() > 0);
		// Integer division: a width of 300 gives a height of 200.
		assertEquals(row3.getChildAt(0).getWidth() * 2 / 3, row3.getChildAt(0).getHeight());
		App.tapTile(home, R.id.linea3, 0);
		assertEquals(Activity_NearPDI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSlideshowStopsWithTheScreen() throws Exception {
		App.sdCard();
		ActivityController<Activity_Home> screen = Robolectric.buildActivity(Activity_Home.class).setup();
		TextView caption = (TextView) screen.get().findViewById(R.id.sottoTitoloApp);
		String shown = caption.getText().toString();
		// The activity is torn down before the carousel's first change of about a second. An
		// unchanged caption after 1.5 s shows that no timer keeps updating the destroyed screen.
		screen.pause().stop().destroy();
		Thread.sleep(1500);
		App.idle();
		assertEquals(shown, caption.getText().toString());
	}

	@Test
	public void offlineTheNetworkTilesOnlyToast() {
		Activity_Home home = App.home();
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The third tile of row 3 needs the network: with no active network it only toasts and
		// starts nothing, while the download tile still opens its screen.
		App.tapTile(home, R.id.linea3, 2);
		assertEquals(home.getString(R.string.toast_conn_not), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		App.tapTile(home, R.id.linea4, 0);
		assertEquals(Activity_DownloadPDI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
