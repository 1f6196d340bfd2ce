/*
 * Checks whether an app with the package name cmb.pb is installed, and keeps the detail fragment,
 * its host activity and its presenter as given at construction; hostResume has an empty body.
 */
package com.netease.epay.sdk.base_card.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;

public class AddCardOpenLogic {

    private CardBankDetailFragment fragment;
    private SdkActivity activity;
    private CardBankDetailPresenter cardBankDetailPresenter;

    public AddCardOpenLogic(CardBankDetailFragment fragment, CardBankDetailPresenter cardBankDetailPresenter) {
        this.fragment = fragment;
        // The activity is read from the fragment here, so the fragment must already be attached or
        // the field stays null; the cast requires the host to be an SdkActivity.
        activity = ((SdkActivity) fragment.getActivity());
        this.cardBankDetailPresenter = cardBankDetailPresenter;
    }


    /**
     * 招行app支持，需要判断下是否安装招行app
     */
    public static boolean isCMBAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo = null;

        try {
            // A missing package throws NameNotFoundException, which is swallowed so packageInfo
            // stays null and the method returns false; flags 0 asks for no extra package detail.
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return packageInfo != null;
    }

    public void hostResume() {

    }
}
