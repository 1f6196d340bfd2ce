package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;

import java.util.Stack;

/**
 * An SDK page made of a stack of full-screen fragments: the first fragment comes from
 * getFirstFragment, setContentFragment pushes another, and back pops one until the first, where
 * it leaves the flow (interceptExit, by default realExit).
 */
public abstract class FragmentLayoutActivity extends SdkActivity {
    public static final int FRAGMENT_LAYOUT_ID = R.id.fragment_content;

    private final Stack<Fragment> fragments = new Stack<>();

    public abstract Fragment getFirstFragment();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        Fragment first = getFirstFragment();
        if (first != null) {
            setContentFragment(first);
        }
    }

    public void setContentFragment(Fragment fragment) {
        if (fragment == null || isFinishing()) {
            return;
        }
        fragments.push(fragment);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_LAYOUT_ID, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment as the only one on the stack.
     */
    public void clearAndShowFragment(Fragment fragment) {
        fragments.clear();
        setContentFragment(fragment);
    }

    public Fragment getCurrentFragment() {
        return fragments.isEmpty() ? null : fragments.peek();
    }

    public void setFragments(RedirectHandlerImpl redirectHandler) {
        redirectHandler.setFragments(fragments);
    }

    @Override
    public void back(View view) {
        if (fragments.size() > 1) {
            fragments.pop();
            getSupportFragmentManager().beginTransaction().replace(FRAGMENT_LAYOUT_ID, fragments.peek()).commitAllowingStateLoss();
        } else {
            interceptExit();
        }
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * Leaving the flow from its first page; subclasses may ask first.
     */
    public void interceptExit() {
        realExit();
    }

    public void realExit() {
        exitNotify(ErrorConstant.CUSTOM_CODE.USER_ABORT);
    }

    public void exitNotify(ErrorConstant.CUSTOM_CODE code) {
        finish();
    }

    /**
     * The confirm dialog for leaving, which the caller shows.
     */
    public TwoButtonMessageFragment getExitTwiceConfirmDialog(TwoBtnFragCallback callback) {
        return TwoButtonMessageFragment.getInstance(callback);
    }
}
