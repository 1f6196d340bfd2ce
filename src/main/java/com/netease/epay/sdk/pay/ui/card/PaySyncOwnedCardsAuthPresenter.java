/*
 * Sends analytics events for the pay flow's sync-owned-cards authorization dialog, in addition to
 * whatever the superclass tracks. Entering the dialog, confirming it and selecting a card each
 * send a BindCardPayDataCollectBiz event tagged with cardBindType "recommendExistBind". On
 * confirm, the identity fields come from the dialog's arguments; on card selection, they come from
 * the shared BaseData.queryIdentityInfo. Building and running each event is wrapped in try/catch,
 * so a tracking exception is logged rather than thrown into the dialog. The enter and confirm
 * events are skipped when the host or its activity is null.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SyncOwnedCardsAuthIdentityInfo;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.BindCardPayDataCollectBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;

import java.util.List;

import org.json.JSONObject;

public class PaySyncOwnedCardsAuthPresenter extends SyncOwnedCardsAuthPresenter {

    public PaySyncOwnedCardsAuthPresenter(SyncOwnedCardsAuthDialogFragment host) {
        super(host);
    }

    /**
     * Sends IDENTITY_VERIFY with the host activity; the null check matters because that activity
     * is passed to execute.
     */
    private void trackIdentifyConfirmed() {
        if (host != null && host.getActivity() != null) {
            try {
                BindCardPayDataCollectBiz temp = new BindCardPayDataCollectBiz("IDENTITY_VERIFY", new DataCollectBiz.DataProvider() {
                    @Override
                    public JSONObject provideData() {
                        JSONObject data = new JSONObject();
                        LogicUtil.jsonPut(data, "cardBindType", "recommendExistBind");
                        LogicUtil.jsonPut(data, "isRealNameUrsAccountId", "false");
                        // The identity is read when the provider is called, not when it is
                        // created. If the arguments hold none, the identityInfo object is left out
                        // entirely.
                        SyncOwnedCardsAuthIdentityInfo identityInfo = host.getIdentityInfoFromArgs();
                        if (identityInfo != null) {
                            JSONObject identityJson = new JSONObject();
                            LogicUtil.jsonPut(identityJson, "name", identityInfo.maskedTrueName);
                            LogicUtil.jsonPut(identityJson, "card", identityInfo.maskedCertNo);
                            LogicUtil.jsonPut(identityJson, "identityFrom", identityInfo.identityOrigin);
                            LogicUtil.jsonPut(data, "identityInfo", identityJson);
                        }
                        return data;
                    }
                });
                temp.execute(host.getActivity());
            } catch (Exception e) {
                LogUtil.e("PaySyncOwnedCardsAuthPresenter", "IDENTITY_VERIFY exception: %s", e);
            }
        }
    }

    /**
     * Runs the event with a null activity, so unlike the other events it needs no host check.
     */
    private void trackSelectPayMethod(final DataCollectBiz.DataProvider appendProvider) {
        try {
            BindCardPayDataCollectBiz temp = new BindCardPayDataCollectBiz("SELECT_PAYMETHOD", appendProvider);
            temp.execute(null);
        } catch (Exception e) {
            LogUtil.e("PaySyncOwnedCardsAuthPresenter", "SELECT_PAYMETHOD exception: %s", e);
        }
    }

    @Override
    public void trackConfirm() {
        super.trackConfirm();
        // The superclass tracking runs first, then the pay-specific identity event.
        trackIdentifyConfirmed();
    }

    @Override
    public void trackEnter() {
        super.trackEnter();
        if (host != null && host.getActivity() != null) {
            try {
                // The enter event always reports the account as not real-name verified and the pay
                // method as "newQuick".
                BindCardPayDataCollectBiz temp = new BindCardPayDataCollectBiz("POP_REALNAME_VERIFICATION", new DataCollectBiz.DataProvider() {
                    @Override
                    public JSONObject provideData() {
                        JSONObject data = new JSONObject();
                        LogicUtil.jsonPut(data, "cardBindType", "recommendExistBind");
                        LogicUtil.jsonPut(data, "payMethod", "newQuick");
                        LogicUtil.jsonPut(data, "isRealNameUrsAccountId", "false");
                        return data;
                    }
                });
                temp.execute(host.getActivity());
            } catch (Exception e) {
                LogUtil.e("PayCardBankDetailPresenter", "exception", e);
            }
        }
    }

    @Override
    public void trackSelectCard(QuerySameIdentityBankCardsInfo info, List<String> verifyNameList) {
        // The object is final so the provider below can capture it. Keys put later, such as
        // isRealNameUrsAccountId, still reach the event because the provider returns this same
        // object when called.
        final JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "cardBindType", "recommendExistBind");
        LogicUtil.jsonPut(data, "payMethod", "newQuick");
        // A list of "A" and "B" is sent as "A,B"; a null or empty list is sent as the literal
        // string "null".
        if (verifyNameList != null && !verifyNameList.isEmpty()) {
            LogicUtil.jsonPut(data, "systemReturnVerifyName", TextUtils.join(",", verifyNameList));
        } else {
            LogicUtil.jsonPut(data, "systemReturnVerifyName", "null");
        }
        // This identity comes from shared static data, not from the dialog arguments used on
        // confirm.
        if (BaseData.queryIdentityInfo != null) {
            JSONObject identityJson = new JSONObject();
            LogicUtil.jsonPut(identityJson, "name", BaseData.queryIdentityInfo.maskedTrueName);
            LogicUtil.jsonPut(identityJson, "card", BaseData.queryIdentityInfo.maskedCertNo);
            LogicUtil.jsonPut(identityJson, "identityFrom", BaseData.queryIdentityInfo.identityOrigin);
            LogicUtil.jsonPut(data, "identityInfo", identityJson);
        }
        // The bank ID is taken from the default card; with no info or no default card, the string
        // "null" is sent.
        if (info != null && info.getDefaultCard() != null) {
            LogicUtil.jsonPut(data, "bankId", info.getDefaultCard().bankId);
        } else {
            LogicUtil.jsonPut(data, "bankId", "null");
        }
        DataCollectBiz.DataProvider trackProvider = new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                // CBG pay data and the balance deduction amount are appended at the moment the
                // event reads the data, not when the provider is created.
                TrackEventBiz.addCbgCollectPayData(data, BaseData.balanceDeductAmount);
                return data;
            }
        };

        // The account is reported as "true" only when isIdentified() holds and info is non-null.
        if (isIdentified() && info != null) {
            LogicUtil.jsonPut(data, "isRealNameUrsAccountId", "true");
        } else {
            LogicUtil.jsonPut(data, "isRealNameUrsAccountId", "false");
        }
        trackSelectPayMethod(trackProvider);
    }
}
