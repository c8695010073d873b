/*
 * Extends the AR screen with markers for Wikipedia articles near the user. Each location fix
 * starts a background task that queries the geosearch API, in the device's language, for up to 50
 * articles within 10000 m. The task turns each result into an IconMarker and then, on the UI
 * thread, replaces the markers in ARData and redraws. Touching a marker opens its article on the
 * mobile site in the same language.
 */
package com.zenbetra.augmented_reality.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zenbetra.augmented_reality.R;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that shows the Wikipedia articles within 10 km of the user as markers and opens the
 * touched one.
 */
public class DemoWiki extends AugmentedReality {

    private String lang;
    private Bitmap icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code picks the host for both the API query and the opened article, so the
        // two always agree.
        lang = Locale.getDefault().getLanguage();
        // Decoded once here and shared by every marker built later.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.wikipedia);
    }

    @Override
    public void onLocationChanged(Location location) {
        // super stores the fix before the query starts, so the markers can be drawn against it as
        // soon as they arrive.
        super.onLocationChanged(location);
        // Every fix starts a new query; the coordinate is latitude and longitude joined by the
        // percent-encoded separator that gscoord takes.
        new CaricaArticoli().execute(location.getLatitude() + "%7C" + location.getLongitude());
    }

    @Override
    protected void markerTouched(Marker marker) {
        // The title's spaces become underscores before encoding, so "Foro Romano" opens
        // .../wiki/Foro_Romano.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + lang + ".m.wikipedia.org/wiki/"
                + Uri.encode(marker.getName().replace(' ', '_')))));
    }

    private class CaricaArticoli extends AsyncTask<String, Void, List<Marker>> {

        @Override
        protected List<Marker> doInBackground(String... coord) {
            List<Marker> markers = new ArrayList<Marker>();
            try {
                String json = new DefaultHttpClient().execute(new HttpGet("https://" + lang
                        + ".wikipedia.org/w/api.php?action=query&list=geosearch&gscoord=" + coord[0]
                        + "&gsradius=10000&gslimit=50&format=json"), new BasicResponseHandler());
                JSONArray articles = new JSONObject(json).getJSONObject("query").getJSONArray("geosearch");
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = articles.getJSONObject(i);
                    // Each article becomes a white marker with altitude 0 and the shared icon.
                    markers.add(new IconMarker(article.getString("title"), article.getDouble("lat"),
                            article.getDouble("lon"), 0, Color.WHITE, icon, false));
                }
            } catch (Exception e) {
                // On any failure the list keeps whatever was parsed before the error, possibly
                // nothing, and is still returned.
                Log.e("DemoWiki", "Articles", e);
            }
            return markers;
        }

        @Override
        protected void onPostExecute(List<Marker> markers) {
            // Runs on the UI thread; clearing before adding means the markers from the previous
            // fix are replaced rather than accumulated.
            ARData.clearMarkers();
            ARData.addMarkers(markers);
            augmentedView.postInvalidate();
        }
    }
}
