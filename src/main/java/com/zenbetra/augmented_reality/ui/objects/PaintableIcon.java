package com.zenbetra.augmented_reality.ui.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap scaled to a given size and painted centred on a point.
 */
public class PaintableIcon {

    private final Bitmap bitmap;

    public PaintableIcon(Bitmap bitmap, int width, int height) {
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public void paint(Canvas canvas, float x, float y) {
        canvas.drawBitmap(bitmap, x - getWidth() / 2, y - getHeight() / 2, null);
    }

    public float getWidth() {
        return bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap.getHeight();
    }
}
