/*
 * Stand-in for ImageMatrixTouchHandler of the pinch-to-zoom library (com.bogdwellers.pinchtozoom),
 * which no registry serves: the touch listener of an ImageView that moves the view's image matrix.
 * One finger drags the image; two fingers pinch it larger or smaller about their midpoint.
 */
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float lastSpan;
    private boolean pinching;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture starts from where the view's scale type has put the image.
                matrix.set(image.getImageMatrix());
                image.setScaleType(ImageView.ScaleType.MATRIX);
                last.set(event.getX(), event.getY());
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                pinching = lastSpan > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() > 1) {
                    float span = span(event);
                    float scale = span / lastSpan;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else if (!pinching) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                image.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down drags on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
