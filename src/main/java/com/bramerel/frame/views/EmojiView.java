/*
 * A padded FrameLayout around one ImageView that draws a dark-grey border while its outline flag
 * is set. A finger-down first notifies the TouchCallBack, then sets the flag and records the raw
 * screen position. Each move shifts the view by the raw change since the last event, clamped so it
 * stays inside its parent, and stores the new position. disableAll clears the flag.
 */
package com.bramerel.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One item on the picture, a sticker or rendered text: outlined while selected, selected by a
 * touch and dragged within its parent.
 */
public class EmojiView extends FrameLayout {

    private ImageView imageView;
    private TouchCallBack touchCallBack;
    private boolean outline = true;
    private Paint paint = new Paint();
    private float lastX, lastY;

    public EmojiView(Context context, TouchCallBack touchCallBack) {
        super(context);
        this.touchCallBack = touchCallBack;
        // FrameLayout skips onDraw by default; without this call the outline is never drawn.
        setWillNotDraw(false);
        // 4 dp of padding on every side keeps the image away from the 2 dp border drawn at the
        // view's edge.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void disableAll() {
        outline = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The callback runs before the flag is set, so a callback that calls disableAll on
                // every item leaves only the touched one outlined.
                touchCallBack.onCallBack();
                outline = true;
                invalidate();
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative ones would shift with it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                // Example: a view at x 30, 100 wide, in a 500-wide parent, dragged 400 px right
                // gives min(430, 400) = 400, flush with the right edge; a drag past the left edge
                // clamps to 0.
                setX(Math.max(0, Math.min(getX() + event.getRawX() - lastX, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(getY() + event.getRawY() - lastY, parent.getHeight() - getHeight())));
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outline) canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }

    public interface TouchCallBack {
        void onCallBack();
    }
}
