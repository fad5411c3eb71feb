/*
 * Paints three white anti-aliased dots in a row; show makes the view visible and redraws it, and
 * hide removes it from layout.
 */
package com.talnerix.pubsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots across the middle, shown or hidden by show()/hide().
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the width into three equal cells with one dot centred in each, using a radius of
        // a quarter of the smaller of cell width and height. Width 300 and height 60 give step 100
        // and radius 15, with centres at x 50, 150 and 250, y 30.
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
