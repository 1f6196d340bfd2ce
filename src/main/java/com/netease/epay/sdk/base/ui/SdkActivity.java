/*
 * Every SDK activity goes through onCreate here: it is pushed on FrameworkActivityManager's stack
 * first and popped in onDestroy, closes at once when checkBasicDataLost says so, applies the
 * orientation and status bar settings, then hands over to onCreateSdkActivity. Permission requests
 * run through requestSDKPermission, and the result comes back in onRequestPermissionsResult, which
 * calls the granted, denied or canceled hook. The granted and denied hooks pass the result once to
 * a delegate registered with the same request code.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

/**
 * Base of the SDK's activities: registers itself on the SDK's activity stack, locks the
 * orientation unless told otherwise, and runs the SDK's permission requests. Subclasses build
 * their page in onCreateSdkActivity.
 */
public class SdkActivity extends FragmentActivity {
    /**
     * Only one delegated request is held at a time; a newer delegated request replaces the older
     * delegate and code, and each hook clears the delegate after one call.
     */
    private SdkPermissionDelegate permissionDelegate;
    private int delegateRequestCode = -1;
    private boolean touchEventIntercepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes before the data check, so even a page that finishes at once is on the
        // stack, matching the pop in onDestroy.
        FrameworkActivityManager.getInstance().pushActivity(this);
        if (checkBasicDataLost()) {
            finish();
            return;
        }
        // Portrait is forced only when locking is asked for and not overridden;
        // needLockScreenOrientation gives the same answer to other code.
        if (shouldLockScreenOrientation() && !shouldUnlockScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isTransparentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        onCreateSdkActivity(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FrameworkActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    protected void onCreateSdkActivity(Bundle savedInstanceState) {
    }

    /**
     * True when the SDK's state this page needs is gone (e.g. after the process was restarted);
     * the page then closes at once.
     */
    protected boolean checkBasicDataLost() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    protected boolean shouldLockScreenOrientation() {
        return true;
    }

    protected boolean shouldUnlockScreenOrientation() {
        return false;
    }

    public boolean needLockScreenOrientation() {
        return shouldLockScreenOrientation() && !shouldUnlockScreenOrientation();
    }

    public boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In landscape a dialog-like page keeps its portrait width, centred.
     */
    public void adjustLandLayout(Window window) {
        if (window != null && isLandScape()) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The shorter screen side is the portrait width, so in landscape the window gets that
            // width: a 2400 x 1080 display yields 1080.
            params.width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            window.setAttributes(params);
        }
    }

    public void setPayDialogBg() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setTouchEventIntercepted() {
        touchEventIntercepted = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once set, the flag is never cleared here, so every later touch is reported as handled
        // and none reaches the page's views.
        return touchEventIntercepted || super.dispatchTouchEvent(ev);
    }

    public void forceShowKeyboard(EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The title bar's back button.
     */
    public void back(View view) {
        onBackPressed();
    }

    public void requestSDKPermission(int requestCode, String permission) {
        // A permission that is already granted skips the system dialog and goes straight to the
        // granted hook with the same request code.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onSDKPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public void requestSDKPermission(int requestCode, SdkPermissionDelegate delegate, String permission) {
        this.permissionDelegate = delegate;
        this.delegateRequestCode = requestCode;
        requestSDKPermission(requestCode, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is treated as a cancelled request, which drops any delegate
        // without calling it.
        if (permissions.length == 0) {
            onSDKPermissionCanceled();
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // The first permission that has no result or was not granted is reported as denied and
            // stops the loop; granted is reported only when every permission passed.
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                onSDKPermissionDenied(requestCode, permissions[i]);
                return;
            }
        }
        onSDKPermissionGranted(requestCode);
    }

    protected void onSDKPermissionGranted(int requestCode) {
        // Only a result whose code matches the delegated request reaches the delegate; the field
        // is cleared before the call, so a request made from inside the callback can register a
        // new delegate.
        if (permissionDelegate != null && requestCode == delegateRequestCode) {
            SdkPermissionDelegate delegate = permissionDelegate;
            permissionDelegate = null;
            delegate.onSDKPermissionGranted(requestCode);
        }
    }

    protected void onSDKPermissionDenied(int requestCode, String permission) {
        if (permissionDelegate != null && requestCode == delegateRequestCode) {
            SdkPermissionDelegate delegate = permissionDelegate;
            permissionDelegate = null;
            delegate.onSDKPermissionDenied(requestCode, permission);
        }
    }

    protected void onSDKPermissionCanceled() {
        permissionDelegate = null;
    }

    /**
     * Text shown before asking for a permission; none by default.
     */
    protected String getPermissionWarmingInfo() {
        return null;
    }

    protected String getSDKPermissionDesc(String permissionDesc) {
        return permissionDesc;
    }

    protected String getSDKPermissionDescLeftBtn() {
        return null;
    }

    protected String getSDKPermissionDescRightBtn() {
        return null;
    }
}
