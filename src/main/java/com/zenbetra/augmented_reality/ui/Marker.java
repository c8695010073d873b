package com.zenbetra.augmented_reality.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.objects.PaintableIcon;

/**
 * A place shown on the camera view: it stands at its bearing from the last fix, against the
 * azimuth the device faces, across a horizontal field of view that spans the screen's width, and
 * higher the farther it is.
 */
public class Marker {

    /** Horizontal field of view across the screen's width, in degrees. */
    private static final float FIELD_OF_VIEW = 60f;
    /** Distance, in metres, at which a marker reaches the top of its range. */
    private static final float MAX_DISTANCE = 10000f;

    private final String name;
    private final double latitude, longitude;
    private final int color;
    protected PaintableIcon gpsSymbol = null;
    private float x, y;
    private boolean visible = false;

    public Marker(String name, double latitude, double longitude, double altitude, int color) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    /**
     * Places the marker for the last fix and the device's azimuth, and paints it when it falls
     * inside the field of view.
     */
    public void draw(Canvas canvas) {
        Location here = ARData.getCurrentLocation();
        visible = false;
        if (here == null)
            return;
        float[] result = new float[2];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, longitude, result);
        float delta = result[1] - ARData.getAzimuth();
        delta = ((delta % 360) + 540) % 360 - 180;
        if (Math.abs(delta) > FIELD_OF_VIEW / 2)
            return;
        x = canvas.getWidth() / 2f + delta / FIELD_OF_VIEW * canvas.getWidth();
        y = canvas.getHeight() * (0.75f - 0.5f * Math.min(result[0] / MAX_DISTANCE, 1f));
        visible = true;
        drawIcon(canvas);
    }

    /** Paints the icon where the marker stands and its name under it, in its colour. */
    public void drawIcon(Canvas canvas) {
        if (gpsSymbol == null)
            return;
        gpsSymbol.paint(canvas, x, y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, x, y + gpsSymbol.getHeight() / 2 + 24, paint);
    }

    /** True when the point falls inside the icon as last drawn. */
    public boolean handleClick(float touchX, float touchY) {
        return visible && gpsSymbol != null
                && Math.abs(touchX - x) <= gpsSymbol.getWidth() / 2
                && Math.abs(touchY - y) <= gpsSymbol.getHeight() / 2;
    }
}
