/*
 * Shows a TextView's text turned a quarter turn clockwise, so it reads from top to bottom.
 * Measuring swaps the width and height constraints and then the measured size, and drawing rotates
 * the canvas before the layout paints the text.
 */
package com.zenbetra.augmented_reality.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView whose text reads from top to bottom.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is measured as if it were horizontal, under swapped constraints; a result of
        // 200×40 is then reported as 40×200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Shifting by the width before the 90° rotation keeps the turned text inside the view,
        // along its right edge.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
