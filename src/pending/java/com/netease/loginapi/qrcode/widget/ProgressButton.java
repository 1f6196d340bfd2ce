/*
 * Builds a button-like FrameLayout that centers a TextView and, added after it so it draws on top,
 * an indeterminate CircularProgressBar that starts invisible. init reads the styled attributes
 * once and passes them to both child builders. The text view must exist first because the progress
 * size, color and stroke width fall back to values taken from its paint and colors.
 * setProgressVisible swaps which child is visible and disables the button while the progress
 * shows.
 */
package com.netease.loginapi.qrcode.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.loginapi.ResourceIds;
import com.netease.loginapi.qrcode.widget.spb.CircularProgressBar;
import com.netease.loginapi.qrcode.widget.spb.CircularProgressDrawable;

/**
 * 可显示加载进度的按钮
 */
public class ProgressButton extends FrameLayout {

    public TextView mTextView;
    public CircularProgressBar mProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs, defaultStyle);
    }

    private void init(Context context, AttributeSet attrs, int defaultStyle) {

        TypedArray a = null;
        if (attrs != null) {
            // defaultStyle is passed as the default style attribute, so theme values apply under
            // the XML ones.
            a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ProgressButton, defaultStyle, 0);
        }

        initTextView(context, a);
        // Must follow initTextView: the progress defaults read mTextView, and a null mTextView
        // would throw here.
        initProgressView(context, a);

        // Reads the standard android:enabled attribute, defaulting to true; with no attributes at
        // all the button starts enabled.
        boolean enabled = attrs == null
                || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
        // The overridden setEnabled also updates mTextView, which is why this runs only after both
        // children exist.
        setEnabled(enabled);

        if (a != null) {
            // Recycled only after both child builders are done reading from it.
            a.recycle();
        }
    }

    private void initProgressView(Context context, TypedArray a) {
        // Without attributes the progress square matches the text size, e.g. 42px text gives a
        // 42x42 spinner.
        int size = (int) mTextView.getTextSize();
        // 解析自定义的
        if (a != null) {
            size = a.getDimensionPixelSize(ResourceIds.styleable.ProgressButton_pb_progressSize, 0);
            // A missing or zero progressSize falls back to text size plus 10, e.g. 42px text gives
            // 52px.
            if (size == 0) {
                size = (int) mTextView.getPaint().getTextSize() + 10;
            }

            int defaultTextColor = mTextView.getTextColors().getDefaultColor();
            final int progressColor = a.getColor(ResourceIds.styleable.ProgressButton_pb_progressColor,
                    defaultTextColor);
            // Default stroke is the text paint's stroke width plus one pixel.
            final float borderWidth = a.getDimension(ResourceIds.styleable.ProgressButton_pb_borderWidth,
                    mTextView.getPaint().getStrokeWidth() + 1);

            Resources res = getResources();
            // Speeds are stored as string resources and parsed here; a non-numeric string throws
            // NumberFormatException.
            final float sweepSpeed = Float.parseFloat(res.getString(ResourceIds.string.cpb_default_sweep_speed));
            final float rotationSpeed = Float.parseFloat(res.getString(ResourceIds.string.cpb_default_rotation_speed));
            final int minSweepAngle = res.getInteger(ResourceIds.integer.cpb_default_min_sweep_angle);
            final int maxSweepAngle = res.getInteger(ResourceIds.integer.cpb_default_max_sweep_angle);

            CircularProgressDrawable.Builder builder
                    = new CircularProgressDrawable.Builder(context)
                    .sweepSpeed(sweepSpeed)
                    .rotationSpeed(rotationSpeed)
                    .strokeWidth(borderWidth)
                    .minSweepAngle(minSweepAngle)
                    .maxSweepAngle(maxSweepAngle)
                    .color(progressColor);

            CircularProgressDrawable d = builder.build();
            mProgress = new CircularProgressBar(context, d);
        } else {
            mProgress = new CircularProgressBar(context);
        }

        mProgress.setIndeterminate(true);
        mProgress.setVisibility(INVISIBLE);
        // Square size by size, centered over the text.
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
        addView(mProgress, params);
    }

    private void initTextView(Context context, TypedArray a) {
        mTextView = new TextView(context);

        if (a != null) {
            // -1 marks an absent size; any value of 0 or more is applied below in pixels.
            float textSize = a.getDimension(ResourceIds.styleable.ProgressButton_pb_textSize, -1);

            // A ColorStateList is preferred so per-state colors, such as a disabled color, follow
            // setEnabled.
            final ColorStateList colorStateList = a.getColorStateList(ResourceIds.styleable.ProgressButton_pb_textColor);
            if (colorStateList != null) {
                mTextView.setTextColor(colorStateList);
            } else {
                final int textColor = a.getColor(ResourceIds.styleable.ProgressButton_pb_textColor, mTextView.getPaint().getColor());
                mTextView.setTextColor(textColor);
            }

            // A missing pb_text yields null, which the TextView shows as empty text.
            String text = a.getString(ResourceIds.styleable.ProgressButton_pb_text);
            mTextView.setText(text);

            if (textSize >= 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mTextView, params);
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Propagated so the text's state-based colors change with the button.
        mTextView.setEnabled(enabled);
    }

    public void setProgressVisible(boolean visible) {
        // Enables the button whenever progress is hidden, even if it was disabled before showing
        // it.
        setEnabled(!visible);
        mProgress.setVisibility(visible ? VISIBLE : INVISIBLE);
        // INVISIBLE keeps the text's space, so the button size does not change while loading.
        mTextView.setVisibility(visible ? INVISIBLE : VISIBLE);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(int id) {
        mTextView.setText(id);
    }

}
