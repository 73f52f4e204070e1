/*
 * Builds the photo slots of a picture frame over a HomeActivity layout. A frame is JSON like
 * frame1, with a design size "w" by "h" and a "frames" list of four-corner quads. setFrame scales
 * each quad to fit the parent view, then adds a placeholder image and a hidden SandboxView, both
 * tagged by the quad's index, at the same position, size and rotation. Tapping a placeholder asks
 * HomeActivity to open the gallery for that index, and setImageBitmap later fills and shows the
 * matching SandboxView. One shared instance is created by init and reached through getInstance.
 */
package com.bramerel.frame.helper;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hope.sandboxview.gestures.SandboxView;
import com.bramerel.frame.R;
import com.bramerel.frame.activities.HomeActivity;
import com.bramerel.frame.utills.AppSettingsPref;

import it.sephiroth.android.library.tooltip.Tooltip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameHelper {

    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Sample frame with a 640 by 980 design size: two quads, each listed as top-left, top-right,
     * bottom-right, bottom-left.
     */
    public static final String frame1 = "{\"w\":640,\"h\":980,\"frames\":[{\"frame\":[{\"x\":73,\"y\":91}," +
            "{\"x\":368,\"y\":93},{\"x\":368,\"y\":252},{\"x\":77,\"y\":252}]}," +
            "{\"frame\":[{\"x\":101,\"y\":431},{\"x\":551,\"y\":431},{\"x\":551,\"y\":699},{\"x\":101,\"y\":699}]}]}";
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    private RelativeLayout parentSandBoxView;
    private HomeActivity homeActivity;
    private static int parentWidth;
    private static int parentHeight;
    public static FrameHelper frameHelper;
    /**
     * Placeholder tag "i" maps to SandboxView tag "sand_i". The gallery opens only while that slot
     * is still hidden, that is, before setImageBitmap has shown it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SandboxView sandboxView = parentSandBoxView.findViewWithTag("sand_" + v.getTag());
            if (sandboxView.getVisibility() != View.VISIBLE) {
                homeActivity.onGallery(Integer.parseInt(String.valueOf(v.getTag())));
            }
        }
    };

    public FrameHelper(HomeActivity homeActivity, int parentWidth, int parentHeight) {
        this.homeActivity = homeActivity;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        parentSandBoxView = homeActivity.findViewById(R.id.sandbox_parent_layout);
    }

    /**
     * Each call replaces the shared instance, so later slot lookups use the new activity's layout.
     */
    public static synchronized FrameHelper init(HomeActivity homeActivity, int parentWidth, int parentHeight) {
        frameHelper = new FrameHelper(homeActivity, parentWidth, parentHeight);
        return frameHelper;
    }

    public static synchronized FrameHelper getInstance() {
        if (frameHelper == null) {
            // Calling getInstance before any init fails at once instead of returning null.
            throw new IllegalStateException("Call init() before getInstance()");
        }
        return frameHelper;
    }

    /**
     * Example with frame1 in a 1080 by 1920 parent: the fitted size is 1080 by 1653.75 and both
     * ratios are 1.6875. The second quad then becomes a 759 by 452 slot at (170, 727) with angle
     * 0. Missing keys throw JSONException. A quad with fewer than four points keeps (0,0) for the
     * missing ones, and extra points are ignored.
     */
    public synchronized void setFrame(String frame, int parentViewWidth, int parentViewHeight) throws JSONException {
        JSONObject jsonObject = new JSONObject(frame);
        frameWidth = jsonObject.getInt("w");
        frameHeight = jsonObject.getInt("h");
        JSONArray arrays = jsonObject.getJSONArray("frames");
        double[] fittedSize = resizeparentView(frameWidth, frameHeight, parentViewWidth, parentViewHeight);
        for (int i = 0; i < arrays.length(); i++) {
            JSONArray points = arrays.getJSONObject(i).getJSONArray("frame");
            PointF p1 = new PointF();
            PointF p2 = new PointF();
            PointF p3 = new PointF();
            PointF p4 = new PointF();
            for (int k = 0; k < points.length(); k++) {
                if (k == 0) {
                    p1.set(points.getJSONObject(k).getInt("x"), points.getJSONObject(k).getInt("y"));
                } else if (k == 1) {
                    p2.set(points.getJSONObject(k).getInt("x"), points.getJSONObject(k).getInt("y"));
                } else if (k == 2) {
                    p3.set(points.getJSONObject(k).getInt("x"), points.getJSONObject(k).getInt("y"));
                } else if (k == 3) {
                    p4.set(points.getJSONObject(k).getInt("x"), points.getJSONObject(k).getInt("y"));
                }
            }
            // Both ratios are equal because resizeparentView keeps the aspect ratio; they map
            // design pixels to view pixels.
            float ratioWidth = (float) fittedSize[0] / frameWidth;
            float ratioHeight = (float) fittedSize[1] / frameHeight;
            double x1 = ratioWidth * p1.x;
            double y1 = ratioHeight * p1.y;
            double side1 = dist(p1, p2);
            double side2 = dist(p3, p4);
            double side3 = dist(p2, p3);
            double side4 = dist(p4, p1);
            // Width is the longer of the top and bottom edges and height the longer of the two
            // sides, measured in design units and scaled afterwards, so a slightly skewed quad
            // gets its longer side lengths.
            double a = ratioWidth * Math.max(Math.abs(side1), Math.abs(side2));
            double b = ratioHeight * Math.max(Math.abs(side3), Math.abs(side4));
            double angle = getAngle(p1, p2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toInt(a), toInt(b));
            SandboxView sandboxView = new SandboxView(homeActivity);
            // With the pivot at the top-left corner, rotation turns the view about p1, which the
            // translation places at (x1, y1).
            sandboxView.setPivotX(0);
            sandboxView.setPivotY(0);
            sandboxView.setTranslationX(toInt(x1));
            sandboxView.setTranslationY(toInt(y1));
            sandboxView.setRotation((float) angle);
            ImageView tempImage = new ImageView(homeActivity);
            tempImage.setPivotX(0);
            tempImage.setPivotY(0);
            tempImage.setTranslationX(toInt(x1));
            tempImage.setTranslationY(toInt(y1));
            tempImage.setRotation((float) angle);
            tempImage.setImageResource(R.drawable.add_image);
            sandboxView.setLayoutParams(params);
            tempImage.setLayoutParams(params);
            sandboxView.setTag("sand_" + i);
            tempImage.setTag(String.valueOf(i));
            tempImage.setOnClickListener(this.onClickListener);
            // The placeholder is added first, so the SandboxView, which uses the same params,
            // draws on top of it.
            parentSandBoxView.addView(tempImage);
            parentSandBoxView.addView(sandboxView);
            sandboxView.setVisibility(View.GONE);
            // With hints enabled, each slot gets its own tooltip anchored below its placeholder.
            if (AppSettingsPref.getInstances(homeActivity).getHINT()) {
                Tooltip tooltip = Tooltip.make(homeActivity,
                        new Tooltip.Builder(101)
                                .anchor(tempImage, Tooltip.Gravity.BOTTOM)
                                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000)
                                .activateDelay(800)
                                .showDelay(300)
                                .text("Click On This Button")
                                .maxWidth(500)
                                .withArrow(true)
                                .withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .build()
                );
                tooltip.show();
            }
        }
    }

    /**
     * A tag with no slot makes findViewWithTag return null, so this call throws; isAttachedAlready
     * behaves the same way.
     */
    public void setImageBitmap(Bitmap imageBitmap, int tag, Uri uri) {
        SandboxView sandboxView = parentSandBoxView.findViewWithTag("sand_" + tag);
        sandboxView.setVisibility(View.VISIBLE);
        sandboxView.setFrame(imageBitmap, uri);
    }

    public boolean isAttachedAlready(int tag, Uri uri) {
        return ((SandboxView) parentSandBoxView.findViewWithTag("sand_" + tag)).isAttached(uri);
    }

    private double dist(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Returns the angle of the p1 to p2 edge in degrees from the x axis, in the range 0 to 360.
     * Screen y grows downward, so a positive angle turns clockwise, matching setRotation. For
     * example, frame1's first edge (73,91) to (368,93) gives about 0.39, and an edge rising to the
     * right gives a value just under 360.
     */
    private double getAngle(PointF p1, PointF p2) {
        final double x = -p1.x + p2.x;
        final double y = -p1.y + p2.y;

        final double inRads = Math.atan2(y, x);

        // We need to map to coord system when 0 degree is at 3 O'clock,
        // 270 at 12 O'clock
        double angle = Math.toDegrees(inRads);
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Scales the frame to the largest size that fits inside the other box while keeping its aspect
     * ratio. A frame relatively wider than the box fills the width; otherwise it fills the height.
     */
    private double[] resizeparentView(double frameWidth, double frameHeight, double otherWidth, double otherHeight) {
        double ratioOther = otherHeight / otherWidth;
        double ratioImage = frameHeight / frameWidth;
        double ratio;
        double fittedSize[] = new double[2];
        if (ratioImage < ratioOther) {
            ratio = otherWidth / frameWidth;
            fittedSize[0] = ratio * frameWidth;
            fittedSize[1] = ratio * frameHeight;
        } else {
            ratio = otherHeight / frameHeight;
            fittedSize[0] = ratio * frameWidth;
            fittedSize[1] = ratio * frameHeight;
        }
        return fittedSize;
    }

    /**
     * Rounds non-negative values half up. Negative values truncate toward zero after adding 0.5,
     * so -2.7 gives -2.
     */
    private int toInt(double a) {
        return (int) (a + 0.5F);
    }
}
