/*
 * Shows and hides one network loading fragment, tagged "netLoading", per activity, and schedules
 * every dismissal as a delayed message on the main looper. Each message's what is set to a
 * per-activity key, so a later show or dismiss can cancel dismissals still pending for that
 * activity. showLoading adds the fragment and arms a 60-second fallback dismissal. The dismiss
 * methods drop pending messages and post a new one, or dismiss at once. A shared instance comes
 * from getInstance.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.LoadingFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;

import epay.core.LoadingDelayProvider;

import java.util.List;

public class LoadingHandler {

    private Handler handler;

    public static final int DELAY_MILLIS_MAX = 60000;

    private static LoadingHandler instance;

    /**
     * Messages are keyed by identity hash rather than by equals, so each activity object gets its
     * own key; a null activity shares the fixed key 123.
     */
    private int getActivityKey(Activity act) {
        int key;
        if (act == null) { // 也允许 act  = null 的请求，统一将其操作分配到 123 上面
            key = 123;
        } else {
            key = System.identityHashCode(act);
        }
        return key;
    }

    public LoadingHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static LoadingHandler getInstance() {
        if (instance == null) {
            synchronized (LoadingHandler.class) {
                if (instance == null) {
                    instance = new LoadingHandler();
                }
            }
        }
        return instance;
    }


    public void showLoading(FragmentActivity act, String url) {
        long delayMillis = LoadingDelayProvider.getInstance().getDelayMillis(act, url);
        showLoading(url, delayMillis, act);
    }

    public void showLoading(FragmentActivity act) {
        showLoading(null, 0, act);
    }

    /**
     * If a fragment tagged "netLoading" is already attached, no second one is added. Pending
     * dismissals for this activity are cancelled instead. For example, dismissLoading posts a
     * dismissal in 150 ms; a new showLoading within that window removes it, and the existing
     * loading keeps showing.
     */
    public void showLoading(String url, long delayMillis, FragmentActivity act) {

        LogUtil.i("LoadingHandler #showLoading url=%s, delayMillis=%s act=%s", url, delayMillis, act);

        if (act == null || act.getSupportFragmentManager() == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        List<Fragment> fragments = act.getSupportFragmentManager().getFragments();

        boolean isLoading = false;

        for (int index = 0; fragments != null && index < fragments.size(); index++) {
            if (fragments.get(index) != null && "netLoading".equals(fragments.get(index).getTag())) {
                isLoading = true;
                break;
            }
        }
        LogUtil.i("LoadingHandler #showLoading url=%s, isLoading:%s", url, isLoading);

        // Removing by key also cancels the 60-second fallback armed by the earlier show, so after
        // this only an explicit dismiss removes the fragment.
        if (isLoading) {
            handler.removeMessages(getActivityKey(act));
            return;
        }

        LogicUtil.showLoading(url, delayMillis, "netLoading", act);

        // Fallback so a loading that is never dismissed still disappears after 60000 ms; its
        // runnable reports the "EP01F1_P" exception before dismissing.
        dismissDelayed(act, DELAY_MILLIS_MAX);

    }

    /**
     * The activity must not be null, since its fragment manager is read without a check; returns
     * null when no "netLoading" fragment of type LoadingFragment is attached.
     */
    public LoadingFragment getCurrentLoadingFragment(FragmentActivity act) {
        List<Fragment> fragments = act.getSupportFragmentManager().getFragments();
        for (int index = 0; fragments != null && index < fragments.size(); index++) {
            Fragment fragment = fragments.get(index);
            if (fragment != null && "netLoading".equals(fragment.getTag()) && fragment instanceof LoadingFragment) {
                return (LoadingFragment) fragment;
            }
        }
        return null;
    }


    public void dismissDelayed(FragmentActivity act, long delayMillis) {

        if (act == null || act.getSupportFragmentManager() == null) {
            return;
        }

        if (handler == null) {
            return;
        }

        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                // The report depends only on the delay value, so any caller that passes exactly
                // 60000, including dismissLoadingAppend, also triggers it.
                if (delayMillis == DELAY_MILLIS_MAX) {
                    ExceptionUtil.handleException(new Throwable(), "EP01F1_P");
                }
                LogicUtil.dismissLoading("netLoading", act);
            }
        });
        // This key is what removeMessages in the other methods matches on; without it pending
        // dismissals could not be cancelled per activity.
        message.what = getActivityKey(act);
        handler.sendMessageDelayed(message, delayMillis);

    }

    /**
     * Replaces any pending dismissal, including the 60-second fallback, with one 150 ms from now.
     */
    public void dismissLoading(FragmentActivity act) {
        if (handler != null) {
            handler.removeMessages(getActivityKey(act));
        }
        dismissDelayed(act, 150);
    }

    public void dismissLoadingAppend(FragmentActivity act, long delayMillis) {
        if (handler != null) {
            handler.removeMessages(getActivityKey(act));
        }
        dismissDelayed(act, delayMillis);
    }

    /**
     * Removes pending messages so a queued dismissal does not run again after this immediate one.
     */
    public void dismissRightNow(FragmentActivity act) {
        if (act == null || act.getSupportFragmentManager() == null) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(getActivityKey(act));
            LogicUtil.dismissLoading("netLoading", act);
        }
    }
}
