/*
 * Shows the camera's preview with a transparent overlay on top that draws every marker held in
 * ARData, and calls a hook when a touch lands on one. Location fixes are stored in ARData as the
 * current location, and accelerometer plus magnetic readings are turned into the azimuth stored
 * there. Both kinds of update trigger a redraw, and each marker then places itself from those two
 * values. The camera and all listeners are acquired in onStart and given back in onStop, so they
 * are held only while the screen is visible.
 */
package com.zenbetra.augmented_reality.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

import java.io.IOException;
import java.util.List;

/**
 * The augmented-reality screen: the camera's preview under a view that draws every marker of
 * ARData where it stands for the last location fix and the device's orientation.
 */
public class AugmentedReality extends Activity implements LocationListener, SensorEventListener {

    /**
     * Null while the activity is stopped; the surface callbacks check for null because the surface
     * can come and go whether or not the camera is open.
     */
    private Camera camera = null;
    private SurfaceView cameraView;
    protected View augmentedView;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    /**
     * Latest reading of each sensor; an azimuth can be computed only once both have arrived, so
     * each stays null until its first event.
     */
    private float[] gravity = null, geomagnetic = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // each screen shows only its own markers
        ARData.clearMarkers();
        cameraView = new SurfaceView(this);
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // When the camera is not open at this point, no preview starts and the overlay
                    // is drawn over an empty surface.
                    if (camera != null) {
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    }
                } catch (IOException e) {
                    Log.e("AugmentedReality", "Camera preview", e);
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            // The preview must stop here because the surface it draws into is about to go away.
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null)
                    camera.stopPreview();
            }
        });
        augmentedView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                // getMarkers hands back a copy, so the loop is unaffected if a background task
                // replaces the markers mid-draw; list order is drawing order.
                for (Marker marker : ARData.getMarkers())
                    marker.draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only the lift of a finger counts as a tap. Returning true for every action,
                // including the initial down, is what makes Android deliver the later up event to
                // this view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    List<Marker> markers = ARData.getMarkers();
                    // the marker drawn last lies on top
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        // handleClick matches only a marker that was visible at the last draw and
                        // whose icon box contains the point, so at most one marker is reported per
                        // tap.
                        if (markers.get(i).handleClick(event.getX(), event.getY())) {
                            markerTouched(markers.get(i));
                            break;
                        }
                    }
                }
                return true;
            }
        };
        // A FrameLayout stacks its children in the order they are added, so the overlay, added
        // second, sits over the camera view.
        FrameLayout frame = new FrameLayout(this);
        frame.addView(cameraView);
        frame.addView(augmentedView);
        setContentView(frame);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the first back-facing camera; on a device without one this returns null, which
        // every later use checks.
        camera = Camera.open();
        // Both sensors report to onSensorChanged at the UI rate; its type check tells their events
        // apart.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        // Prefers GPS and otherwise falls back to the network provider; if neither is enabled
        // nothing is requested and markers stay undrawn, because Marker.draw needs a location.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (locationManager.isProviderEnabled(provider)) {
            // Updates come at most every 1000 ms and only after at least 1 m of movement.
            locationManager.requestLocationUpdates(provider, 1000, 1, this);
            // Passes the last known fix on at once, so markers can be placed before the first new
            // fix arrives.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null)
                onLocationChanged(last);
        }
    }

    @Override
    public void onStop() {
        locationManager.removeUpdates(this);
        sensorManager.unregisterListener(this);
        if (camera != null) {
            camera.stopPreview();
            // Releasing frees the camera for other apps; setting it to null lets the surface
            // callbacks and the next onStart see that it is closed.
            camera.release();
            camera = null;
        }
        super.onStop();
    }

    public void onLocationChanged(Location location) {
        ARData.setCurrentLocation(location);
        // postInvalidate is safe from any thread, and here it asks the overlay to redraw with the
        // new location.
        augmentedView.postInvalidate();
    }

    public void onSensorChanged(SensorEvent event) {
        // The values are cloned because Android may reuse the event's array after this call
        // returns.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravity = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagnetic = event.values.clone();
        float[] rotation = new float[9], orientation = new float[3];
        // getRotationMatrix returns false when gravity is too weak to trust, for example in free
        // fall, and the previous azimuth is then kept.
        if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians from -π to π, so it becomes -180 to 180
            // degrees; facing east gives about 90. Marker.draw normalises any difference it takes
            // from this value.
            ARData.setAzimuth((float) Math.toDegrees(orientation[0]));
            augmentedView.postInvalidate();
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /** Called when a touch falls on a drawn marker. */
    protected void markerTouched(Marker marker) {
    }
}
