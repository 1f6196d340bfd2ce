/*
 * Shows a two-button dialog for a server result code. When the user taps the right button, it
 * walks back through the activity's fragment stack to the page that a subclass maps the code to.
 * The constructor passes this handler to the activity's setFragments. The fragments field stays
 * null until setFragments(Stack) is called, and redirect reads it. Back steps run on the main
 * looper, one per run, repeating 50 ms apart until the target class is on top.
 */
package com.netease.epay.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base0.R;

import java.util.Stack;

public abstract class RedirectHandlerImpl implements RedirectHandler {
    private FragmentLayoutActivity activity;
    private Stack<Fragment> fragments;
    private Handler handler = new Handler(Looper.getMainLooper());
    private PopRunnable popRunnable;

    protected RedirectHandlerImpl(FragmentLayoutActivity activity) {
        this.activity = activity;
        activity.setFragments(this);
    }

    @Override
    public void handleRedirect(String code, String msg) {
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getRight() {
                // Code "016073" gets the change-card label; every other code gets the
                // modify-immediately label.
                if ("016073".equals(code)) {
                    return activity.getString(R.string.epaysdk_change_card_tip);
                } else {
                    return activity.getString(R.string.epaysdk_modify_immediately);
                }
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public void rightClick() {
                redirect(getRedirectPageByCode(code));
            }
        }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
    }

    protected abstract Class getRedirectPageByCode(String code);

    private <T extends FullSdkFragment> void redirect(Class<T> target) {
        // Stops if no page maps to the code, the stack is empty, or the target is already on top.
        if (target == null || fragments.size() == 0 || target.equals(fragments.peek().getClass())) {
            return;
        }
        boolean found = false;
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(target)) {
                found = true;
                break;
            }
        }
        // Also stops if the target class is nowhere in the stack, so the repeated back steps have
        // a page to end on.
        if (!found) {
            return;
        }
        // Cancels any pending pop sequence before posting a new one, so two redirects never pop at
        // the same time.
        handler.removeCallbacks(popRunnable);
        popRunnable = new PopRunnable(target);
        handler.post(popRunnable);
    }

    // Pops fragments one by one until the target page is on top of the stack.
    private class PopRunnable implements Runnable {
        private Class target;

        PopRunnable(Class target) {
            this.target = target;
        }

        @Override
        public void run() {
            activity.back(null);
            // Checked after each back step. With stack [A, B, C] and target A, it pops C, reposts
            // after 50 ms, pops B, then stops.
            if (!target.equals(fragments.peek().getClass())) {
                handler.postDelayed(this, 50);
            }
        }
    }

    @Override
    public boolean isRedirectOccur(String resultCode) {
        return ErrorConstant.REDIRECT_ERROR_SET.contains(resultCode);
    }

    public void setFragments(Stack<Fragment> fragments) {
        this.fragments = fragments;
    }
}
