/*
 * PayChooserLinkTextClickListener handles a tap on a card's link by routing to the "card"
 * controller with re-sign arguments built from the card. When that flow reports success, it stores
 * the returned quickPayId on the running pay controller. The listener itself triggers no payment.
 */
package com.netease.epay.sdk.pay.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

/**
 * The link of a card that must be signed again: starts the card's re-sign flow and, when it
 * succeeds, pays with the re-signed card.
 */
public class PayChooserLinkTextClickListener implements View.OnClickListener {
    private final IPayChooser payChooser;

    public PayChooserLinkTextClickListener(IPayChooser payChooser) {
        this.payChooser = payChooser;
    }

    @Override
    public void onClick(View v) {
        // Taps in a view not hosted by a FragmentActivity are ignored.
        if (!(LogicUtil.getActivityFromView(v) instanceof FragmentActivity)) {
            return;
        }
        // A chooser that is not a Card is passed on as null.
        Card card = payChooser instanceof Card ? (Card) payChooser : null;
        ControllerRouter.route("card", LogicUtil.getActivityFromView(v), ControllerJsonBuilder.getReSignCardJson(card), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                PayController controller = ControllerRouter.getController("pay");
                // Requires a successful result, a live pay controller and a JSONObject payload.
                // optString yields an empty string, not null, when the quickPayId key is missing.
                if (result.isSuccess && controller != null && result.obj instanceof JSONObject) {
                    controller.quickPayId = ((JSONObject) result.obj).optString("quickPayId");
                }
            }
        });
    }
}
