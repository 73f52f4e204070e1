/*
 * Stand-in for the tooltip library, which no registry serves: after the show delay a text pops up
 * below its anchor, and it closes on a touch (as the close policy says) or after the policy's time.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    public enum Gravity {BOTTOM}

    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static class ClosePolicy {
        private boolean inside, outside;

        /**
         * The consume flag is ignored here; in the library it says whether the closing touch is
         * consumed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            inside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outside = close;
            return this;
        }
    }

    public static class Builder {
        private View anchor;
        private CharSequence text;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long closeDelay, showDelay;
        private int maxWidth = Integer.MAX_VALUE;

        public Builder(int id) {
        }

        /**
         * Gravity is ignored: the text always drops below the anchor, unlike the library, which
         * places it by gravity.
         */
        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            closeDelay = milliseconds;
            return this;
        }

        /**
         * Ignored here, so touches close the tooltip at once; the library waits this long before
         * its close policy applies.
         */
        public Builder activateDelay(long milliseconds) {
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * Ignored here, as is withOverlay; the library draws an arrow and an overlay when these
         * are true.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private final Context context;
    private final Builder builder;

    private Tooltip(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public void show() {
        builder.anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the screen has gone in the meantime
                if (builder.anchor.getWindowToken() == null) return;
                TextView textView = new TextView(context);
                textView.setText(builder.text);
                textView.setMaxWidth(builder.maxWidth);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(0xE0333333);
                textView.setPadding(16, 8, 16, 8);
                final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setOutsideTouchable(builder.closePolicy.outside);
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        if ((action == MotionEvent.ACTION_DOWN && builder.closePolicy.inside)
                                || (action == MotionEvent.ACTION_OUTSIDE && builder.closePolicy.outside)) {
                            popup.dismiss();
                        }
                        return false;
                    }
                });
                popup.showAsDropDown(builder.anchor);
                if (builder.closeDelay > 0) {
                    builder.anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popup.dismiss();
                        }
                    }, builder.closeDelay);
                }
            }
        }, builder.showDelay);
    }
}
