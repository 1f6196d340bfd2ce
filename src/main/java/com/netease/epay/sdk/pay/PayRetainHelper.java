/*
 * PayRetainHelper decides whether leaving the checkout needs confirmation. Without it, exitPay
 * runs at once; with it, exitPay waits for the user's answer in a two-button dialog.
 */
package com.netease.epay.sdk.pay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * Asks once whether the user really leaves the checkout before the pay is given up.
 */
public class PayRetainHelper {
    /**
     * exitPay must not be null: it runs immediately when retain is false or the activity is null
     * or finishing. Otherwise it runs only from the "give up" button.
     */
    public static void check(FragmentActivity activity, boolean retain, Runnable exitPay) {
        if (!retain || activity == null || activity.isFinishing()) {
            exitPay.run();
            return;
        }
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return "确定要放弃本次付款吗？";
            }

            @Override
            public String getLeft() {
                return "放弃";
            }

            @Override
            public String getRight() {
                return "继续付款";
            }

            @Override
            public void leftClick() {
                exitPay.run();
            }

            // The "continue paying" button does nothing, so the checkout stays as it was.
            @Override
            public void rightClick() {
            }
        }), activity);
    }
}
