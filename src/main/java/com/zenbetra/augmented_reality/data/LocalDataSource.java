/*
 * Builds the list of markers to display from the place data that Demo stores in static fields. The
 * constructor decodes five category icons, each in a plain and a _plus form, plus an orange colour
 * into static fields. getMarkers then walks Demo's parallel lists, picks an icon and colour from
 * keywords in the type, and picks the _plus form when the offline map has a page for that
 * position. Markers are appended to cachedMarkers and returned.
 */
package com.zenbetra.augmented_reality.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zenbetra.augmented_reality.R;
import com.zenbetra.augmented_reality.activity.Demo;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource extends DataSource {
    /**
     * Shared by every instance; each constructor decodes them again and overwrites them.
     */
    private static Bitmap borghi = null, mon = null, altro = null, musei = null, archeo = null;
    private static Bitmap borghip = null, monp = null, altrop = null, museip = null, archeop = null;
    private static int orange = 0;
    /**
     * Not cleared between calls, so each call to getMarkers appends the entries again and returns
     * the same list.
     */
    private List<Marker> cachedMarkers = new ArrayList<Marker>();
    /**
     * Scratch values for the current loop iteration, kept as fields; off is set in both branches
     * for every entry.
     */
    private Bitmap icon = null;
    private int color_2 = 0;
    private boolean off = false;

    /**
     * A null Resources throws before any bitmap is decoded.
     */
    public LocalDataSource(Resources res) {
        if (res == null)
            throw new NullPointerException();
        createIcon(res);
    }

    protected void createIcon(Resources res) {
        if (res == null)
            throw new NullPointerException();
        borghi = BitmapFactory.decodeResource(res, R.drawable.m_borghi);
        mon = BitmapFactory.decodeResource(res, R.drawable.m_mon);
        altro = BitmapFactory.decodeResource(res, R.drawable.m_altro);
        musei = BitmapFactory.decodeResource(res, R.drawable.m_musei);
        archeo = BitmapFactory.decodeResource(res, R.drawable.m_archeo);
        borghip = BitmapFactory.decodeResource(res, R.drawable.m_borghi_plus);
        monp = BitmapFactory.decodeResource(res, R.drawable.m_mon_plus);
        altrop = BitmapFactory.decodeResource(res, R.drawable.m_altro_plus);
        museip = BitmapFactory.decodeResource(res, R.drawable.m_musei_plus);
        archeop = BitmapFactory.decodeResource(res, R.drawable.m_archeo_plus);
        orange = res.getColor(R.color.orange);
    }

    @Override
    public List<Marker> getMarkers() {
        // Needs Demo.off to be non-null and Demo.types and Demo.nomi to have at least as many
        // entries as Demo.pos.
        for (int i = 0; i < Demo.pos.size(); i++) {
            // Reset on each pass so that a type matching no keyword leaves icon null. color_2 is
            // not reset, but it only matters for markers that are kept.
            icon = null;

            // positions come as "lng!lat"; offline pages are keyed by "lat_lng.html", with each
            // part written as a double, as markerTouched names the page it opens
            String off_line = (String) Demo.off.get(Double.parseDouble(Demo.pos.get(i).split("!")[1]) + "_" + Double.parseDouble(Demo.pos.get(i).split("!")[0]) + ".html");
            // A non-null map value means offline content exists, so the _plus icon is used and the
            // marker is flagged off.
            if (off_line != null) {
                off = true;
                // The first keyword found in this order wins, so a type containing both "mon" and
                // "musei" is treated as mon. Colours are orange, red, cyan, blue and green in
                // turn.
                if (Demo.types.get(i).contains("archeo")) {
                    icon = archeop;
                    color_2 = orange;
                } else if (Demo.types.get(i).contains("mon")) {
                    icon = monp;
                    color_2 = Color.RED;
                } else if (Demo.types.get(i).contains("borghi")) {
                    color_2 = Color.CYAN;
                    icon = borghip;
                } else if (Demo.types.get(i).contains("musei")) {
                    color_2 = Color.BLUE;
                    icon = museip;
                } else if (Demo.types.get(i).contains("altro")) {
                    color_2 = Color.GREEN;
                    icon = altrop;
                }
            } else {
                // Without offline content the same keywords and colours apply, with the plain
                // icons.
                off = false;
                if (Demo.types.get(i).contains("archeo")) {
                    icon = archeo;
                    color_2 = orange;
                } else if (Demo.types.get(i).contains("mon")) {
                    icon = mon;
                    color_2 = Color.RED;
                } else if (Demo.types.get(i).contains("borghi")) {
                    color_2 = Color.CYAN;
                    icon = borghi;
                } else if (Demo.types.get(i).contains("musei")) {
                    color_2 = Color.BLUE;
                    icon = musei;
                } else if (Demo.types.get(i).contains("altro")) {
                    color_2 = Color.GREEN;
                    icon = altro;
                }
            }
            // Latitude is the part after "!" and longitude the part before it, so "9.2!45.5" gives
            // latitude 45.5 and longitude 9.2. Altitude is fixed at -5. A type matching no keyword
            // gets no marker.
            Marker atl = new IconMarker(Demo.nomi.get(i), Double.parseDouble(Demo.pos.get(i).split("!")[1]),
                    Double.parseDouble(Demo.pos.get(i).split("!")[0]), -5d, color_2, icon, off);
            // The marker is built either way but added only when a keyword matched.
            if (icon != null) cachedMarkers.add(atl);

        }
        // The live list is returned, so the caller shares it with this instance.
        return cachedMarkers;
    }

}
