/*
 * Drives the screen where the user adds a bank card: one input field takes either a card number or
 * a bank name, and a bank list sits under it. The text watcher decides which mode applies. Once 12
 * digits are typed it asks firstPresenter for card-bin info. Presenter callbacks then show the
 * card type, phone, CVV2 and expiry rows and the agreement. Camera-scan taps are sent as a local
 * broadcast that the fragment itself receives, and the OCR result is passed back to the bank list
 * and the presenter. Shared state (cardInfo, the CVV2 and expiry flags, isOcrLimited) is set by
 * presenter callbacks and read by the button and input handlers.
 */
package com.netease.epay.sdk.base_card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.PayGateInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.CreditCardDatePickDialog;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.VerticalTwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.bankinput.InputItem;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardLogic;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.biz.TrackProtocolEventBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.presenter.AddCardPresenter;
import com.netease.epay.sdk.base_card.presenter.IAddCardPresenter;
import com.netease.epay.sdk.base_card.ui.view.CardBankListView;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCardFragment extends FullSdkFragment implements IAddCardView, View.OnClickListener {

    private static final String TAG = "AddCardFragment";
    protected Button btnNext;
    protected IAddCardPresenter firstPresenter;
    protected CardBankListView lvBanks;

    private ContentWithSpaceEditText cardLayout;
    private TextView tvInputCardHint;
    private View scanView;
    private LinearLayout llAgreement;
    private AgreementTextView tvAgreement;
    TextView tvOrderAmount;
    private OrderAmountDeductionCouponView orderAmountDeductionCouponView;
    private InputItemLayout inputPhoneLayout;
    private InputItemLayout inputCardTypeLayout;
    private View inputCardTypeDivider;
    private View inputPhoneDivider;
    private InputLayout inputLayout;

    /**
     * The helper is built when btnNext is still null, so the real button is attached later in
     * initAddCardView, after findV has found it.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);
    private String creditExpire = null;
    /**
     * isNeedCvv2 and showPeriod keep these defaults until updateAgreementAndButton copies values
     * from the pay-gate info; initBankInputItemView reads them to decide which extra rows to add.
     */
    private boolean isNeedCvv2 = false;
    private boolean showPeriod = true;
    /**
     * Once set by the 441001 OCR failure, nothing in this class clears it. updateScanViewVisible
     * then keeps every scan entry hidden.
     */
    protected boolean isOcrLimited = false; // 是否被限制，用于关闭ocr

    private CardBankAdapter adapter;


    /**
     * cardNumInputStart and cardNumLength remember the last digit-only input. A change that leaves
     * the digit count the same, such as spacing being added or removed, does not query the card
     * bin again.
     */
    private int cardNumInputStart = 0;
    private int cardNumLength = 0;

    /**
     * An empty value blocks the confirm button with a "choose card type" toast, so the user cannot
     * go on until showCardInfo has stored a non-empty value.
     */
    private String cardInfo;// 根据卡bin查询到的卡信息

    private ArrayList<SignAgreementInfo> defaultSignAgreementInfos;

    /**
     * Receives the broadcast sent by both scan views and starts the OCR route. Any other receiver
     * registered for the same action also gets the tap.
     */
    BroadcastReceiver bankScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOcrAction();
        }
    };

    /**
     * The recommended-bank list can be replaced from outside by a local broadcast that carries the
     * banks as JSON in the extra "epay_bundle_bank_json".
     */
    BroadcastReceiver recommendCardsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.netease.epaysdk.addcard.change.recommend.card".equals(intent.getAction())) {
                ArrayList<SupportAllBank> arrayList = LogicUtil.json2Array(intent.getStringExtra("epay_bundle_bank_json"), SupportAllBank.class);
                updateRecommendBanks(arrayList);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs here, before onViewCreated. So lvBanks and the input views exist by the
        // time presenter.initView is called.
        rootView = inflater.inflate(R.layout.epaysdk_frag_addcard, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackData(null, null, "enter", null);
        // Both receivers are registered against the activity's LocalBroadcastManager. They must be
        // unregistered in onDestroy with the same instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bankScanReceiver, new IntentFilter("com.netease.epaysdk.scan.bankcard"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recommendCardsChangedReceiver, new IntentFilter("com.netease.epaysdk.addcard.change.recommend.card"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bankScanReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recommendCardsChangedReceiver);
        if (null != firstPresenter) {
            // Only firstPresenter gets destory here; the separate presenter field is not released
            // by this method.
            firstPresenter.destory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != presenter) {
            presenter.initView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // The status bar colour is applied again each time the fragment becomes visible,
            // because another fragment may have changed it while this one was hidden.
            initStatusBarColor();
        }
    }

    // 五要素输入框监听
    private void addCardLayoutListener() {
        cardLayout.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                String inputStr = s.toString();
                // An empty field returns the screen to the bank-list mode. The amount and coupon
                // are refreshed, the clear icon goes, the scan entry and hint come back, the
                // detail rows are hidden, and the presenter's OCR params are reset to null.
                if (inputStr.length() == 0) {
                    if (orderAmountDeductionCouponView != null) {
                        orderAmountDeductionCouponView.updateByNewBindCardInfo();
                    }
                    if (!cannotShowOrderAmount()) {
                        AddCardUtils.updateMomeny(tvOrderAmount);
                    }

                    cardLayout.setCompoundDrawables(null, null, null, null);

                    updateScanViewVisible(scanView);

                    tvInputCardHint.setVisibility(View.VISIBLE);

                    showBankCardListView();

                    updateOcrParams(null);
                } else {
                    // 有输入, 显示下一步按钮
                    cardLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
                    scanView.setVisibility(View.GONE);
                    tvInputCardHint.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                    // Only a digits-only value, once spaces are stripped, counts as a card number
                    // and hides the bank list. Text with letters is treated as a bank-name search,
                    // so the list stays.
                    if (inputStr.replace(" ", "").matches("\\d+")) {
                        hideBankCardListView();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start 0 with before 0 means text was inserted at the very beginning and nothing
                // was replaced, which is the case when the first character goes into an empty
                // field. Only then are the coupon view and order amount refreshed.
                if (start == 0 && before == 0) {
                    if (orderAmountDeductionCouponView != null) {
                        orderAmountDeductionCouponView.updateByNewBindCardInfo();
                    }
                    if (!cannotShowOrderAmount()) {
                        AddCardUtils.updateMomeny(tvOrderAmount);
                    }
                }
                if (s != null) {
                    String inputStr = s.toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        cardNumInputStart = 0;
                        cardNumLength = 0;
                        return;
                    }
                    inputStr = inputStr.replace(" ", "");
                    // 输入信息被认为是银行卡号
                    if (inputStr.matches("\\d+")) {
                        // start is measured in the spaced text, while cardNumLength counts digits
                        // only.
                        if (cardNumLength != inputStr.length()) {
                            cardNumInputStart = start;
                            cardNumLength = inputStr.length();
                            // 查询卡bin信息

                            if (cardNumLength == 12 || (cardNumInputStart == 0 && (cardNumLength >= 12))) {
                                queryCardBin(inputStr);
                                Map<String, String> map = new HashMap<>();
                                map.put("cardNum", String.valueOf(cardNumLength));
                                map.put("cardPrefix", inputStr.substring(0, 12));
                                trackData("normalBind", "cardNoInput", "input", map);
                            }
                        }
                    } else {
                        // 按银行名称搜索，上报点
                        if (start == 0 && before == 0) {
                            Map<String, String> map = new HashMap<>();
                            map.put("bankName", inputStr);
                            trackData("searchBankBind", "bankNameInput", "input", map);
                        }
                    }
                }
            }
        });

        // 设置输入框聚焦灰底
        cardLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_edittext_gray_shape));
            } else {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_container_gray));
            }
        });
    }

    private void showBankCardListView() {

        // Resets the detail rows and the agreement, and restores the button label to "确认".
        // showCardInfo and initBankInputItemView may have changed that label.
        inputCardTypeLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        inputCardTypeDivider.setVisibility(View.GONE);
        inputPhoneDivider.setVisibility(View.GONE);
        inputPhoneLayout.setVisibility(View.GONE);

        llAgreement.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        btnNext.setText("确认");
    }

    private void hideBankCardListView() {
        lvBanks.updateListData(null, true);
    }


    private void handleOcrAction() {
        // The scan runs as the "bankcardScan" controller route. A null result is dropped, so the
        // screen stays as it was.
        ControllerRouter.route("bankcardScan", getActivity(), ControllerJsonBuilder.getBankScanJson(BaseData.userName), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                if (controllerResult != null) {
                    handleOcrResult(controllerResult);
                }
            }
        });
    }

    private void handleOcrResult(ControllerResult controllerResult) {
        if (controllerResult.isSuccess) {
            // The card number comes from msg. The card image is optional, and an empty string is
            // passed when otherParams has no "cardNoImage".
            String ocrCardNumPic = "";
            JSONObject otherParam = controllerResult.otherParams;
            if (otherParam != null) {
                ocrCardNumPic = otherParam.optString("cardNoImage", "");
            }
            lvBanks.setBankCardNumber(controllerResult.msg, ocrCardNumPic);
            updateOcrParams(controllerResult.otherParams);
        } else {
            // Of all failure codes, only 441001 changes the screen: it hides both the in-field and
            // the outside scan entries and sets isOcrLimited. Other failures are ignored.
            if (TextUtils.equals("441001", controllerResult.code)) {
                isOcrLimited = true;
                if (scanView != null) {
                    scanView.setVisibility(View.GONE);
                    // The outside entry is looked up again from rootView because no field holds
                    // it; initView only keeps it in a local variable.
                    View outSideScanView = rootView.findViewById(R.id.ll_camera_scan_outside);
                    if (outSideScanView != null) {
                        outSideScanView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void updateOcrParams(JSONObject ocrParams) {
        if (firstPresenter != null) {
            firstPresenter.updateOcrParams(ocrParams);
        }
    }

    private void initAddCardView() {
        // 输入卡号编辑框
        cardLayout = (ContentWithSpaceEditText) findV(R.id.input_card);
        cardLayout.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tvInputCardHint = findV(R.id.tv_input_card_hint);
        tvInputCardHint.setVisibility(View.VISIBLE);

        scanView = findV(R.id.ll_camera_scan);

        // The scan tap goes through a local broadcast instead of calling handleOcrAction directly.
        // bankScanReceiver picks it up.
        scanView.setOnClickListener(view -> {
            Intent intent = new Intent("com.netease.epaysdk.scan.bankcard");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        });

        addCardLayoutListener();

        llAgreement = findV(R.id.llAgreement);
        tvAgreement = findV(R.id.tvAgreement);

        // 下一步按钮 -> 发送请求
        btnNext = findV(R.id.btn_next);
        btnNext.setText("确认");
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicUtil.hideSoftInput(getActivity());
                // The checks run in order: a card type must be known, the number must not be
                // empty, and a number under 13 digits opens a confirm dialog. Only a number of 13
                // or more digits goes straight to nextClick.
                if (TextUtils.isEmpty(cardInfo)) {
                    // 没有卡信息，提示客户
                    ToastUtil.show(getActivity(), "请选择银行卡类型");
                    return;
                }
                String cardNo = cardLayout.getTextWithoutSpace();
                if (TextUtils.isEmpty(cardNo)) {
                    return;
                }
                // 卡号未输入完提示
                if (cardNo.length() < 13) {
                    // Left button: keep the short number and go on to nextClick. Right button:
                    // return focus to the field so the user can correct the number.
                    VerticalTwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                                @Override
                                public String getMsg() {
                                    return getString(R.string.epaysdk_addcard_num_uncompleted_tip);
                                }

                                @Override
                                public String getLeft() {
                                    return getString(R.string.epaysdk_addcard_num_uncompleted_ok);
                                }

                                @Override
                                public String getRight() {
                                    return getString(R.string.epaysdk_addcard_num_uncompleted_repeat);
                                }

                                @Override
                                public void leftClick() {
                                    nextClick(cardNo);
                                    trackData("cardNoIncompletePop", "continueBind", "click", null);
                                }

                                @Override
                                public void rightClick() {
                                    cardLayout.requestFocus();
                                    trackData("cardNoIncompletePop", "renewInput", "click", null);
                                }
                            })
                            .show(getFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
                    trackData("cardNoIncompletePop", null, "enter", null);
                    return;
                }

                nextClick(cardNo);
            }
        });

        util.setButton(btnNext);
        util.addEditText(cardLayout);

        // 这里有个灰色字体
        inputCardTypeLayout = findV(R.id.input_card_type);
        // The card-type row starts in the lowest text colour. showCardInfo switches it to the
        // primary colour once a real card type is known.
        inputCardTypeLayout.getEditText().setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Lowest));

        inputCardTypeDivider = findV(R.id.divider_input_card_type);
        inputPhoneDivider = findV(R.id.divider_input_phone);

        // 手机号
        inputPhoneLayout = findV(R.id.input_phone);
        //业务手输信息
        inputLayout = findV(R.id.inputLayout);
    }

    protected boolean cannotShowOrderAmount() {
        return AddCardUtils.cannotShowOrderAmount();
    }

    protected void nextClick(String cardNo) {
        // When the phone row is shown and checkPhoneInvalid returns true, the click stops here;
        // per the existing comment, the user has already been told the number is invalid.
        if (inputPhoneLayout != null && inputPhoneLayout.getVisibility() == View.VISIBLE && LogicUtil.checkPhoneInvalid(getActivity(), getMobilePhone())) {
            //提示过手机号不合法
            return;
        }

        // 处理加卡
        if (firstPresenter != null) {
            // The button is disabled before the presenter request, so a second tap cannot send the
            // request twice. It is enabled again only through setButtonEnable.
            btnNext.setEnabled(false);
            firstPresenter.nextClick(cardNo);
        } else {
            ExceptionUtil.uploadSentry("EP1922_P", "AddCardFragment firstPresenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    protected void queryCardBin(String cardNo) {
        if (firstPresenter != null) {
            firstPresenter.queryCardBin(cardNo);
        }
    }

    protected void changeCard() {
        if (firstPresenter != null) {
            firstPresenter.changeCard();
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    public View getHeaderView() {
        return lvBanks.getHeaderView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_camera_scan_outside) {
            Intent intent = new Intent("com.netease.epaysdk.scan.bankcard");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            trackData("normalBind", "cardPhoto", "click", null);
        }

    }

    protected String getTopGuideContent() {
        return "添加银行卡";
    }

    /**
     * tvOrderAmount and orderAmountDeductionCouponView are assigned only here, from the list
     * header. The text watcher and showDiscount use whatever views the last call found.
     */
    public void updateOrderInfo(SupportCouponInfo couponInfo) {
        View headView = getHeaderView();
        if (headView != null) {
            TextView addCardTopGuide = headView.findViewById(R.id.tv_addcard_top_guide);
            TextView addCardTopGuideTip = headView.findViewById(R.id.tv_addcard_top_guide_tip);
            TextView paymentMethodOrderTitle = headView.findViewById(R.id.tv_paymethod_order_title);
            tvOrderAmount = headView.findViewById(R.id.tv_paymethod_order_amount);

            orderAmountDeductionCouponView = headView.findViewById(R.id.oadc_order_amount_deduction_coupon_view);

            // Either the "add card" guide title and tip are shown, or the order title and amount;
            // the two pairs are never visible together.
            if (cannotShowOrderAmount()) {
                addCardTopGuide.setText(getTopGuideContent());

                addCardTopGuide.setVisibility(View.VISIBLE);
                addCardTopGuideTip.setVisibility(View.VISIBLE);
                paymentMethodOrderTitle.setVisibility(View.GONE);
                tvOrderAmount.setVisibility(View.GONE);
            } else {
                paymentMethodOrderTitle.setVisibility(View.VISIBLE);

                AddCardUtils.updateMomeny(tvOrderAmount);

                addCardTopGuide.setVisibility(View.GONE);
                addCardTopGuideTip.setVisibility(View.GONE);
            }

            if (orderAmountDeductionCouponView != null) {
                orderAmountDeductionCouponView.updateByNewBindCardInfo();
            }

            // A non-empty amountDesc from the coupon is stored globally in BaseData, and the guide
            // tip is hidden even when the guide branch showed it.
            if (couponInfo != null && !TextUtils.isEmpty(couponInfo.amountDesc)) {
                BaseData.amountDesc = couponInfo.amountDesc;
                addCardTopGuideTip.setVisibility(View.GONE);
            }
        }
    }

    protected String getBtnNextText() {
        return "同意协议并继续";
    }

    protected void jumpToRecommendBanks(String bankArrJson) {

    }


    @Override
    public String getMobilePhone() {
        return inputPhoneLayout.getContent();
    }

    @Override
    public void showCardInfo(String cardInfo) {
        // The method uses getResources, which needs an attached fragment. A callback that arrives
        // after detach is logged and dropped.
        if (!isAdded()) {
            LogUtil.w(TAG, "showCardInfo called but fragment not attached, skip");
            return;
        }
        this.cardInfo = cardInfo;
        inputCardTypeLayout.setVisibility(View.VISIBLE);
        inputCardTypeDivider.setVisibility(View.VISIBLE);
        // An empty value shows the "choose bank and card type" placeholder in the low colour. It
        // also leaves cardInfo empty, so the confirm button still blocks.
        if (TextUtils.isEmpty(cardInfo)) {
            inputCardTypeLayout.setContent("选择银行和卡类型");
            inputCardTypeLayout.getEditText().
                    setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Lowest));
        } else {
            inputCardTypeLayout.setContent(cardInfo);
            inputCardTypeLayout.getEditText().
                    setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Primary));
        }
        // Tapping the card-type row hides the keyboard and asks the presenter to change the card,
        // via changeCard, which shows an error toast if firstPresenter is null.
        inputCardTypeLayout.setListener(v -> {
            LogicUtil.hideSoftInput(getActivity());
            changeCard();
        });
        btnNext.setVisibility(View.VISIBLE);
        // Unidentified users see "下一步" (next); for identified users the label set by
        // initBankInputItemView is kept.
        if (!isIdentified()) {
            btnNext.setText("下一步");
        }
    }

    @Override
    public void showInputAllInfo() {
        TrackProtocolEventBiz trackProtocolBiz = new TrackProtocolEventBiz();
        trackProtocolBiz.execute(getActivity(), tvAgreement, btnNext);
    }

    @Override
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public void trackData(String element, String action, String type, Map<String, String> data) {
        // A caller-supplied map is changed in place: bizNo, isRealName and epayBizType are added
        // to it before the "cardBind" / "addCard" event is sent.
        if (data == null) {
            data = new HashMap<>();

        }
        data.put("bizNo", BaseData.getBus().orderId);
        data.put("isRealName", String.valueOf(BaseData.isRealName()));
        data.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "addCard", element, action, type, data);
    }

    @Override
    public void initBankInputItemView(boolean showInputAllInfo) {
        // All extra rows are built only for identified users; the others get just updateViews. The
        // CVV2, expiry and agreement data come from updateAgreementAndButton, so that callback has
        // to run first, or the defaults and a null agreement list are used.
        if (isIdentified()) {

            // The bound edit texts are rebuilt from scratch so the button's enabled state depends
            // on exactly the card field, the phone field and the rows bound by bindButton below.
            util.clearEditTexts();
            util.addEditText(cardLayout);
            util.addEditText(inputPhoneLayout.getEditText());

            // 手机号
            inputPhoneDivider.setVisibility(View.VISIBLE);
            inputPhoneLayout.setVisibility(View.VISIBLE);

            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText(getBtnNextText());

            llAgreement.setVisibility(View.VISIBLE);
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            tvAgreement.setAgreementList(defaultSignAgreementInfos);

            if (showInputAllInfo) {
                inputLayout.setVisibility(View.VISIBLE);
                inputLayout.clear();
                // 5: CVV2 输入项，6: 有效期输入项
                if (isNeedCvv2) {
                    inputLayout.add(5);
                    inputLayout.getItem(5).setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                if (showPeriod) {
                    InputItem item = inputLayout.createItem(6);
                    if (item != null) {
                        item.listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CreditCardDatePickDialog.show(getActivity(), new CreditDatePickListener() {
                                    @Override
                                    public void onDateSet(String display, String value) {
                                        // The picker returns two strings. display is shown in the
                                        // expiry row, and value is kept in creditExpire and passed
                                        // to the presenter.
                                        inputLayout.getItem(6).setContent(display);
                                        creditExpire = value;
                                        updateCreditExpire(creditExpire);
                                    }
                                });
                            }
                        };
                    }
                    inputLayout.add(item);
                }
                inputLayout.inflate();
                inputLayout.bindButton(util);
            }
        }
        updateViews(getView());
    }

    protected void updateCreditExpire(String expire) {
        if (firstPresenter != null) {
            firstPresenter.updateCreditExpire(expire);
        }

    }

    @Override
    public void updateAgreementAndButton(BankPayGateInfo bankPayGateInfo) {
        if (bankPayGateInfo == null) {
            return;
        }
        // Only the flags are stored here; nothing is redrawn. The stored values take effect on the
        // next initBankInputItemView call.
        defaultSignAgreementInfos = bankPayGateInfo.signAgreementInfos;
        PayGateInfo payGateInfo = bankPayGateInfo.payGateInfo;
        if (payGateInfo != null) {
            isNeedCvv2 = payGateInfo.isNeedCvv2;
            showPeriod = payGateInfo.showPeriod;
        }
    }

    public void updateInputCardHint() {
        if (lvBanks != null) {
            lvBanks.updateInputCardHint();
        }

        if (tvInputCardHint != null) {
            IdentityInfo identityInfo = BaseData.identityInfo;
            if (identityInfo != null && identityInfo.identified) {
                // The hint includes the masked real name only for identified users; otherwise the
                // layout's own hint text stays.
                tvInputCardHint.setText(String.format("输入银行名称或%s的银行卡号", identityInfo.trueNameMask));
            }
        }
    }


    @Override
    public void showPrefillMobilePhone(String masked_phone) {
        //提供修改手机号功能
        if (!TextUtils.isEmpty(masked_phone) && TextUtils.equals(masked_phone, inputPhoneLayout.getContent())) {
            //与上次一样，无需设置
            return;
        }
        inputPhoneDivider.setVisibility(View.VISIBLE);
        inputPhoneLayout.setVisibility(View.VISIBLE);
        inputPhoneLayout.setContent(masked_phone);

        // A prefilled masked number is shown in modify mode. The first deletion or a tap on modify
        // clears the whole field and focuses it. That happens once, because showMobilePhone then
        // stays false and later edits behave normally. With no prefill, the tip is shown instead.
        if (!TextUtils.isEmpty(masked_phone)) {
            inputPhoneLayout.setModifyMode(true);
            inputPhoneLayout.setOnInputTextChangeListener(new InputItemLayout.OnInputTextChangeListener() {
                boolean showMobilePhone = true;

                @Override
                public void onModifyClick(ContentWithSpaceEditText editText) {
                    clearInputText();
                }

                @Override
                public void onInputTextChange(ContentWithSpaceEditText editText, String s, int start, int count) {
                    if (count == 0 && showMobilePhone) {
                        clearInputText();
                    }
                }

                void clearInputText() {
                    showMobilePhone = false;
                    inputPhoneLayout.getEditText().setText("");
                    inputPhoneLayout.setModifyMode(false);
                    inputPhoneLayout.getEditText().requestFocus();
                }
            });
        } else {
            inputPhoneLayout.setTipVisible(true);
        }
        // The bound edit texts are rebuilt so that the phone field counts toward enabling the
        // button.
        util.clearEditTexts();
        util.addEditText(cardLayout);
        util.addEditText(inputPhoneLayout.getEditText());
        inputPhoneLayout.setLooseValidation(true);
    }

    protected boolean isIdentified() {
        // This dereferences firstPresenter without a check, so callers such as showCardInfo and
        // initBankInputItemView need it to be set first.
        return firstPresenter.isIdentified();
    }

    protected AddCardPresenter presenter;

    public void autoJumpToFirstBankPage(ArrayList<SupportAllBank> bankArr) {

    }

    public void initView(View view) {
        // The outside scan entry gets its visibility from the same rule as the in-field one. Its
        // clicks go to onClick, which sends the scan broadcast.
        View outSideScanView = view.findViewById(R.id.ll_camera_scan_outside);
        updateScanViewVisible(outSideScanView);
        outSideScanView.setOnClickListener(this);
        lvBanks = view.findViewById(R.id.lv_banks);
        adapter = new CardBankAdapter(getContext());
        lvBanks.setAdapter(adapter);
        lvBanks.setOnCardBankListViewChangedListener(new CardBankListView.OnCardBankListViewChangedListener() {
            @Override
            public boolean filter() {
                return bankFilter();
            }

            @Override
            public void jumpToAddBankPage(SupportAllBank bankExtra, ArrayList<SupportAllBank> bindCardRecommendList) {
                // An empty or null recommend list makes this a no-op: no jump and no tracking.
                if (bindCardRecommendList != null && !bindCardRecommendList.isEmpty()) {
                    jumpToBankPage(bankExtra);
                    trackRecommendCards(bindCardRecommendList);
                }
            }


            @Override
            public void jumpToRecommendBankList(ArrayList<SupportAllBank> bankExtraList) {
                if (bankExtraList != null && !bankExtraList.isEmpty()) {
                    // The recommended banks are serialized with the SDK's Gson and handed to
                    // jumpToRecommendBanks, which does nothing in this class.
                    String bankArrJson = SdkGson.getGson().toJson(bankExtraList);
                    AddCardFragment.this.jumpToRecommendBanks(bankArrJson);
                    trackRecommendCards(bankExtraList);
                }
            }

            @Override
            public void setScanViewVisible(View outSideScanView) {
                AddCardFragment.this.updateScanViewVisible(outSideScanView);
            }

            @Override
            public void showSyncOwnedCardsAuthDialog() {
                // The request goes through presenter, not firstPresenter, and is skipped when
                // presenter is null.
                if (presenter != null) {
                    presenter.loadSameIdentityInfo();
                }
            }
        });

        lvBanks.setOverlayView(view);
        View footer = new View(getContext());
        // A blank 30dp footer is added at the end of the list.
        footer.setMinimumHeight(UiUtil.dp2px(getContext(), 30));
        lvBanks.addFooterView(footer);
        // initAddCardView runs last, after the list and its header exist.
        initAddCardView();
    }

    /**
     * Each bank is split into a card list or a bank list by isRecommendCard. Example: two banks
     * and one card give the action "recommendCard"; only banks gives "recommendBank". Both lists
     * are always sent in the data.
     */
    private void trackRecommendCards(ArrayList<SupportAllBank> bankExtraList) {
        ArrayList<SupportAddBank> recommendBankList = new ArrayList<>();
        ArrayList<SupportAddBank> recommendCardList = new ArrayList<>();
        for (SupportAddBank supportAddBank : bankExtraList) {
            if (supportAddBank.isRecommendCard()) {
                recommendCardList.add(supportAddBank);

            } else {
                recommendBankList.add(supportAddBank);
            }
        }
        Map<String, String> data = new HashMap<>();
        data.put("bindRecommendBankList", AddCardLogic.getRecommendBankData(recommendBankList));
        data.put("bindRecommendCardList", AddCardLogic.getRecommendCardData(recommendCardList));
        if (recommendCardList.isEmpty()) {
            trackData("recommendBankBind", "recommendBank", "click", data);
        } else {
            trackData("recommendBankBind", "recommendCard", "click", data);
        }
    }

    @Override
    protected int epayLogoBg() {
        return 0;
    }

    @Override
    protected void back(View v) {
        trackData("topNavigationBar", "back", "click", null);
        super.back(v);
    }

    /**
     * The item click listener and letter index are reset with every new data set. The
     * same-identity flag is only updated when presenter is set.
     */
    public void updateBankListView(ArrayList<SupportAllBank> bankArr) {
        adapter.setData(bankArr);
        // 设置item 点击
        adapter.setOnItemClickListener(new CardBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SupportAddBank bank) {
                jumpToBankPage(bank);
            }
        });
        lvBanks.updateArrLetters(adapter.getArrLetters());
        if (presenter != null) {
            lvBanks.setShowSameIdentityBankCards(presenter.isShowSameIdentityBankCards());
        }

    }

    public void updateRecommendBanks(ArrayList<SupportAllBank> arrayList) {
        lvBanks.updateRecommendBanks(arrayList);
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg response) {
        if (orderAmountDeductionCouponView != null) {
            orderAmountDeductionCouponView.updateDiscount(getActivity(), response);
        }
        if (firstPresenter != null) {
            // tvOrderAmount is passed as found by the last updateOrderInfo call, so the discounted
            // amount is written into that header view.
            this.firstPresenter.showDiscount(tvOrderAmount, response);
        }
    }

    public boolean bankFilter() {
        return false;
    }

    /**
     * In this class the method only clears search focus and records a tracking event. A
     * search-result click is tracked when the adapter is filtering; otherwise a click is tracked
     * only for a bank that supports gate signing.
     */
    public void jumpToBankPage(SupportAddBank bank) {
        lvBanks.clearSearchFocus();
        HashMap<String, String> map = new HashMap<>();
        if (bank != null) {
            map.put("recommendInfo", bank.bankName);
        }
        if (adapter.isFilter()) {
            trackData("searchBankBind", "searchBankList", "click", map);

        } else {
            if (bank != null && bank.supportGateSign()) {
                trackData("noCardInputBind", "noCardInputList", "click", map);
            }
        }

    }

    @Override
    public void setButtonEnable(boolean pEnable) {
        btnNext.setEnabled(pEnable);
    }


    @Override
    protected void initStatusBarColor() {
        // The colour comes from the light/dark theme key "epaysdk_nav_bg", with the v3 background
        // colour as the fallback.
        int statusColor = LightDarkSupport.getColor(getContext(), "epaysdk_nav_bg", R.color.epaysdk_v3_BG);
        InnerBarUtils.initStatusBarColor(getActivity(), statusColor);
    }

    public void jumpToOneKeyAddCardBankList() {
        presenter.jumpToOneKeyAddCardBankList();
    }

    @Override
    public void setReSignCard(String lastCardNo, boolean reSignCard) {
        if (!isAdded()) {
            LogUtil.w(TAG, "setReSignCard called but fragment not attached, skip");
            return;
        }
        if (cardLayout != null) {
            if (reSignCard) {
                // When re-signing, the field shows a masked number ending in lastCardNo. It is
                // locked, greyed and has no clear icon, so it cannot be edited. Otherwise only the
                // hint changes, asking for the card's tail number.
                cardLayout.setText("**** **** **** " + lastCardNo);
                cardLayout.setEnabled(false);
                cardLayout.setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Lowest));
                cardLayout.setCompoundDrawables(null, null, null, null);
            } else {
                cardLayout.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, lastCardNo));
            }
        }
    }

    @Override
    public boolean isInputCardTypeVisible() {
        return inputCardTypeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the activity only when it implements the provider interface; otherwise null, and
     * callers must handle that.
     */
    public SyncOwnedCardsHelper.IPresenterProvider getSyncOwnedCardsPresenterProvider() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SyncOwnedCardsHelper.IPresenterProvider) {
            return (SyncOwnedCardsHelper.IPresenterProvider) activity;
        }
        return null;
    }

    public void updateScanViewVisible(View outSideScanView) {
        // isOcrLimited takes precedence over AddCardUtils.isOcrEnable, so after the 441001 failure
        // every scan entry that is refreshed stays hidden.
        if (isOcrLimited) {
            outSideScanView.setVisibility(View.GONE);
        } else {
            outSideScanView.setVisibility(AddCardUtils.isOcrEnable(getContext()) ? View.VISIBLE : View.GONE);

        }
    }
}
