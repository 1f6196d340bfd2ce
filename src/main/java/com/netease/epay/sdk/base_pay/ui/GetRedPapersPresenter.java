package com.netease.epay.sdk.base_pay.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.WalletConstants;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.model.JsonBuilder;

/**
 * Asks for the red packets the finished pay earned; when they come with an activity page, the
 * result page shows it.
 */
public class GetRedPapersPresenter {
    /**
     * The answer: the activity page that presents the red packets.
     */
    public static class RedPapersInfo {
        public String activeUrl;
    }

    private PayResultFragment frag;

    public GetRedPapersPresenter(PayResultFragment frag) {
        this.frag = frag;
    }

    public void getRedPapers() {
        if (frag == null) {
            return;
        }
        HttpClient.startRequest(WalletConstants.hongbaoInfoUrl, new JsonBuilder().build(), false, frag.getActivity(), new AbsNetCallback<RedPapersInfo>() {
            @Override
            public void success(FragmentActivity loadingHost, RedPapersInfo response) {
                if (frag != null && response != null && !TextUtils.isEmpty(response.activeUrl)) {
                    frag.loadActivePage(response.activeUrl);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity host, NewBaseResponse response) {
            }
        }, false);
    }

    public void destroy() {
        frag = null;
    }
}
