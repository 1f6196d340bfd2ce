/*
 * Hosts a single SdkFragment in a dialog-style activity. startActivity stores the fragment in a
 * static field, because an Intent carries no fragment instance, and onCreateSdkActivity then shows
 * it. onDestroy drops the reference, and back presses reach the fragment first.
 */
package com.netease.epay.sdk.base_card.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base.ui.IAddCardPage;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.R;

public class AddCardDialogActivity extends FragmentDialogActivity implements IAddCardPage {
    /**
     * Holds one fragment at a time; a second startActivity before creation replaces the first.
     */
    private static SdkFragment dialogFragment;

    public static void startActivity(Context context, SdkFragment fragment) {
        // With no context given, the top activity from FrameworkActivityManager is used.
        if (context == null) {
            FrameworkActivityManager activityManager = FrameworkActivityManager.getInstance();
            Activity topActivity = activityManager.currentActivity();
            context = topActivity;
        }

        dialogFragment = fragment;
        Intent intent = new Intent(context, AddCardDialogActivity.class);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures are reported through ExceptionUtil instead of being thrown.
            ExceptionUtil.handleException(e, "EP01GJ");
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The activity finishes only when the shown fragment is not an SdkFragment or does not
        // consume the back press.
        if (fragment instanceof SdkFragment && ((SdkFragment) fragment).onDialogBackPressed()) {
            return;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Without a stored fragment there is nothing to show, so the activity closes at once.
        if (dialogFragment == null) {
            finish();
            return;
        }
        LogicUtil.showFragmentInActivity(dialogFragment, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so the static field does not keep the fragment after the activity is
        // gone.
        dialogFragment = null;
    }
}
