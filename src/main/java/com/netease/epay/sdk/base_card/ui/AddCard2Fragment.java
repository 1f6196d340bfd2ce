/*
 * Second add-card step screen: it collects a mobile number, the cardholder name and ID number,
 * and, when isEncryptedMobile is true, an optional CVV2 row and an expiry-date row, shown above an
 * agreement block. initView must run first, because it looks up the views and passes the real next
 * button to the EditBindButtonUtil. initBankInputItemView then rebuilds the input rows and
 * prefills them from one of three sources: cached input in BaseData, the masked identity in
 * BaseData.queryIdentityInfo, or text typed earlier in this fragment. Edits to the name and ID
 * rows feed a shared cache, and the modify flow drops the masked identity. Tracking calls in this
 * class go through trackData, which adds order and real-name fields.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.CreditCardDatePickDialog;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.bankinput.InputItem;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.TrackProtocolEventBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCard2Fragment extends FullSdkFragment implements View.OnClickListener, IAddCardView {


    private static final String TAG = "AddCard2Fragment";

    /**
     * 此页面顶部的订单金额和优惠券ui
     */
    protected TextView tvOrderAmount;
    protected AgreementTextView tvAgreement;
    protected OrderAmountDeductionCouponView orderAmountDeductionCouponView;
    protected TextView tvTopGuideTip;

    /**
     * 输入框
     */
    public InputItemLayout phoneLayout;

    /**
     * 提交
     */
    Button btnNext;

    InputLayout inputLayout;
    protected boolean isNeedCvv2 = false;
    protected boolean showPeriod = true;
    private LinearLayout llAgreement;                            // 整个协议部分的LinearLayout
    /**
     * btnNext is still null when this field is initialised, so initView passes the inflated button
     * in through setButton; the util also holds the edit texts registered in
     * initBankInputItemView.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);
    //protocol
    protected ArrayList<SignAgreementInfo> defaultSignAgreementInfos;
    /**
     * Raw text of the ID number row, spaces included; it lives across calls to
     * initBankInputItemView, so the last branch there can put it back.
     */
    private String idCardContent;
    /**
     * Raw text of the name row; it is restored the same way as idCardContent.
     */
    private String nameContent;
    /**
     * True while the name and ID rows show the masked identity in modify mode. It selects the
     * bizScene in doneClick and makes an emptied row reset that identity.
     */
    private boolean showUrsIdentity = false;
    /**
     * Set by the name row's afterTextChanged and never set back to false in this class.
     */
    protected boolean hasEditName = false;

    @Override
    public boolean isInputCardTypeVisible() {
        return false;
    }


    @Override
    protected int epayLogoBg() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_addcard_second, null);
    }

    /**
     * Must run before initBankInputItemView, which uses inputLayout, phoneLayout, llAgreement and
     * tvAgreement as found here.
     */
    protected void initView() {
        updateOrderInfo();
        inputLayout = (InputLayout) findV(R.id.inputLayout);
        phoneLayout = (InputItemLayout) findV(R.id.input_phone);
        phoneLayout.setTipVisible(true);
        llAgreement = (LinearLayout) findV(R.id.llAgreement);
        tvAgreement = (AgreementTextView) findV(R.id.tvAgreement);
        btnNext = (Button) findV(R.id.btn_next);
        btnNext.setText(getBtnNextText());
        btnNext.setOnClickListener(this);
        // Hands the now-inflated button to the util that was built while btnNext was still null.
        util.setButton(btnNext);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Protocol tracking runs first; doneClick then records the next-button event and sets
            // BaseData.bizScene.
            new TrackProtocolEventBiz().execute(getActivity(), tvAgreement, btnNext);
            doneClick();
        }
    }


    protected String getBtnNextText() {
        return "同意协议并继续";
    }

    /**
     * Overwrites any number already in the row, unlike showPrefillMobilePhone, which fills only an
     * empty row.
     */
    public void showPrefillMobile(String phone) {
        if (phoneLayout != null) {
            phoneLayout.setContent(phone);
        }
    }


    //如果填写了信息
    private void saveIdentifyToCache() {
        // Masked values containing '*' are skipped, so the identity prefilled from
        // queryIdentityInfo never reaches the cache.
        if (!TextUtils.isEmpty(nameContent) && !TextUtils.isEmpty(idCardContent) && !nameContent.contains("*") && !idCardContent.contains("*")) {
            String str = idCardContent.replace(" ", "");
            // Example: a two-character name plus an ID typed in space-separated groups that is 18
            // characters once the spaces are removed gets cached. A 17-character ID or a
            // one-character name does not. The cache is only written here, never cleared.
            if (nameContent.length() >= 2 && str.length() == 18) {
                BaseData.cacheInputName = nameContent;
                BaseData.cacheInputCertNo = str;
            }
        }
    }

    /**
     * Turns false once resetUrsIdentity nulls BaseData.queryIdentityInfo, so a later rebuild no
     * longer offers the masked identity.
     */
    private boolean showUrsIdentify() {
        QueryIdentityInfo queryIdentityInfo = BaseData.queryIdentityInfo;
        if (queryIdentityInfo != null && !TextUtils.isEmpty(queryIdentityInfo.maskedTrueName) && !TextUtils.isEmpty(BaseData.queryIdentityInfo.maskedCertNo)) {
            return true;
        }
        return false;
    }

    protected boolean checkPhoneInvalid() {
        return LogicUtil.checkPhoneInvalid(getActivity(), getMobilePhone());
    }


    @Override
    public String getMobilePhone() {
        return phoneLayout.getContent();
    }


    /**
     * Shared by the name row (4) and the ID row (2).
     */
    private InputItemLayout.OnInputTextChangeListener textChangeListener = new InputItemLayout.OnInputTextChangeListener() {
        @Override
        public void onInputTextChange(ContentWithSpaceEditText editText, String newContent, int oldLen, int newLen) {
            // Emptying either row while the masked identity is shown drops that identity for both
            // rows.
            if (newLen == 0 && showUrsIdentity) {
                resetUrsIdentity(editText);
            }
        }

        @Override
        public void onModifyClick(ContentWithSpaceEditText editText) {
            // The tag tells which modify button was pressed, using the same ids passed to
            // createItem and add. Both cases reset the identity and move focus to the name row.
            int tag = (int) editText.getTag();
            if (4 == tag) {
                trackData("cardInfoInput", "nameFillModify", "click", null);
            } else if (2 == tag) {
                trackData("cardInfoInput", "identityNoFillModify", "click", null);

            }
            resetUrsIdentity(inputLayout.getItem(4).getEditText());
        }

        private void resetUrsIdentity(EditText editText) {
            // The flag is cleared first, so a zero-length change reported while the rows are
            // cleared below fails the showUrsIdentity check in onInputTextChange and does not
            // re-enter this reset.
            showUrsIdentity = false;
            // With the identity gone, showUrsIdentify returns false on later rebuilds.
            BaseData.queryIdentityInfo = null;
            inputLayout.getItem(4).getEditText().setText("");
            inputLayout.getItem(4).setModifyMode(false);
            inputLayout.getItem(2).getEditText().setText("");
            inputLayout.getItem(2).setModifyMode(false);
            editText.requestFocus();
            // Puts back the default agreement text and list that replaced the identity-specific
            // ones.
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            tvAgreement.setAgreementList(defaultSignAgreementInfos);
        }
    };

    @Override
    public void initBankInputItemView(boolean isEncryptedMobile) {
        // Clears the previous rows and registered edit texts so each call rebuilds the form. The
        // phone row sits outside inputLayout and is registered again first.
        inputLayout.clear();
        util.clearEditTexts();
        util.addEditText(phoneLayout.getEditText());
        phoneLayout.setLooseValidation(true);
        InputItem nameItem = inputLayout.createItem(4);
        // The empty check keeps substring from getting index -1. Example: a userName ending in "C"
        // gives the hint "*C（请输入完整姓名）".
        if (!TextUtils.isEmpty(BaseData.userName)) {
            String name = BaseData.userName;
            String lastName = name.substring(name.length() - 1);
            nameItem.hint = String.format("*%s（请输入完整姓名）", lastName);
        }
        inputLayout.add(nameItem);
        inputLayout.add(2);

        // Both rows share one listener and are told apart by their tags in onModifyClick.
        inputLayout.getItem(4).setOnInputTextChangeListener(textChangeListener);
        inputLayout.getItem(2).setOnInputTextChangeListener(textChangeListener);
        inputLayout.getItem(4).getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start 0 with nothing replaced covers the first character typed into an empty
                // row, so the input event is tracked then.
                if (start == 0 && before == 0) {
                    trackData("cardInfoInput", "nameInput", "input", null);
                }
                // Stores every change, including programmatic setContent prefills, and then tries
                // to cache the pair.
                nameContent = s.toString();
                saveIdentifyToCache();
            }

            @Override
            public void afterTextChanged(Editable s) {
                hasEditName = true;
            }
        });

        inputLayout.getItem(2).getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start == 0 && before == 0) {
                    trackData("cardInfoInput", "identityNoInput", "input", null);
                }
                idCardContent = s.toString();
                saveIdentifyToCache();
            }
        });

        // The CVV row needs isNeedCvv2 as well, and the date row needs showPeriod; without
        // isEncryptedMobile neither row is added.
        if (isEncryptedMobile) {
            if (isNeedCvv2) {
                inputLayout.add(5);
                inputLayout.getItem(5).setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputLayout.getItem(5).getEditText().addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (start == 0 && before == 0) {
                            trackData("cardInfoInput", "cvvInput", "input", null);
                        }
                    }
                });
            }
            if (showPeriod) {
                InputItem dateItem = inputLayout.createItem(6);
                if (dateItem != null) {
                    dateItem.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CreditCardDatePickDialog.show(getActivity(), new CreditDatePickListener() {
                                @Override
                                public void onDateSet(String s, String datePickResult) {
                                    // The picker returns a display string for the row and a
                                    // separate raw result, which goes to updateCreditExpire.
                                    inputLayout.getItem(6).setContent(s);
                                    updateCreditExpire(datePickResult);
                                }
                            });
                            trackData("cardInfoInput", "validDateInput", "click", null);
                        }
                    };
                }
                inputLayout.add(dateItem);
            }
        }

        // Rows are inflated only after all of them are added; the button is then bound to the
        // util, which already holds the phone edit text.
        inputLayout.inflate();
        inputLayout.bindButton(util);
        updateViews(getView());
        //protoclo
        llAgreement.setVisibility(View.VISIBLE);
        // Prefill priority: cached identity first, then the masked identity, then text typed
        // earlier in this fragment.
        if (BaseData.hasCacheIdentify()) {
            //填写后再进入页面
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            tvAgreement.setAgreementList(defaultSignAgreementInfos);
            inputLayout.getItem(4).setContent(BaseData.cacheInputName);
            inputLayout.getItem(2).setContent(BaseData.cacheInputCertNo);
        } else if (showUrsIdentify()) {
            showUrsIdentity = true;
            trackData("cardInfoInput", "nameFill", "fill", null);
            trackData("cardInfoInput", "identityNoFill", "fill", null);
            inputLayout.getItem(4).setContent(BaseData.queryIdentityInfo.maskedTrueName);
            inputLayout.getItem(4).setModifyMode(true);
            inputLayout.getItem(2).setContent(BaseData.queryIdentityInfo.maskedCertNo);
            inputLayout.getItem(2).setModifyMode(true);
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement_from_urs));
            // Copying keeps defaultSignAgreementInfos unchanged, so resetUrsIdentity can restore
            // it without the identity agreement inserted at index 0.
            ArrayList<SignAgreementInfo> temp = new ArrayList<>(defaultSignAgreementInfos);
            if (BaseData.queryIdentityInfo != null && BaseData.queryIdentityInfo.agreementInfo != null) {
                temp.add(0, BaseData.queryIdentityInfo.agreementInfo);
            }
            tvAgreement.setAgreementList(temp);
        } else {
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            tvAgreement.setAgreementList(defaultSignAgreementInfos);
            // Restores text typed before a rebuild, since inputLayout.clear dropped the old rows.
            if (!TextUtils.isEmpty(nameContent)) {
                inputLayout.getItem(4).setContent(nameContent);
            }
            if (!TextUtils.isEmpty(idCardContent)) {
                inputLayout.getItem(2).setContent(idCardContent);
            }
        }
    }

    /**
     * Receives the raw date-picker result; it does nothing here.
     */
    protected void updateCreditExpire(String str) {

    }

    @Override
    public void setReSignCard(String rawAdditonalData, boolean isBrushFaceConfirm) {
    }

    @Override
    public void updateAgreementAndButton(BankPayGateInfo bankPayGateInfo) {

    }

    /**
     * 中间展示订单信息的部分
     */
    private void updateOrderInfo() {
        // Looks up the order-summary views that subclasses can reuse through the protected fields.
        TextView tvTopGuide = (TextView) findV(R.id.tv_addcard_top_guide);
        TextView tvOrderTitle = (TextView) findV(R.id.tv_paymethod_order_title);
        tvOrderAmount = (TextView) findV(R.id.tv_paymethod_order_amount);
        tvTopGuideTip = (TextView) findV(R.id.tv_addcard_top_guide_tip);
        orderAmountDeductionCouponView = (OrderAmountDeductionCouponView) findV(R.id.oadc_order_amount_deduction_coupon_view);

        // Because cannotShowOrderAmount returns true here, this class shows the guide text and
        // hides the amount, title and coupon views. The else branch fills the amount through
        // AddCardUtils.updateMomeny.
        if (cannotShowOrderAmount()) {
            tvTopGuide.setText(getTopGuideContent());
            tvTopGuide.setVisibility(View.VISIBLE);
            tvTopGuideTip.setVisibility(View.VISIBLE);
            tvOrderTitle.setVisibility(View.GONE);
            tvOrderAmount.setVisibility(View.GONE);
            orderAmountDeductionCouponView.setVisibility(View.GONE);
        } else {
            tvOrderTitle.setVisibility(View.VISIBLE);
            AddCardUtils.updateMomeny(tvOrderAmount);
            tvTopGuide.setVisibility(View.GONE);
            tvTopGuideTip.setVisibility(View.GONE);
        }
    }

    protected String getTopGuideContent() {
        return "验证银行卡信息";
    }

    /**
     * Selects the guide branch in updateOrderInfo.
     */
    protected boolean cannotShowOrderAmount() {
        return true;
    }

    @Override
    public void setButtonEnable(boolean enable) {
    }

    @Override
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public void showInputAllInfo() {
    }

    @Override
    public void showCardInfo(String cardInfo) {
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg msg) {
    }

    @Override
    public void showPrefillMobilePhone(String phone) {
        if (phoneLayout != null && TextUtils.isEmpty(phoneLayout.getContent())) {
            phoneLayout.setContent(phone);
        }
    }

    @Override
    public boolean backKeyAction() {
        // Back first closes an open agreement sheet and consumes the key; only otherwise does the
        // base handling run.
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return true;
        }
        return super.backKeyAction();
    }

    protected void doneClick() {
        // Sends the optimized scene name only while the masked identity is shown; otherwise it
        // writes null, clearing any earlier value.
        String bizscene =showUrsIdentity? "BIND_CARD_OPTIMIZED_WITHOUT_IDENTITY":null;
        BaseData.bizScene = bizscene;
        trackData("cardInfoInput", "nextButton", "click", null);
    }

    @Override
    public void trackData(String page, String position, String event, Map<String, String> dataMap) {
        // A caller's map is modified in place. The three fields below replace any values it
        // already had under the same keys.
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        dataMap.put("bizNo", BaseData.getBus().orderId);
        dataMap.put("isRealName", String.valueOf(BaseData.isRealName()));
        dataMap.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        // Events go out under the cardBind group and the cardInfoInput page, with the page
        // argument as the sub-page.
        EpayDaTrackUtil.trackEvent("cardBind", "cardInfoInput", page, position, event, dataMap);
    }


    /**
     * Contract for a presenter of this step: it drives initView and doneClick, supplies the typed
     * phone, receives the expiry result, and exposes the pay-gate info and whether the card is a
     * credit card.
     */
    public interface IAddCardSecondPresenter {

        void initView();

        String getInputMobilePhone();

        void doneClick();

        void updateCreditExpire(String datePickResult);

        BankPayGateInfo getBankPayGateInfo();

        boolean isCreditCard();
    }
}
