/*
 * Base dialog fragment for the SDK's pages. onCreate picks a no-title style, full-screen or
 * regular, and makes the dialog non-cancelable. onCreateDialog sets resize soft-input mode and
 * routes key events: back goes to onDialogBackPressed, and other key-downs go to the activity.
 * onViewCreated sets the shared background, applies light or dark mode, records a page-enter event
 * and, for full-screen fragments, turns window insets into padding. Subclasses tune the dialog
 * through getContentStaticHeight and onDialogBackPressed, while show and dismissAllowingStateLoss
 * refuse duplicate or late calls.
 */
package com.netease.epay.sdk.base.ui;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base0.R;

public class SdkFragment extends DialogFragment {

    /**
     * Turns the window's system-bar insets into padding on container, so full-screen content stays
     * clear of the status and navigation bars. The bottom takes the larger of the system-bar and
     * cutout values; for example a 48 px navigation bar with a 0 px cutout gives 48. Insets only
     * arrive after a request, which is why the attach check follows.
     */
    private void applyWindowInsets(View container) {
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());

            // 应用四周 padding，底部取两者较大值
            v.setPadding(
                    systemInsets.left,
                    systemInsets.top,
                    systemInsets.right,
                    Math.max(systemInsets.bottom, cutoutInsets.bottom)
            );

            // Returning CONSUMED stops the insets from reaching child views, so they do not pad
            // themselves a second time.
            return WindowInsetsCompat.CONSUMED;
        });

        // 已附着则立即请求 inset，否则等附着后再请求
        if (ViewCompat.isAttachedToWindow(container)) {
            ViewCompat.requestApplyInsets(container);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself first, so insets are requested only on the first
                    // attach and not on every later re-attach.
                    v.removeOnAttachStateChangeListener(this);
                    ViewCompat.requestApplyInsets(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) { }
            });
        }
    }

    /**
     * Sets fl_content's width to the shorter screen side, so the content keeps its portrait width
     * in landscape. For example, 2340x1080 gives 1080. getActivity() is dereferenced, so call this
     * only while the fragment is attached. Nothing happens if the view or its layout params are
     * missing.
     */
    protected void adjustFPLayout(View view){
        View contentView = view.findViewById(R.id.fl_content);
        if(contentView != null){
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if(params != null){
                WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();

                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                params.width = Math.min(metrics.widthPixels, metrics.heightPixels);

                contentView.setLayoutParams(params);
            }
        }
    }

    /**
     * Goes on to the flow's next page: in a page-stack activity it becomes the content, elsewhere
     * it is shown above this one.
     */
    public void addNextFragment2Activity(Fragment fragment) {
        FragmentActivity activity = getActivity();
        // The class's simple name is used as the tag. A plain Fragment that is not a
        // DialogFragment, in an activity that is not a FragmentLayoutActivity, is not shown at
        // all.
        if (activity instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) activity).setContentFragment(fragment);
        } else if (fragment instanceof DialogFragment) {
            LogicUtil.showFragmentKeepAll((DialogFragment) fragment, fragment.getClass().getSimpleName(), activity);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismissing against a missing or finishing activity is skipped silently rather than
        // attempted.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!(getActivity() instanceof SdkActivity)) {
            super.dismissAllowingStateLoss();
            return;
        }

        // For an SdkActivity, a destroyed state is checked as well, so no dismiss runs on a
        // torn-down activity.
        if (!((SdkActivity) getActivity()).isDestroyed()) {
            super.dismissAllowingStateLoss();
        }
    }

    protected void forceShowKeyboard(final View view) {
        // The default delay before showing the keyboard is 100 ms.
        forceShowKeyboard(view, 100);
    }

    /**
     * 强制弹出键盘
     */
    protected void forceShowKeyboard(final View view, long delayMills) {
        // Focus and the keyboard request run from the view's message queue after the delay, not at
        // once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                // In landscape the view still takes focus, but the soft keyboard is not shown.
                if (!UiUtil.isLandScape(getActivity())){
                    LogicUtil.showSoftInput(view, true);
                }
            }
        }, delayMills);
    }

    /**
     * 隐藏输入键盘
     *
     * @param keyboardView 软键盘所在的View
     */
    protected void hideSoftInput(View keyboardView) {
        if (getActivity() != null && keyboardView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isClose = false;
            // Tries up to six times (i from 0 to 5) and stops as soon as hideSoftInputFromWindow
            // reports that it hid the keyboard. If no keyboard is open, all six calls run and
            // return false.
            for (int i = 0; !isClose && i <= 5; i++) {
                isClose = imm.hideSoftInputFromWindow(keyboardView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Must run after the dialog exists, that is after onCreateDialog; before that it only logs and
     * returns. It stretches the window to the screen width, anchors it at the bottom, takes its
     * height from getContentStaticHeight, and applies the SDK's dialog animation.
     */
    protected void initDialogConfig() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            LogUtil.e("SdkFragment initDialogConfig error, dialog or window is null");
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = UiUtil.getScreenWidthInPixels(getContext());
            params.height = getContentStaticHeight();
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.epaysdk_dialog_universal;
            window.setAttributes(params);
            // A ColorDrawable with no color is fully transparent, so only the fragment's own view
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
        } else {
            LogUtil.e("SdkFragment initDialogConfig error, window or decorView is null");
        }
    }

    //默认高度自适应
    protected int getContentStaticHeight() {
        // Subclasses return a fixed pixel height here to make initDialogConfig size the window to
        // it.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.v("FragmentLifecycle #onCreate fragment: %s", this);
        // IFullScreenFragment pages get the full-screen theme, and every other page gets the
        // regular SDK dialog theme.
        if (this instanceof IFullScreenFragment) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.epaysdk_full_screen_dialog);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.epaysdk_dialog);
        }
        // With the dialog non-cancelable, neither back nor an outside touch closes it; back
        // reaches onDialogBackPressed through the key listener set in onCreateDialog.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_RESIZE shrinks the dialog's content when the soft keyboard opens, so inputs near
        // the bottom stay visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnKeyListener((dialog12, keyCode, event) -> {
            // Back is handled only on ACTION_UP. Its ACTION_DOWN falls to the next branch and is
            // forwarded to the activity like any other key-down.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                boolean handleBackPress = onDialogBackPressed();
                return handleBackPress;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtil.d("SdkActivity", " onCreateDialog onKeyDown: keyCode = " + keyCode + ", event = " + event);
                Activity activity = getActivity();
                if (activity != null) {
                    return activity.onKeyDown(keyCode, event);
                }
            }
            // Key-ups other than back, and any key-down with no activity, return false and leave
            // the event to the dialog.
            return false;
        });
        if (getActivity() instanceof SdkActivity) {
            ((SdkActivity) getActivity()).adjustLandLayout(dialog.getWindow());
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIDispatcher.cancelAll(this);
    }

    /**
     * 为了隐藏软键盘
     */
    @Override
    public void onPause() {
        // getFocusedChild gives only the direct child that holds focus, or null, in which case
        // hideSoftInput does nothing. The keyboard is hidden before super.onPause runs.
        if (getView() instanceof ViewGroup) {
            hideSoftInput(((ViewGroup) getView()).getFocusedChild());
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // IFullScreenDialogFragment is checked here, separately from IFullScreenFragment. The
        // layout is set after super.onStart, which is when DialogFragment shows the dialog, so
        // this MATCH_PARENT size replaces the size the window had at that point.
        if (this instanceof IFullScreenDialogFragment) {
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if (window != null && isAdded()) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            if (!(this instanceof IFullScreenFragment) && !(this instanceof LoadingFragment)) {// 除了全屏 Fragment 和 LoadingFragment，统一设置背景。
                view.setBackground(getResources().getDrawable(R.drawable.epaysdk_bg_dialog_center));
                view.setContentDescription("epaysdk_alert_bg|GradientDrawable");
            }
            // Light or dark mode is applied after the background is set, so that background is
            // included in the update.
            this.updateViews(view);
        }
        // The page-enter event is recorded even when view is null.
        EpayDaTrackUtil.trackPageEnter(this);

        if (this instanceof IFullScreenFragment) {
            applyWindowInsets(view);
        }
    }

    /**
     * update Views for light or dark mode
     */
    public void updateViews(View view) {
        // A null argument falls back to the fragment's current root view.
        if (view == null) {
            view = getView();
        }
        LightDarkSupport.setLightOrDarkMode(getContext(), view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If a DialogFragment with the same tag is already showing and not being removed, this
        // call returns and nothing new is shown. In every other case, including a tagged fragment
        // whose dialog is hidden, this instance is added.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) {
            super.show(manager, tag);
        } else {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing() && !dialogFragment.isRemoving()) {
                return;
            }
            // Otherwise this instance is shown.
            super.show(manager, tag);
        }
    }

    /**
     * 处理 Dialog 的 back 事件.
     */
    public boolean onDialogBackPressed() {
        // Returning false leaves the back key to the dialog, which ignores it because it is
        // non-cancelable. Subclasses override this and return true once they have handled back
        // themselves.
        return false;
    }
}
