/*
 * Goes from the home screen to the nearby-articles list and on to the Wikipedia AR screen. It then
 * faces north, delivers a fix just south of the Colosseum, and checks the names of the markers
 * that the query produced. Finally it draws the overlay and touches where the Colosseum's marker
 * stands, expecting the article's mobile page to open.
 */
package com.zenbetra.augmented_reality.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;
import globe.trotter.activity.Activity_Home;
import globe.trotter.activity.Activity_NearWiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The articles come from the stand-in servers (stubs/server.py). */
@RunWith(AppRunner.class)
public class DemoWikiTest {

	@Test
	public void articlesNearTheUserBecomeMarkersThatOpenTheArticle() {
		Activity_Home home = App.home();
		LocationManager lm = App.gps(home);
		App.tapTile(home, R.id.linea3, 1);
		Activity_NearWiki wiki = App.follow(home, Activity_NearWiki.class);
		wiki.AR(null);
		DemoWiki ar = App.follow(wiki, DemoWiki.class);

		// south of the Colosseum, facing north
		ARData.setAzimuth(0);
		// The fix starts the article query; App.home made background tasks run inline, and fix
		// idles the main looper, so the markers are already in ARData when this call returns.
		App.fix(lm, 41.88, 12.4922);
		List<String> names = new ArrayList<String>();
		for (Marker marker : ARData.getMarkers())
			names.add(marker.getName());
		// nearest first; Frascati, 16 km away, and the places in Paris are not among them
		assertEquals(Arrays.asList("Colosseo", "Foro Romano", "Pantheon", "Fontana di Trevi", "Musei Vaticani"), names);

		View view = ((ViewGroup) ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// Drawing is required because handleClick uses the position and visibility recorded at the
		// last draw.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// the Colosseum stands due north: in the middle, higher the farther it is
		float[] away = new float[1];
		// The Colosseum shares the fix's longitude and lies about 1.1 km north, so it is under the
		// 10 km cap and sits at about 0.69 of the height.
		Location.distanceBetween(41.88, 12.4922, 41.8902, 12.4922, away);
		float y = view.getHeight() * (0.75f - 0.5f * away[0] / 10000f);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
		Intent open = shadowOf(ar).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// "Colosseo" has no spaces to replace, and the host comes from the default locale's
		// language, which is en here.
		assertEquals("https://en.m.wikipedia.org/wiki/Colosseo", open.getDataString());
	}
}
