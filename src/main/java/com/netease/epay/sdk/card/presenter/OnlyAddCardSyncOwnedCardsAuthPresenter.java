/*
 * Adds card-binding analytics to the owned-cards sync authorization dialog. Each of the three
 * overridden tracking hooks first runs the parent's tracking, then reports one
 * cardBind/recommendCardsPop event. That event's parameters always carry the bind-card business
 * type and the fixed bind type recommendExistBind.
 */
package com.netease.epay.sdk.card.presenter;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;

import java.util.HashMap;

public class OnlyAddCardSyncOwnedCardsAuthPresenter extends SyncOwnedCardsAuthPresenter {
    public OnlyAddCardSyncOwnedCardsAuthPresenter(SyncOwnedCardsAuthDialogFragment host) {
        super(host);
    }

    private void trackData(String element, String event, HashMap<String, String> params) {
        // A null map is replaced so callers can pass null. A supplied map is modified in place,
        // and these two keys overwrite any entries with the same names.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        params.put("bindType", "recommendExistBind");
        EpayDaTrackUtil.trackEvent("cardBind",
                "recommendCardsPop", null, element, event, params);
    }

    @Override
    public void trackEnter() {
        super.trackEnter();
        trackData(null, "enter", null);
    }

    @Override
    public void trackConfirm() {
        super.trackConfirm();
        trackData("finishButton", "click", null);
    }

    @Override
    public void trackCloseClickEvent() {
        super.trackCloseClickEvent();
        trackData("close",
                "click", null);
    }
}
