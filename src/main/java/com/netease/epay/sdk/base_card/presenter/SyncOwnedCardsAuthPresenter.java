/*
 * Backs the dialog asking to sync bank cards held under the same identity. confirmAuth sends an
 * identity check; on success, loadOwnedCards fetches those cards and opens the confirm dialog with
 * the default card. A risk-face failure sends the user to face verification and, if that passes,
 * runs loadOwnedCards again. confirmAuth also starts modifyAuthInfo and trackConfirm straight
 * after the check, without waiting for its result. The track methods are empty hooks for
 * subclasses.
 */
package com.netease.epay.sdk.base_card.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SyncOwnedCardsAuthIdentityInfo;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.List;

import org.json.JSONObject;

public class SyncOwnedCardsAuthPresenter {

    protected final SyncOwnedCardsAuthDialogFragment host;

    public SyncOwnedCardsAuthPresenter(SyncOwnedCardsAuthDialogFragment host) {
        this.host = host;
    }

    protected boolean isIdentified() {
        // Reads the global identity set elsewhere, for example by
        // AddCardPresenter.updateIdentityInfo; it is false while that is null.
        return BaseData.identityInfo != null && BaseData.identityInfo.identified;
    }

    protected boolean containRiskFace(NewBaseResponse response) {
        // True only for one fixed retcode with a faceType present that is not auditing; an
        // auditing state does not trigger face verification.
        return TextUtils.equals("050003", response.retcode)
                && response.riskType.faceType != null
                && !TextUtils.equals("auditing", response.riskType.faceType);
    }

    public void confirmAuth() {
        if (host == null) {
            return;
        }
        SyncOwnedCardsAuthIdentityInfo identityInfo = host.getIdentityInfoFromArgs();
        // Without identity arguments nothing is sent, and modifyAuthInfo and tracking are skipped
        // too.
        if (identityInfo == null) {
            return;
        }
        JSONObject params = new JsonBuilder().build();
        final String trueName = identityInfo.maskedTrueName;
        final String certNo = identityInfo.maskedCertNo;
        // Name, certificate number and cardBindType are added only when both masked values are
        // non-empty; otherwise the check is sent with just checkScene.
        if (!TextUtils.isEmpty(trueName) && !TextUtils.isEmpty(certNo)) {
            // Each value is AES-encrypted with a key derived from the top bus, then
            // Base64-encoded.
            String aesKey = DigestUtil.getAesKey(ControllerRouter.getTopBus());
            String encodedName = SdkBase64.encode(AES.encode(trueName, aesKey));
            String encodedCert = SdkBase64.encode(AES.encode(certNo, aesKey));
            LogicUtil.jsonPut(params, "trueName", encodedName);
            LogicUtil.jsonPut(params, "certNo", encodedCert);
            LogicUtil.jsonPut(params, "cardBindType", "recommendExistBind");
        }
        LogicUtil.jsonPut(params, "checkScene", "SYNC_SAME_NAME_ACCOUNT_BANK_CARD");
        HttpClient.startRequest("check_identity_info.htm", params, false, host.getActivity(), new NetCallback<Object>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // For this retcode a guardian consent screen is shown, and its callback calls
                // confirmAuth again. The failure counts as handled even when there is no activity
                // to show it on.
                if ("069190".equals(response.retcode)) {
                    if (host != null && host.getActivity() != null) {
                        GuardianConsentFragment.show(host.getActivity(), response.retdesc,
                                "recommendExistBind", () -> confirmAuth());
                    }
                    return true;
                }
                return super.parseFailureBySelf(response);
            }

            @Override
            public void success(FragmentActivity activity, Object response) {
                loadOwnedCards();
            }
        });
        // Runs whatever the check's outcome, since it is not waiting on the request above.
        modifyAuthInfo();
        trackConfirm();
    }

    final void loadOwnedCards() {
        if (host == null) {
            return;
        }
        HttpClient.startRequest("query_same_identity_bank_cards.htm",
                new JsonBuilder().build(), false, host.getActivity(), new NetCallback<QuerySameIdentityBankCardsInfo>() {
                    // Kept per request, so the failure path can track the risk items parsed from
                    // the same body.
                    private List<String> riskValidateItems;

                    @Override
                    public QuerySameIdentityBankCardsInfo onBodyJson(String bodyJson) {
                        // Keep the risk items so they can also be tracked when the request fails
                        try {
                            QuerySameIdentityBankCardsInfo querySameIdentityBankCardsInfo = SdkGson.getGson().fromJson(bodyJson, QuerySameIdentityBankCardsInfo.class);
                            if (querySameIdentityBankCardsInfo != null) {
                                riskValidateItems = querySameIdentityBankCardsInfo.riskValidateItems;
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e, "EP0414");
                        }
                        // The parse above is only a side read; super still produces the result,
                        // and a parse error here is reported without stopping it.
                        return super.onBodyJson(bodyJson);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        if (containRiskFace(response)) {
                            goFace();
                            trackSelectCard(null, riskValidateItems);
                            return true;
                        }
                        return super.parseFailureBySelf(response);
                    }

                    @Override
                    public void success(FragmentActivity activity, QuerySameIdentityBankCardsInfo queryCardsInfo) {
                        if (host == null || host.getActivity() == null) {
                            return;
                        }
                        // The dialog is closed before the card list is checked, so an empty result
                        // closes it without opening the confirm dialog.
                        host.dismissAllowingStateLoss();
                        if (queryCardsInfo == null || queryCardsInfo.bankCards == null
                                || queryCardsInfo.bankCards.isEmpty()) {
                            return;
                        }
                        // Safe to read only because the list was just checked to be non-empty.
                        String defaultCard = queryCardsInfo.getDefaultCard().quickPayId;
                        // Identity info and cards are passed to the confirm dialog as JSON
                        // strings.
                        SyncOwnedCardsHelper.showSyncOwnedCardsConfirmDialog(host.getActivity(),
                                true, defaultCard,
                                SdkGson.getGson().toJson(host.getIdentityInfoFromArgs()),
                                SdkGson.getGson().toJson(queryCardsInfo));
                        trackSelectCard(queryCardsInfo, riskValidateItems);
                    }
                });
    }

    private void goFace() {
        if (host == null || host.getActivity() == null) {
            return;
        }
        // Only a successful face check retries loadOwnedCards; a failed one ends the flow
        // silently.
        JSONObject params = ControllerJsonBuilder.getFaceJson("risk", null);
        LogicUtil.jsonPut(params, "sceneType", "SHOW_SAME_IDENTITY_BANK_CARDS");
        ControllerRouter.route("face", host.getActivity(), params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    loadOwnedCards();
                }
            }
        });
    }

    private void modifyAuthInfo() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "authFlag", "Y");
        LogicUtil.jsonPut(params, "authType", "QUERY_URS_IDENTITY");
        // Sent without an activity, and parseFailureBySelf returns true, so a failure produces no
        // UI.
        HttpClient.startRequest("modify_auth_info.htm", params,
                false, null, new NetCallback<Object>() {
                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        return true;
                    }

                    @Override
                    public void success(FragmentActivity activity, Object response) {

                    }
                }, false);
    }

    /**
     * Tracking hooks with empty bodies; subclasses override them to record events.
     */
    public void trackEnter() {

    }

    public void trackConfirm() {

    }

    public void trackCloseClickEvent() {

    }

    public void trackSelectCard(QuerySameIdentityBankCardsInfo queryCardsInfo, List<String> riskValidateItems) {

    }

}
