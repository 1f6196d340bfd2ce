/*
 * Wraps a content view in a mid-window frame so it looks like a dialog inside an ordinary layout.
 * The constructor sizes a root frame with a top margin, inflates the frame layout into it and
 * places the content in its content slot. It adds bottom padding when the content holds a password
 * grid.
 */
package com.netease.epay.sdk.base.ui;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.epay.sdk.base.speed.SpeedFrameLayout;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.PasswordView;
import com.netease.epay.sdk.base0.R;

public class MockDialogFragmentLayout extends SpeedFrameLayout {
    public static final String TAG = "MockDialogFragmentLayout";

    private FrameLayout flRoot;
    public MockDialogFragmentLayout(Context context, View contentView) {
        this(context, contentView, false);
    }

    public MockDialogFragmentLayout(Context context, View contentView, boolean supportDotting) {
        this(context, contentView, null, supportDotting);
    }

    public MockDialogFragmentLayout(Context context, View contentView, String routerUrl, boolean supportDotting) {
        super(context, routerUrl);
        int height = UiUtil.getScreenHeightInPixels(context);
        double percent = 0.95;

        flRoot = new FrameLayout(context);
        // In portrait the root starts below a gap of 5% of screen height. For example, a height of
        // 2000 gives 1900 and a top margin of 100.
        int screenHeight1 = (int) (height * percent);
        LayoutParams rootLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLP.topMargin = height - screenHeight1;
        if (UiUtil.isLandScape(getResources())) {
            // 横屏时上下只留少量边距
            int d2 = UiUtil.dp2px(context, 2);
            rootLP.topMargin = d2;
            rootLP.bottomMargin = d2;
            flRoot.setPadding(0, d2, 0, d2);
        }
        addView(flRoot, rootLP);

        View.inflate(context, R.layout.epaysdk_fragment_base_mid_window, flRoot);

        // 需要时为 contentView 设置最小高度（屏幕高度的 35%）
        if (supportDotting) {
            // For a screen height of 2000 this sets a minimum of 700 px.
            contentView.setMinimumHeight((int) (height * 0.35));
        }

        ViewGroup rlContent = findViewById(R.id.fl_content);
        rlContent.addView(contentView);
        ViewCompat.setAccessibilityPaneTitle(rlContent, TAG);

        // 含密码输入框时底部留出键盘空间
        PasswordView pwv = contentView.findViewWithTag("GridPasswordView");
        if (pwv != null) {
            contentView.measure(0, 0);
            rlContent.setPadding(0, 0, 0, UiUtil.dp2px(context, 210));
        }
    }
}
