/*
 * Pay-flow extension of the shared add-card presenter. Before the view is set up, it loads a
 * marketing banner. It also supplies the pay variant of the bank list page, adds the controller's
 * bankStyleId to the card-type query, and sends an extra enter event. The banner comes from a
 * get_market_position.htm request with position "0". Success and unhandled failure both end in
 * setAdvViews, which shows or hides the header banner, its arrow and its detail dialog.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.presenter.AddCardPresenter;
import com.netease.epay.sdk.base_card.ui.AddCardFragment;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.base_pay.biz.OtherTrackEventBiz;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/**
 * @desc 支付流程中新增银行卡页的 presenter
 * @see PayAddCardFragment
 */
public class PayAddCardPresenter extends AddCardPresenter {
    public PayAddCardPresenter(AddCardFragment host) {
        super(host);
    }

    @Override
    protected void preInitView() {
        super.preInitView();

        queryAdvInfos();
    }

    private void queryAdvInfos() {
        // Preauthorisation payments never request the banner; it is hidden straight away.
        if ("preAuth".equals(BaseData.payType)) {
            setAdvViews(null, null);
            return;
        }

        JSONObject data = new JsonBuilder().build();
        LogicUtil.jsonPut(data, "position", "0");
        HttpClient.startRequest("get_market_position.htm", data, false, actv,
                new NetCallback<MarketData>() {
                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse rsp) {
                        // On an unhandled failure, passing nulls hides the banner.
                        setAdvViews(null, null);
                    }

                    @Override
                    public void success(FragmentActivity activity, MarketData marketData) {
                        // The market title becomes the banner text and the market desc becomes the
                        // detail message, so an empty desc still shows the banner but without the
                        // arrow.
                        setAdvViews(marketData.title, marketData.desc);
                    }
                }, false);
    }

    /**
     * Does nothing without a header view. An empty desc hides the whole banner and returns before
     * the arrow or click listener are touched. For example, title "A" with an empty message shows
     * "A", hides the arrow and sets no listener here.
     */
    private void setAdvViews(String desc, String advMsg) {
        View headView = host.getHeaderView();
        if (headView == null) {
            return;
        }

        RelativeLayout llAdvertisement = headView.findViewById(R.id.llAdvertisement);

        if (TextUtils.isEmpty(desc)) {
            llAdvertisement.setVisibility(View.GONE);
            return;
        } else {
            llAdvertisement.setVisibility(View.VISIBLE);
            TextView tvDesc = llAdvertisement.findViewById(R.id.tvDesc);
            tvDesc.setText(desc);
        }

        View ivMore = llAdvertisement.findViewById(R.id.iv_more);
        if (TextUtils.isEmpty(advMsg)) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            // Tapping the banner opens a titled message dialog that holds advMsg.
            llAdvertisement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TitleMessageFragment dialog = new TitleMessageFragment.Builder()
                            .setTitle("活动详情")
                            .setMsg(advMsg).build();
                    LogicUtil.showFragmentInActivity(dialog, actv);
                }
            });
        }
    }

    @Override
    protected CardBankListFragment getCardBankListFragment(String cardType) {
        return PayCardBankListFragment.getInstance(cardType);
    }

    /**
     * 查卡种列表的入参
     */
    @Override
    protected JSONObject getJsonForCard() {
        // The query always carries the biz type. bankStyleId is added only when the pay controller
        // exists and its value is non-empty.
        JSONObject queryJson = new JsonBuilder().addBizType().build();
        // 指定了卡种时带上 bankStyleId
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && !TextUtils.isEmpty(controller.bankStyleId)) {
            LogicUtil.jsonPut(queryJson, "bankStyleId", controller.bankStyleId);
        }
        return queryJson;
    }

    @Override
    public void trackEnterBiz() {
        super.trackEnterBiz();

        // The extra event sends "newQuick" and Y or N for whether OCR is enabled, and is skipped
        // when the host or its activity is gone.
        if (host != null && host.getActivity() != null) {
            OtherTrackEventBiz bizTrack = new OtherTrackEventBiz("ENTER_BIND_HOME");
            bizTrack.execute(host.getActivity(), "newQuick", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N", null);
        }
    }
}
