/*
 * Paints two circles behind the view's own text and measures itself as a square so the circle
 * fills it. Each setter converts its input and calls invalidate, so the next draw uses the new
 * value.
 */
package com.melnelia.mvb.drawer.entity_product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a filled circle with a ring round it: the store's "% Off" badge. Colours are given as
 * "#RRGGBB" text, the ring's width in dp.
 */
public class CircularTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStrokeWidth;
    private int mStrokeColor = Color.WHITE;
    private int mSolidColor = Color.RED;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured 60 by 30 becomes 60 by 60, so the circle spans the text's longer side.
        int diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shorter side keeps the circle inside the view even if the layout sizes it unevenly.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(mStrokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        mPaint.setColor(mSolidColor);
        // Drawn over the outer circle, smaller by the stroke width, which leaves a ring of that
        // width showing.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mStrokeWidth, mPaint);
        // Called last so the text lands on top of both circles.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converted to pixels: 1 dp at density 2.0 is 2 px.
        mStrokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        mStrokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setSolidColor(String color) {
        mSolidColor = Color.parseColor(color);
        invalidate();
    }
}
