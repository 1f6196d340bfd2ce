/*
 * Opens the bank detail screen inside AddCardDialogActivity, first fetching the user's identity
 * when BaseData has none cached. On success the request fills BaseData's user name and
 * identityInfo. Both success and an unhandled failure go on to show the screen, so a failed lookup
 * does not block it. The fragment factory is protected, so a subclass can supply a different
 * fragment.
 */
package com.netease.epay.sdk.base_card.biz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.model.JsonBuilder;

public class CardBankDetailHelper {
    public void jumpToCardBankDetail(final FragmentLayoutActivity activity, final String banksRawJson) {
        // Only a missing identityInfo triggers the request; once it is cached, later calls go
        // straight to the dialog.
        if (BaseData.identityInfo == null) {
            HttpClient.startRequest("get_identity_info.htm",
                    new JsonBuilder().build(),
                    false,
                    activity, new NetCallback<IdentityData>() {
                        @Override
                        public void success(FragmentActivity fragmentManager, IdentityData identityData) {
                            // A null reply or null identityInfo leaves BaseData unchanged, so
                            // identityInfo stays null and the next call requests it again.
                            if (identityData != null) {
                                IdentityInfo identityInfo = identityData.identityInfo;
                                if (identityInfo != null) {
                                    BaseData.setUserName(identityInfo.trueName);
                                    BaseData.identityInfo = identityData.identityInfo;
                                }
                            }
                            showDialogFragment(fragmentManager, getCardBankDetailFragment(banksRawJson));
                        }

                        @Override
                        public void onUnhandledFail(FragmentActivity fragmentManager, NewBaseResponse response) {
                            showDialogFragment(fragmentManager, getCardBankDetailFragment(banksRawJson));
                        }
                    });
        } else {
            showDialogFragment(activity, getCardBankDetailFragment(banksRawJson));
        }
    }

    private void showDialogFragment(FragmentActivity fragmentManager, Fragment dialogFragment) {
        // A null activity, or a fragment that is not an SdkFragment, is skipped without notice,
        // because AddCardDialogActivity.startActivity accepts only an SdkFragment.
        if (fragmentManager != null && dialogFragment != null && dialogFragment instanceof SdkFragment) {
            AddCardDialogActivity.startActivity(fragmentManager, (SdkFragment) dialogFragment);
        }
    }

    protected Fragment getCardBankDetailFragment(String banksInfoJson) {
        Fragment cardBankDetailFragment = CardBankDetailFragment.getInstance(banksInfoJson);
        return cardBankDetailFragment;
    }
}
