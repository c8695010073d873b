/*
 * Walks from the home screen through the nearby-places list to the AR screen and checks what it
 * draws and opens. A database holds four places due north of the fix, and a page is saved for the
 * museum. Sensor events then turn the device flat to face north, and the overlay is rendered into
 * a bitmap. Pixel colours are read at positions worked out with the same formula Marker.draw uses,
 * and the test touches two markers and checks what each one starts.
 */
package com.zenbetra.augmented_reality.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;
import globe.trotter.activity.Activity_Home;
import globe.trotter.activity.Activity_NearPDI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the colour checks
 * need.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest {

	/**
	 * Places due north of the user, found by the POI list within 10 miles: the museum, 1 km away,
	 * has an offline page. The nearest place is of no known type and gets no marker.
	 */
	@Test
	public void markersFacingTheUserAreDrawnAndTheOfflineOneOpensItsPage() throws Exception {
		Activity_Home home = App.home();
		LocationManager lm = App.gps(home);
		ShadowSensorManager sensors = shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);
		// Each row is table, name, other, type, latitude, longitude, and all places share
		// longitude 12.5, so their bearing from a fix at 41.9, 12.5 is 0. They stand about 0.56,
		// 1.0, 5.6 and 3.3 km away.
		App.database("poi_ita", new Object[] {"altro", "Chiesa", "", "chiese", 41.905, 12.5},
				new Object[] {"musei", "Museo", "Via 1", "musei", 41.909, 12.5},
				new Object[] {"borghi", "Borgo", "", "borghi", 41.95, 12.5},
				new Object[] {"archeo", "Rovine", "", "archeo", 41.93, 12.5});
		// The saved page is named after the museum's coordinates, which is how its offline copy is
		// found.
		App.saved("41.909_12.5.html", "<p>page</p>");

		App.tapTile(home, R.id.linea3, 0);
		Activity_NearPDI list = App.follow(home, Activity_NearPDI.class);
		// The fix has to be in place before the list is sorted by distance.
		App.fix(lm, 41.9, 12.5);
		list.Distanza(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		App.idle();
		list.AR(null);
		Demo demo = App.follow(list, Demo.class);

		// flat, facing north
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0, 20, -40}).build());
		// Runs the redraws that the sensor events posted.
		App.idle();

		// The content view's first child is the FrameLayout, and child 1 is the overlay stacked
		// above the camera view.
		ViewGroup frame = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		View ar = frame.getChildAt(1);
		Bitmap screen = Bitmap.createBitmap(ar.getWidth(), ar.getHeight(), Bitmap.Config.ARGB_8888);
		ar.draw(new Canvas(screen));
		float x = ar.getWidth() / 2f;
		// For example, the museum at 1.0 km sits at 0.75 − 0.5 × 0.1 = 0.70 of the height, and the
		// village at 5.6 km at about 0.47.
		float museum = y(ar, 41.909), village = y(ar, 41.95);
		// the museum's square "plus" icon and the village's plain round one
		assertEquals(Color.rgb(15, 30, 110), screen.getPixel((int) x - 25, (int) museum - 25));
		assertEquals(Color.rgb(0, 200, 220), screen.getPixel((int) x, (int) village - 25));
		// the ruins' name is written in orange under their icon, 72 pixels high here
		assertTrue(has(screen, (int) y(ar, 41.93) + 37, demo.getResources().getColor(globe.trotter.R.color.orange)));

		touch(ar, x, village);
		// Touching the village starts nothing, whereas touching the museum opens Activity_Extras.
		assertNull(shadowOf(demo).getNextStartedActivity());
		touch(ar, x, museum);
		Intent extras = shadowOf(demo).getNextStartedActivity();
		assertEquals("globe.trotter.activity.Activity_Extras", extras.getComponent().getClassName());
		// Both the page and the picture paths are built from the storage folder and the museum's
		// coordinates.
		String dir = "file:///" + Environment.getExternalStorageDirectory() + "/data/data/GlobeTrotter/";
		assertEquals(dir + "41.909_12.5.html", extras.getStringExtra("carica_mappa"));
		assertEquals(dir + "41.909_12.5.JPG", extras.getStringExtra("immagine"));
		assertEquals("Museo", extras.getStringExtra("titolo"));
	}

	/**
	 * Mirrors Marker.draw's height formula for a place due north of the fix, so it must change
	 * whenever that formula changes.
	 */
	private static float y(View ar, double latitude) {
		float[] result = new float[2];
		Location.distanceBetween(41.9, 12.5, latitude, 12.5, result);
		return ar.getHeight() * (0.75f - 0.5f * Math.min(result[0] / 10000f, 1f));
	}

	/**
	 * Scans 24 rows, the text size, across the full width for a pixel of the given colour.
	 */
	private static boolean has(Bitmap screen, int from, int color) {
		for (int y = from; y < from + 24; y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if (screen.getPixel(x, y) == color)
					return true;
		return false;
	}

	private static void touch(View view, float x, float y) {
		// Only ACTION_UP is sent, because that is the one action the overlay acts on.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
