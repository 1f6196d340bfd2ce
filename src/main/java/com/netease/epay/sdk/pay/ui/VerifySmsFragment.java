/*
 * Shows the SMS or voice-code verification step of a payment on top of the risk SMS screen.
 * getInstance reads the current pay state from PayData and BaseData to pick the phone number,
 * whether it is a card phone, and the risk type, and stores them in the fragment arguments.
 * onCreateView creates the presenter that sendSms and verifySms hand their work to, so those calls
 * only reach it once the view has been built. Cancelling goes back to the combine-payment screen
 * or the current pay screen, and the title bar lets the user switch verification items.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.pay.PayCombineHelper;
import com.netease.epay.sdk.pay.presenter.EpayVerifySmsPresenter;
import com.netease.epay.sdk.risk.ui.RiskSmsFragment;

public class VerifySmsFragment extends RiskSmsFragment {

    /**
     * The phone text is chosen in three layers, each overriding the last: the account mobile, then
     * the chosen card's phone (or the combine-payment card's phone), then a non-empty maskMobile
     * from the verify policy. isQuickPayMobile is true whenever a card was found, even if
     * maskMobile later replaces the text.
     */
    public static VerifySmsFragment getInstance() {
        String mobileText=BaseData.accountMobile;
        boolean isQuickPayMobile=false;
        Card dataForShow=null;
        IPayChooser nowPayChooser=PayData.nowPayChooser;
        if(nowPayChooser instanceof PayCard){
            dataForShow= (PayCard) nowPayChooser;
        }
        //单/混余额验证，取组合支付的卡信息
        else if(PayData.selectBalanceCombinePay()||PayData.selectWalletBalanceCombinePay()){
            dataForShow=PayData.getCombineCardInfo();
        }
        if(dataForShow !=null){
            mobileText=dataForShow.getMobilePhone();
            isQuickPayMobile=true;
        }
        BaseVerifyPolicy baseVerifyPolicy=PayData.getNowVerifyPolicy();
        if(baseVerifyPolicy !=null &&baseVerifyPolicy.baseItemRelateInfo!=null){
            if(!TextUtils.isEmpty(baseVerifyPolicy.baseItemRelateInfo.maskMobile)){
                mobileText= (baseVerifyPolicy.baseItemRelateInfo.maskMobile);
            }
        }
        VerifySmsFragment fragment = new VerifySmsFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("epaysdk_sms_isquickpaymobile",isQuickPayMobile);
        bundle.putString("epaysdk_sms_mobile", mobileText);
        // Only the three SMS item names give "sms"; every other value, including null, gives
        // "sms_mobile_vvc".
        if("SMS".equals(PayData.nowBaseVerifyItem)||
                "MOBILE_SMS".equals(PayData.nowBaseVerifyItem)||
                "QUICK_PAY_SMS".equals(PayData.nowBaseVerifyItem)){
            bundle.putString("epaysdk_sms_riskType","sms");
        }
        else{
            bundle.putString("epaysdk_sms_riskType","sms_mobile_vvc");
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    private EpayVerifySmsPresenter presenter;

    @Override
    protected void abortRisk() {
        // In a balance combine payment, cancelling refreshes the combine screen with null;
        // otherwise it returns to the current pay fragment, but only when hosted by
        // PayingActivity.
        if (PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay()) {
            PayCombineHelper.updatePayBalanceCombineFragment(getActivity(), null);
        } else {
            if(getActivity() instanceof PayingActivity){
                ((PayingActivity)getActivity()).gotoCurrentPayFragment();
            }
        }

    }

    @Override
    public void sendSms() {
        // The presenter is null until onCreateView runs, so an early call shows an error toast and
        // is reported instead of sending.
        if (presenter != null) {
            presenter.sendSms();
        } else {
            ToastUtil.show(getActivity(),"出错了");
            ExceptionUtil.uploadSentry("EP1963", "VerifySmsFragment presenter is null");
        }
    }

    @Override
    protected void verifySms(String sms) {
        if (presenter != null) {
            presenter.verifySms(sms);
        } else {
            ToastUtil.show(getActivity(),"出错了");
            ExceptionUtil.uploadSentry("EP1962", "VerifySmsFragment presenter is null");
        }
    }

    /**
     * Maps the current verify item to a no-SMS type: 2 and 1 for the SMS items, 8 and 7 for the
     * voice items; any other item leaves the type unchanged.
     */
    @Override
    protected void setNoSmsType() {
        //普通短信
        if ("QUICK_PAY_SMS".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(2);
        }else if ("MOBILE_SMS".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(1);
        } else
        //语音
        if ("QUICK_PAY_VVC".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(8);
        } else if ("MOBILE_VVC".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(7);
        }
    }

    @Override
    protected void setupTitleBarAction(FragmentTitleBar titleBar) {
        super.setupTitleBarAction(titleBar);
        if(getActivity() instanceof PayingActivity){
            VerifySmsFragment _this=this;
            ((PayingActivity)getActivity()).setVerifyChangeVisible(titleBar,
                    verifyItem -> ((PayingActivity)_this.getActivity()).switchVerifyItem(verifyItem,true));
        }
        // Closing is hidden and back is shown, so the user leaves this step through the back
        // action.
        titleBar.setCloseShow(false);
        titleBar.setBackShow(true);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is assigned before the parent builds the view, and a fresh one replaces
        // the old one each time the view is recreated.
        presenter = new EpayVerifySmsPresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
