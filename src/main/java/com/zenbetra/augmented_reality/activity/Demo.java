/*
 * Runs an augmented-reality view of places passed in by the launching intent, and opens a details
 * activity when a marker is touched. onCreate first builds a centered toast and then copies three
 * parallel string lists and an offline-content map from the intent into static fields. Only after
 * that does it build a LocalDataSource, whose getMarkers reads those static fields, and hand the
 * markers to ARData. markerTouched reacts only to markers flagged as offline and passes file paths
 * named after the marker's latitude and longitude.
 */
package com.zenbetra.augmented_reality.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbetra.augmented_reality.R;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.data.LocalDataSource;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;
import com.zenbetra.augmented_reality.widget.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Demo extends AugmentedReality {

    /**
     * Filled from the extras "nome", "pos" and "type"; index i in all three describes one place.
     * They are static so LocalDataSource.getMarkers can read them, and they must be set before it
     * runs.
     */
    public static ArrayList<String> nomi, pos, types;
    /**
     * From the "offline_content" extra; LocalDataSource looks up keys of the form lat_lng.html and
     * treats a non-null value as offline content being present.
     */
    public static HashMap off;
    private String lang;
    private Context ctx = this;
    /**
     * Static and rebuilt on every onCreate, so the newest instance replaces the previous toast and
     * its view.
     */
    private static Toast myToast = null;
    private static VerticalTextView text = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = Locale.getDefault().getLanguage();
        // The toast shows a VerticalTextView with the system toast background and small text,
        // centered on screen.
        myToast = new Toast(getApplicationContext());
        myToast.setGravity(Gravity.CENTER, 0, 0);
        text = new VerticalTextView(getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        text.setBackgroundResource(android.R.drawable.toast_frame);
        text.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Small);
        text.setShadowLayer(2.75f, 0f, 0f, Color.parseColor("#BB000000"));
        myToast.setView(text);
        myToast.setDuration(Toast.LENGTH_SHORT);

        // The launching intent must carry extras; if getExtras() returns null, the next line
        // throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        nomi = extras.getStringArrayList("nome");
        pos = extras.getStringArrayList("pos");
        types = extras.getStringArrayList("type");
        off = (HashMap) getIntent().getSerializableExtra("offline_content");
        // Must come after the static lists are filled, since getMarkers reads Demo.pos,
        // Demo.types, Demo.nomi and Demo.off.
        LocalDataSource localData = new LocalDataSource(getResources());
        ARData.addMarkers(localData.getMarkers());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    protected void markerTouched(Marker marker) {
        // The cast holds for markers built by LocalDataSource, which creates only IconMarker
        // instances.
        IconMarker icon = (IconMarker) marker;
        // Names come from the doubles' string form: latitude 45.5 and longitude 9.2 give
        // 45.5_9.2.html and 45.5_9.2.JPG, the same key LocalDataSource used to flag the marker.
        String off_line = icon.getLat() + "_" + icon.getLng() + ".html";
        String image_off = icon.getLat() + "_" + icon.getLng() + ".JPG";

        // Markers without offline content are ignored on touch.
        if (icon.getOff() == true) {
            Log.i("off", "trovato = " + icon.getOff());
            Intent ourIntent = new Intent(Intent.ACTION_MAIN);
            // The target is named by a flattened component string, and both paths point under
            // external storage in data/data/GlobeTrotter.
            ourIntent.setComponent(ComponentName.unflattenFromString("globe.trotter/.activity.Activity_Extras"));
            ourIntent.putExtra("carica_mappa", "file:///" + Environment.getExternalStorageDirectory().toString()
                    + "/data/data/GlobeTrotter/" + off_line);
            ourIntent.putExtra("immagine", "file:///" + Environment.getExternalStorageDirectory().toString()
                    + "/data/data/GlobeTrotter/" + image_off);
            ourIntent.putExtra("titolo", marker.getName());
            ourIntent.putExtra("sottotitolo", " - ");
            // Coordinates are sent as strings built by concatenation.
            ourIntent.putExtra("lat", icon.getLat() + "");
            ourIntent.putExtra("lng", icon.getLng() + "");
            ourIntent.putExtra("type", R.drawable.m_borghi);
            startActivity(ourIntent);
        }
    }
}
