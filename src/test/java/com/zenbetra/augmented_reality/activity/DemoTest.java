package com.zenbetra.augmented_reality.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import globe.trotter.App;
import globe.trotter.AppRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest {

	/** Places due north of the user: the museum, 1 km away, has an offline page. */
	@Test
	public void markersFacingTheUserAreDrawnAndTheOfflineOneOpensItsPage() {
		Context ctx = RuntimeEnvironment.getApplication();
		LocationManager lm = App.gps(ctx);
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);

		// as Activity_NearPDI.AR builds it, delivered through a Parcel
		Hashtable<String, String> offline = new Hashtable<String, String>();
		offline.put("41.909_12.5.html", "41.909_12.5.html");
		Intent intent = new Intent(ctx, Demo.class);
		intent.putExtra("nome", new ArrayList<String>(Arrays.asList("Museo", "Borgo")));
		intent.putExtra("pos", new ArrayList<String>(Arrays.asList("12.5!41.909", "12.5!41.972")));
		intent.putExtra("type", new ArrayList<String>(Arrays.asList("musei", "borghi")));
		intent.putExtra("offline_content", offline);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Demo demo = Robolectric.buildActivity(Demo.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.9);
		here.setLongitude(12.5);
		shadowOf(lm).simulateLocation(here);
		// flat, facing north
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0, 20, -40}).build());
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup frame = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		View ar = frame.getChildAt(1);
		Bitmap screen = Bitmap.createBitmap(ar.getWidth(), ar.getHeight(), Bitmap.Config.ARGB_8888);
		ar.draw(new Canvas(screen));
		float x = ar.getWidth() / 2f;
		float museum = y(ar, here, 41.909), village = y(ar, here, 41.972);
		// the museum's square "plus" icon and the village's plain round one
		assertEquals(Color.rgb(15, 30, 110), screen.getPixel((int) x - 25, (int) museum - 25));
		assertEquals(Color.rgb(0, 200, 220), screen.getPixel((int) x, (int) village - 25));

		touch(ar, x, village);
		assertNull(shadowOf(demo).getNextStartedActivity());
		touch(ar, x, museum);
		Intent extras = shadowOf(demo).getNextStartedActivity();
		assertEquals("globe.trotter.activity.Activity_Extras", extras.getComponent().getClassName());
		String dir = "file:///" + Environment.getExternalStorageDirectory() + "/data/data/GlobeTrotter/";
		assertEquals(dir + "41.909_12.5.html", extras.getStringExtra("carica_mappa"));
		assertEquals(dir + "41.909_12.5.JPG", extras.getStringExtra("immagine"));
		assertEquals("Museo", extras.getStringExtra("titolo"));
	}

	private static float y(View ar, Location here, double latitude) {
		float[] result = new float[2];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, 12.5, result);
		return ar.getHeight() * (0.75f - 0.5f * Math.min(result[0] / 10000f, 1f));
	}

	private static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
