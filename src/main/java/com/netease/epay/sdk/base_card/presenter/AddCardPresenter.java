/*
 * Runs the add-card screen's data loading. initView requests identity info. When that response
 * arrives, preInitView starts queryBanks, and a successful reply with identityInfo present goes
 * into BaseData and the input hint. afterRequestBanks caches the bank-query results in
 * showSameIdentityBankCards and supportGateSignBanks and pushes a merged list to the host;
 * isShowSameIdentityBankCards and jumpToOneKeyAddCardBankList read that cache, so they only
 * reflect data after a successful bank query. Every network callback that touches the host first
 * checks isFragmentAlive, except the one in loadSameIdentityInfo, which only checks host for null.
 */
package com.netease.epay.sdk.base_card.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.AddCardOpenLogic;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QueryBankInfo;
import com.netease.epay.sdk.base_card.model.QuerySupportGateSign;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.AddCardFragment;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddCardPresenter {
    protected AddCardFragment host;
    protected SdkActivity actv;
    /**
     * Copied from the bank-query response in afterRequestBanks; false until that query succeeds.
     */
    protected boolean showSameIdentityBankCards;
    /**
     * Null until afterRequestBanks runs; jumpToOneKeyAddCardBankList does nothing while it is
     * null.
     */
    protected ArrayList<SupportAllBank> supportGateSignBanks;

    public AddCardPresenter(AddCardFragment host) {
        this.host = host;
        // getActivity is read once, here, so the fragment should already be attached; if it is
        // null, isFragmentAlive stays false and the callbacks do nothing.
        this.actv = (SdkActivity) host.getActivity();
    }

    protected CardBankListFragment getCardBankListFragment(String bankJsonString) {
        return CardBankListFragment.getInstance(bankJsonString);
    }

    /**
     * Base request body that every request in this class starts from; subclasses can override it
     * to change all of them at once.
     */
    protected JSONObject getJsonForCard() {
        return new JsonBuilder().addBizType().build();
    }

    public void initView() {
        HttpClient.startRequest("get_identity_info.htm", getJsonForCard(), false, actv, new NetCallback<IdentityData>() {
            @Override
            public void onResponseArrived() {
                // The bank query is started from onResponseArrived rather than success, so it does
                // not depend on the reply carrying identityInfo.
                if (isFragmentAlive()) {
                    preInitView();
                }
            }

            @Override
            public void success(FragmentActivity activity, IdentityData response) {
                if (isFragmentAlive() && response != null && response.identityInfo != null) {
                    updateIdentityInfo(response);
                }
            }
        });
    }

    public boolean isShowSameIdentityBankCards() {
        return showSameIdentityBankCards;
    }

    public void jumpToOneKeyAddCardBankList() {
        // Needs both a cached gate-sign bank list and an activity that can swap content fragments;
        // otherwise the call is silently ignored.
        if (supportGateSignBanks == null || !(actv instanceof FragmentLayoutActivity)) {
            return;
        }
        // The list is handed to the bank-list fragment as a JSON string, not as objects.
        String bankJsonString = SdkGson.getGson().toJson(supportGateSignBanks);
        if (!TextUtils.isEmpty(bankJsonString)) {
            ((FragmentLayoutActivity) actv).setContentFragment(getCardBankListFragment(bankJsonString));
        }
    }

    public void loadSameIdentityInfo() {
        JSONObject jsonObject = getJsonForCard();
        LogicUtil.jsonPut(jsonObject, "queryScene", "SYNC_SAME_NAME_ACCOUNT_BANK_CARD");
        HttpClient.startRequest("query_identity_info.htm", jsonObject, false, actv, new NetCallback<QueryIdentityInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryIdentityInfo queryIdentityInfo) {
                if (host == null) {
                    return;
                }
                // Stored globally before the dialog opens, so code reading
                // BaseData.queryIdentityInfo sees this reply.
                BaseData.queryIdentityInfo = queryIdentityInfo;
                // The provider is injected before the dialog is shown so it is already in place
                // when the dialog needs it.
                SyncOwnedCardsHelper.injectPresenterProvider(host.getSyncOwnedCardsPresenterProvider());
                SyncOwnedCardsHelper.showSyncOwnedCardsAuthDialog(host.getActivity(), queryIdentityInfo);

            }
        });
    }

    protected void preInitView() {
        queryBanks();
    }

    public void trackEnterBiz() {
        // do nothing
    }

    protected void queryBanks() {
        JSONObject jsonObject = getJsonForCard();
        // payType is only sent for the preAuth pay type; for any other value the key is absent.
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(jsonObject, "payType", BaseData.payType);
        }
        // The flag is sent only when the app is not installed, as a nested object serialized to a
        // string; when installed, bankAppInstallFlag is omitted entirely.
        if (!AddCardOpenLogic.isCMBAppInstalled(actv)) {
            JSONObject appInstallFlag = new JSONObject();
            LogicUtil.jsonPut(appInstallFlag, "cmbAppInstallFlag", false);
            LogicUtil.jsonPut(jsonObject, "bankAppInstallFlag", appInstallFlag.toString());
        }

        HttpClient.startRequest("query_all_sign_bank_list.htm", jsonObject, false, actv, new NetCallback<QueryBankInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankInfo queryBankInfo) {
                if (isFragmentAlive()) {
                    afterRequestBanks(queryBankInfo);
                }
            }

        });
    }

    protected void updateIdentityInfo(IdentityData response) {
        BaseData.setUserName(response.identityInfo.trueName);

        BaseData.identityInfo = response.identityInfo;
        host.updateInputCardHint();
    }

    private void afterRequestBanks(QueryBankInfo queryBankInfo) {
        if (queryBankInfo == null) {
            return;
        }

        showSameIdentityBankCards = queryBankInfo.showSameIdentityBankCards;
        supportGateSignBanks = queryBankInfo.getSupportGateSignBanks();
        // Gate-sign banks come first, then supportBanks. For example, gate-sign [A, B] and
        // supportBanks [C] give [A, B, C], but only [C] when host.bankFilter() is true.
        ArrayList<SupportAllBank> changed = new ArrayList<>();
        if (supportGateSignBanks != null && !host.bankFilter()) {
            changed.addAll(supportGateSignBanks);
        }
        if (queryBankInfo.supportBanks != null) {
            changed.addAll(queryBankInfo.supportBanks);
        }
        host.updateBankListView(changed);
        host.updateRecommendBanks(queryBankInfo.mergeRecommendCards());
        host.updateOrderInfo(queryBankInfo.proposalCoupon);

        // Saves the response's toString form globally for later use outside this presenter.
        BaseData.supportBanksJsonEnCodes = queryBankInfo.toString();

        host.autoJumpToFirstBankPage(queryBankInfo.supportBanks);
    }

    /**
     * Builds the same body as queryBanks plus bankId, then opens the page of the first bank
     * returned.
     */
    public void querySupportGateSign(String bankId) {
        JSONObject jsonObject = getJsonForCard();
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(jsonObject, "payType", BaseData.payType);
        }
        if (!AddCardOpenLogic.isCMBAppInstalled(actv)) {
            JSONObject appInstallFlag = new JSONObject();
            LogicUtil.jsonPut(appInstallFlag, "cmbAppInstallFlag", false);
            LogicUtil.jsonPut(jsonObject, "bankAppInstallFlag", appInstallFlag.toString());
        }
        LogicUtil.jsonPut(jsonObject, "bankId", bankId);
        HttpClient.startRequest("query_support_gate_sign.htm", jsonObject, false, actv, new NetCallback<QuerySupportGateSign>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {

            }

            @Override
            public void success(FragmentActivity activity, QuerySupportGateSign response) {
                // Only the first bank in the reply is used; a null or empty list leaves the screen
                // unchanged.
                if (isFragmentAlive() && response != null && response.banks != null && !response.banks.isEmpty()) {
                    host.jumpToBankPage(response.banks.get(0));
                }
            }


        });

    }

    /**
     * Requires the fragment to be visible, not just attached, and the activity not finishing, so
     * replies arriving after the user leaves are dropped.
     */
    private boolean isFragmentAlive() {
        return host != null && host.isVisible() && actv != null && !actv.isFinishing();
    }
}
