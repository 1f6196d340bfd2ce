/*
 * Builds the whole bar in code inside a FrameLayout: a left group with back and close icons, a
 * centred column with title and subtitle, an end group with a right text and a done text, and a
 * divider along the bottom. Back, title and divider start visible. Close, subtitle, right and done
 * start hidden until a setter shows them. Pages drive the bar through setters and click listeners.
 * saveActionMenuStates snapshots the visibility of the three actions so that
 * restoreActionMenuStatus can put it back.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar of a full-screen SDK page: back and close on the left, title and subtitle,
 * divider, and a "done" text action on the right whose state can be saved and restored.
 */
public class ActivityTitleBar extends FrameLayout {
    private final ImageView back;
    private final ImageView close;
    private final TextView title;
    private final TextView subtitle;
    private final TextView done;
    private final TextView right;
    private final android.view.View divider;
    /**
     * Visibility of close, right and done, in that order; null until the first save.
     */
    private int[] savedActionStates;

    public ActivityTitleBar(Context context) {
        this(context, null);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new ImageView(context);
        // Fixed ids let findViewById locate the back and close icons inside this bar.
        back.setId(com.netease.epay.sdk.base.R.id.ivBack);
        back.setImageResource(android.R.drawable.ic_media_previous);
        close = new ImageView(context);
        close.setId(com.netease.epay.sdk.base.R.id.ivClose);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setVisibility(GONE);
        title = new TextView(context);
        subtitle = new TextView(context);
        subtitle.setVisibility(GONE);
        done = new TextView(context);
        done.setVisibility(GONE);
        right = new TextView(context);
        right.setVisibility(GONE);
        divider = new android.view.View(context);
        android.widget.LinearLayout left = new android.widget.LinearLayout(context);
        left.addView(back);
        left.addView(close);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        android.widget.LinearLayout center = new android.widget.LinearLayout(context);
        center.setOrientation(android.widget.LinearLayout.VERTICAL);
        center.addView(title);
        center.addView(subtitle);
        // The column is centred in the whole bar, not between the side groups, and FrameLayout
        // children may overlap, so a long title can run under them.
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        android.widget.LinearLayout end = new android.widget.LinearLayout(context);
        // Right is added before done, so when both show, done sits at the far end.
        end.addView(right);
        end.addView(done);
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // The height is 1 pixel, not dp, so the line stays one physical pixel on every screen
        // density.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitleShow(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerShow(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackShow(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightShow(boolean show) {
        right.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDoneShow(boolean show) {
        done.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDoneText(String text) {
        done.setText(text);
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP and is passed straight to
     * TextView.setTextSize.
     */
    public void setDoneTextSize(int unit, int size) {
        done.setTextSize(unit, size);
    }

    /**
     * Hands out the done view itself for changes the setters don't cover, such as enabling or
     * colouring it.
     */
    public TextView getTvDone() {
        return done;
    }

    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setDoneListener(OnClickListener listener) {
        done.setOnClickListener(listener);
    }

    /**
     * Remembers which of close, right and done are shown, to put them back later.
     */
    public void saveActionMenuStates() {
        savedActionStates = new int[]{close.getVisibility(), right.getVisibility(), done.getVisibility()};
    }

    public void restoreActionMenuStatus() {
        // Without an earlier save this does nothing. One save can be restored any number of times,
        // and a later save replaces it.
        if (savedActionStates != null) {
            close.setVisibility(savedActionStates[0]);
            right.setVisibility(savedActionStates[1]);
            done.setVisibility(savedActionStates[2]);
        }
    }
}
