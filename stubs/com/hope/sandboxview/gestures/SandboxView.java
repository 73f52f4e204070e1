/*
 * Stand-in for the SandboxView library, which no registry serves: shows a bitmap at its own
 * proportions, centred and covering its bounds, moved with one finger and zoomed with two.
 */
package com.hope.sandboxview.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class SandboxView extends View {

    private Bitmap bitmap;
    private Uri uri;
    private float dx, dy, scale = 1f, lastX, lastY;
    private final Rect bounds = new Rect();
    private final ScaleGestureDetector scaleDetector;

    public SandboxView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(0.2f, Math.min(scale * detector.getScaleFactor(), 8f));
                invalidate();
                return true;
            }
        });
    }

    public void setFrame(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
        dx = dy = 0;
        scale = 1f;
        invalidate();
    }

    /**
     * True while this view does not show the given Uri yet, so the caller loads it.
     */
    public boolean isAttached(Uri uri) {
        return this.uri == null || !this.uri.equals(uri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            dx += event.getX() - lastX;
            dy += event.getY() - lastY;
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(dx, dy);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        float cover = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * cover), h = Math.round(bitmap.getHeight() * cover);
        bounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.restore();
    }
}
