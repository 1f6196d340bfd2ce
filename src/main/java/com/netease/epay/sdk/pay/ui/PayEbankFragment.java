/*
 * Builds the online-banking payment panel from the e-bank layout with method code 5. pay() runs
 * the parent's pay step, and when the current chooser is an Ebank it creates one EBankOpenLogic
 * and opens it; any other chooser sends event "FC1005" to the pay controller. The same logic
 * object gets hostResume from onResume and unListen from onDestroy.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.EBankOpenLogic;

public class PayEbankFragment extends PayFragment implements IPayDialogFragment {

    /**
     * Created on the first pay with the Ebank selected at that time; later calls reuse it even if
     * another Ebank is selected.
     */
    EBankOpenLogic eBankOpenLogic;

    public static PayEbankFragment getInstance() {
        return new PayEbankFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when pay never ran with an Ebank selected, so there is nothing to stop listening
        // to.
        if (eBankOpenLogic != null) {
            eBankOpenLogic.unListen(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eBankOpenLogic != null) {
            // Only forwarded once pay has created the logic object.
            eBankOpenLogic.hostResume(getActivity());
        }
    }

    @Override
    void pay() {
        super.pay();

        IPayChooser nowPayChooser = PayData.nowPayChooser;
        if (nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) nowPayChooser;
            if (eBankOpenLogic == null) {
                eBankOpenLogic = new EBankOpenLogic(this, ebank);
            }
            eBankOpenLogic.open(getContext());
        } else {
            PayController payController = (PayController) ControllerRouter.getController("pay");
            if (payController != null) {
                // Any chooser that is not an Ebank ends the flow with this error event, but only
                // when a "pay" controller is registered.
                payController.deal(new BaseEvent("FC1005", "SDK内部出现错误退出"));
            }
        }

    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // Code 5 is assigned before initView(layout), and the block panel uses the same layout
        // with code 8.
        method = 5;
        initView(layout);
        return new MockDialogFragmentLayout(getActivity(), layout);
    }
}
