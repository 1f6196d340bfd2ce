/*
 * Builds an SDK dialog header entirely in code: back and close on the start edge, a vertical
 * logo/title/subtitle stack in the center, and help plus a text action on the end edge. Only close
 * and title are visible at first; the setters toggle the other pieces. The right-side action is
 * reachable only through the TextIcon wrapper returned by getRightText.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of an SDK dialog page: back and close buttons, title, subtitle, logo, help and a
 * right-side text action.
 */
public class FragmentTitleBar extends FrameLayout {
    /**
     * The back and close views share the same start position, so they overlap; the setters keep at
     * most one of them visible in the usual flow.
     */
    private final TextView back;
    private final TextView close;
    private final TextView title;
    private final TextView subtitle;
    private final ImageView logo;
    private final TextView help;
    private final TextView rightTextView;
    private final TextIcon rightText;

    public FragmentTitleBar(Context context) {
        this(context, null);
    }

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new TextView(context);
        back.setText("<");
        close = new TextView(context);
        close.setText("×");
        title = new TextView(context);
        subtitle = new TextView(context);
        subtitle.setVisibility(GONE);
        logo = new ImageView(context);
        logo.setVisibility(GONE);
        help = new TextView(context);
        help.setText("?");
        help.setVisibility(GONE);
        rightTextView = new TextView(context);
        rightTextView.setVisibility(GONE);
        // Wraps the same TextView that is added to the right-hand container, so TextIcon calls
        // change the bar directly.
        rightText = new TextIcon(rightTextView);
        // The center column stacks logo, title and subtitle in that order. Hiding the logo or
        // subtitle with GONE collapses its space, so the title stays centered.
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        center.addView(logo);
        center.addView(title);
        center.addView(subtitle);
        // Back and close are both added at START|CENTER_VERTICAL on the same FrameLayout, so they
        // occupy the same spot.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // The center column is centered on the whole bar, not on the space left between the side
        // groups. A long title can therefore run under the side buttons.
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout right = new LinearLayout(context);
        right.addView(help);
        right.addView(rightTextView);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Back starts hidden, so a fresh bar shows only the close mark at the start edge.
        back.setVisibility(GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBackShow(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
        // Showing back forces close to GONE because they overlap. Hiding back does not bring close
        // back; call setCloseShow(true) for that.
        if (show) close.setVisibility(GONE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackIcon(int resId) {
        // Clears the "<" text so only the drawable shows.
        back.setText(null);
        // The drawable goes on the left; the zeros mean no drawable on the top, right or bottom.
        back.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setSubtitleShow(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLogoVisibility(boolean visible) {
        logo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHelpShow(boolean show) {
        help.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Returns the single instance created in the constructor, so calls such as
     * getRightText().setText(t).show() all affect the same view.
     */
    public TextIcon getRightText() {
        return rightText;
    }

    /**
     * The title bar's right-side text action; setters chain.
     */
    public static class TextIcon {
        /**
         * Points at the bar's rightTextView, which starts GONE, so show() must be called before
         * any text appears.
         */
        private final TextView view;

        /**
         * Package-private, so the only instances are those made by FragmentTitleBar.
         */
        TextIcon(TextView view) {
            this.view = view;
        }

        public TextIcon show() {
            view.setVisibility(View.VISIBLE);
            return this;
        }

        public TextIcon hide() {
            view.setVisibility(View.GONE);
            return this;
        }

        public TextIcon setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public TextIcon setTextColor(int color) {
            view.setTextColor(color);
            return this;
        }

        public TextIcon setTextSize(int unit, float size) {
            view.setTextSize(unit, size);
            return this;
        }

        public TextIcon setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }
    }
}
