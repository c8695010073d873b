/*
 * Draws a marker as a bitmap icon and carries an offline flag and its own copy of latitude and
 * longitude, which Demo.markerTouched uses to name the files it opens.
 */
package com.zenbetra.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenbetra.augmented_reality.ui.objects.PaintableIcon;

public class IconMarker extends Marker {

    private Bitmap bitmap = null;
    private boolean off = false;
    private double latitude, longitude;

    public IconMarker(String name, double latitude, double longitude, double altitude, int color, Bitmap bitmap, boolean off) {
        super(name, latitude, longitude, altitude, color);
        this.bitmap = bitmap;
        this.off = off;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void drawIcon(Canvas canvas) {
        // Throws when the canvas or the bitmap is null, so every marker needs a bitmap.
        if (canvas == null || bitmap == null)
            throw new NullPointerException();
        // gpsSymbol is created as a 70×70 icon on the first draw and reused afterwards.
        if (gpsSymbol == null)
            gpsSymbol = new PaintableIcon(bitmap, 70, 70);
        super.drawIcon(canvas);
    }

    public boolean getOff() {
        return off;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }
}
