/*
 * Runs the first add-card screen: a card-number field with optional camera scan, an order amount
 * and coupon area, card-type and phone rows that appear later, an agreement line and a confirm
 * button. onCreate records an enter event and reads bindFrom, onCreateView inflates the layout,
 * and onViewCreated calls initView to wire the views. While the user types, a text watcher counts
 * digits without spaces and, on reaching 12, calls queryCardBin and records a tracking event. The
 * IAddCardView methods it implements (showCardInfo, showPrefillMobilePhone,
 * updateAgreementAndButton, initBankInputItemView) reveal the later rows and fill their settings.
 * Several protected methods return fixed values or do nothing, so subclasses supply the real bin
 * query, next step and identity checks.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.PayGateInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.CreditCardDatePickDialog;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.VerticalTwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewDialogActivity;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.RoundCornerImage;
import com.netease.epay.sdk.base.view.bankinput.InputItem;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.TrackProtocolEventBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加卡第一步
 */

public class AddCard1Fragment extends FullSdkFragment implements View.OnClickListener, IAddCardView {
    /**
     * Tag for the LogUtil warnings written when showCardInfo or setReSignCard run while the
     * fragment is detached.
     */
    private static final String TAG = "AddCard1Fragment";
    protected View rootView;             //根视图
    private AgreementTextView tvAgreement; //查看协议
    protected TextView tvOrderAmount;  //左上，展示金额
    protected TextView tvAddCardNumGuide;   //银行卡号，输入银行卡添加标题
    protected Button btnNext; //下一步
    private InputLayout inputLayout;
    /**
     * Holds the extra parameters of the last successful camera scan; the text watcher sets it back
     * to null when the card field is emptied, so scan data never outlives the number it came with.
     */
    protected JSONObject ocrObject;
    protected OrderAmountDeductionCouponView orderAmountDeductionCouponView;
    /**
     * Read from the fragment arguments in onCreate; the card-number tracking event adds it only
     * when it is non-empty.
     */
    protected String bindFrom;

    private ContentWithSpaceEditText cardLayout;  //银行卡输入布局
    private RoundCornerImage bankOcrImage;
    private View inputCardTypeDivider;//输入银行卡后显示
    private InputItemLayout inputCardTypeLayout;//输入银行卡后显示
    private View inputPhoneDivider;//输入银行卡后显示
    private InputItemLayout inputPhoneLayout;//输入银行卡后显示
    private LinearLayout llAgreement;
    private View scanView;   //"拍照加卡"入口按钮
    /**
     * Built while btnNext is still null, because field initializers run before initAddCardView
     * finds the button; initAddCardView calls util.setButton afterwards to attach the real button.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);  //全局处理业务按钮
    /**
     * Card type text passed to showCardInfo; onClick refuses to continue with a toast while it is
     * null or empty.
     */
    private String cardInfo;//查卡bin返回的银行卡详情
    /**
     * Expiry date without the slash, set by the date picker in initBankInputItemView.
     */
    private String creditExpire = null; //信用卡:有效期
    /**
     * Filled from the pay gate info in updateAgreementAndButton; initBankInputItemView adds input
     * item 5 only when this is true.
     */
    private boolean isNeedCvv2 = false; //信用卡: 是否需要展示CVV2输入框
    /**
     * Defaults to true, so input item 6 (expiry) is added unless updateAgreementAndButton has read
     * false from the pay gate info.
     */
    private boolean showPeriod = true;
    private boolean isOcrLimited = false;//用于判断当日扫卡次数是否已达限制，为true则不触发扫卡
    /**
     * Cursor start of the last edit that changed the digit count; a value of 0 means the digits
     * were entered from the start of the field.
     */
    private int cardNumInputStart = 0;//用户新一轮输入卡号时，输入光标的开始位置
    /**
     * Digit count (spaces removed) seen by the last edit; comparing against it lets the watcher
     * ignore edits that only move grouping spaces.
     */
    private int cardNumLength = 0;
    private ArrayList<SignAgreementInfo> defaultSignAgreementInfos;

    /**
     * Called from onViewCreated. initAddCardView runs before updateOrderInfo, so the text watcher
     * may fire before the coupon view is found, which is why the watcher checks it for null.
     */
    public void initView() {
        tvAddCardNumGuide = (TextView) findV(R.id.tv_addcardnum_guide);
        tvAddCardNumGuide.setText("输入卡号添加");
        findV(R.id.tv_query_card_num).setOnClickListener(this);
        initAddCardView();
        updateOrderInfo();
        // Tapping the panel outside the field hides the keyboard and drops focus, but only when
        // the keyboard is showing.
        findV(R.id.fl_addcardnum_panel).setOnClickListener(v -> {
            if (LogicUtil.isSoftInputActive(getContext())) {
                LogicUtil.hideSoftInput(getActivity());
                cardLayout.clearFocus();
            }
        });
    }


    /**
     * 初始化卡号输入区域、协议及底部按钮
     */
    private void initAddCardView() {
        // Finds the card field, scan entry, agreement, button and the rows revealed later, and
        // registers the card field with the button helper.
        cardLayout = findV(R.id.input_card);
        bankOcrImage = findV(R.id.ocr_img);
        bankOcrImage.setRadius(UiUtil.dp2px(getContext(), 2));
        cardLayout.setImeOptions(EditorInfo.IME_ACTION_DONE);  //设置键盘的回车键为完成键
        IdentityInfo identityInfo = BaseData.identityInfo;
        // An identified user sees a hint naming their masked real name; anyone else sees the
        // generic hint.
        if (identityInfo != null && identityInfo.identified) {
            cardLayout.setHint(String.format("输入%s的银行卡号", identityInfo.trueNameMask));
        } else {
            cardLayout.setHint("输入您的银行卡号");
        }
        // The field accepts only digits, spaces and asterisks from the keyboard.
        cardLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789* ")); // WARN 需要加上*
        cardLayout.setCompoundDrawables(null, null, null, null);
        scanView = findV(R.id.ll_camera_scan);
        // The scan entry shows only if the daily scan limit has not been hit and the scan switch
        // in AddCardUtils is on.
        updateScanViewVisible(scanView);

        //相机扫卡(拍照加卡)
        scanView.setOnClickListener(view -> handleOcrAction());
        addCardLayoutListener(); //添加卡输入框监听

        llAgreement = findV(R.id.llAgreement);
        tvAgreement = findV(R.id.tvAgreement);
        btnNext = findV(R.id.btn_next);
        btnNext.setText("确认");
        btnNext.setOnClickListener(this);
        // Attaches the real button now that it is found, because util was built with a null
        // button.
        util.setButton(btnNext);  //设置需要处理的按钮
        util.addEditText(cardLayout);   //设置在处理按钮可用状态时需要考虑的输入框

        inputCardTypeLayout = findV(R.id.input_card_type);
        inputCardTypeDivider = findV(R.id.divider_input_card_type);
        inputPhoneDivider = findV(R.id.divider_input_phone);
        inputPhoneLayout = findV(R.id.input_phone);
        inputLayout = findV(R.id.inputLayout);
    }

    /**
     * 点击左上角返回时打点
     */
    @Override
    protected void back(View view) {
        // Records the back click and hides the keyboard before the parent handles the navigation.
        trackData("topNavigationBar",
                "back",
                "click", null);
        LogicUtil.hideSoftInput(getActivity());
        super.back(view);
    }

    /**
     * 协议弹窗展示时，返回键先关闭弹窗
     */
    @Override
    public boolean backKeyAction() {
        // Returning true consumes the back key, so an open agreement sheet is dismissed instead of
        // leaving the page.
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return true;
        }
        return super.backKeyAction();
    }

    /**
     * 添加卡输入监听
     */
    private void addCardLayoutListener() {
        // Tracks card-number edits to switch the clear icon and scan entry, refresh the coupon and
        // amount, and trigger the bin query.
        cardLayout.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String spaceText = s != null ? s.toString() : "";
                // An emptied field removes the clear icon, shows the scan entry again, refreshes
                // coupon and amount, and drops scan parameters and the scanned image.
                if (spaceText.length() == 0) {
                    cardLayout.setCompoundDrawables(null, null, null, null);
                    updateScanViewVisible(scanView);
                    if (orderAmountDeductionCouponView != null) {
                        orderAmountDeductionCouponView.updateByNewBindCardInfo();
                    }
                    if (!cannotShowOrderAmount()) {
                        AddCardUtils.updateMomeny(tvOrderAmount);
                    }
                    updateOcrParams(null);
                    if (bankOcrImage != null) {
                        bankOcrImage.setVisibility(View.GONE);
                    }
                } else {
                    // Any text shows the clear icon on the right and always hides the scan entry.
                    cardLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
                    scanView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //从开头输入时刷新优惠和金额
                if (start == 0 && before == 0) {
                    if (orderAmountDeductionCouponView != null) {
                        orderAmountDeductionCouponView.updateByNewBindCardInfo();
                    }
                    if (!cannotShowOrderAmount()) {
                        AddCardUtils.updateMomeny(tvOrderAmount);
                    }
                }

                if (s == null) {
                    return;
                }
                String string = s.toString();
                // An empty string resets the digit tracking so the next input counts as a fresh
                // round starting at 0.
                if (TextUtils.isEmpty(string)) {
                    cardNumInputStart = 0;
                    cardNumLength = 0;
                    return;
                }
                // Counting digits without spaces means the watcher's own grouping spaces don't
                // count as a change; when the count is unchanged the method returns and no second
                // bin query is made.
                String cardNumString = string.replace(" ", "");
                if (cardNumLength != cardNumString.length()) {
                    cardNumInputStart = start;
                    cardNumLength = cardNumString.length();
                } else {
                    // 卡号没有变化，直接跳过逻辑
                    return;
                }
                //当用户新一轮输入到第12位时，或从头输入且已满12位时查卡bin
                if (cardNumLength == 12 || (cardNumInputStart == 0 && cardNumLength >= 12)) {
                    queryCardBin(cardNumString);
                    Map<String, String> obj = new HashMap();
                    obj.put("cardNum", String.valueOf(cardNumLength));
                    // substring(0, 12) is in range because both branches of the condition
                    // guarantee at least 12 digits.
                    obj.put("cardPrefix", cardNumString.substring(0, 12));
                    if (!TextUtils.isEmpty(bindFrom)) {
                        obj.put("bindFrom", bindFrom);
                    }
                    trackData("cardInfoInput",
                            "cardNoInput",
                            "input", obj);
                }
            }
        });
        // Swaps the field background between the focused and unfocused gray shapes.
        cardLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_edittext_gray_shape));
            } else {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_container_gray));
            }
        });
    }


    private void updateOcrParams(JSONObject object) {
        this.ocrObject = object;
    }

    /**
     * 相机扫卡，拍照加卡
     */
    private void handleOcrAction() {
        // Opens the bank card scanner through the controller router with the current user name;
        // its result arrives in handleOcrResult.
        ControllerRouter.route("bankcardScan", getActivity(), ControllerJsonBuilder.getBankScanJson(BaseData.userName), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                handleOcrResult(result);
            }
        });
    }

    /**
     * 处理拍照加卡结果
     */
    private void handleOcrResult(ControllerResult result) {
        // A null result is ignored. On success the recognized number is written into the field,
        // which fires the text watcher and may start a bin query.
        if (result != null) {
            if (result.isSuccess) {
                cardLayout.setText(result.msg);
                //卡号图像
                String image = "";
                if (result.otherParams != null) {
                    // The card number image defaults to an empty string when the scan returned no
                    // extra parameters or no image key.
                    image = result.otherParams.optString("cardNoImage", "");
                }
                AddCardUtils.showOcrIamge(bankOcrImage, image);
                updateOcrParams(result.otherParams);
            } else {
                //当日扫卡次数已达限制
                if (TextUtils.equals("441001", result.code)) {
                    isOcrLimited = true;
                    if (scanView != null) {
                        scanView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 加载、刷新订单信息等
     */
    private void updateOrderInfo() {
        //顶部引导标题
        TextView tvAddcardTopGuide = findV(R.id.tv_addcard_top_guide);
        //操作说明文字
        TextView tvAddcardTopGuideTip = findV(R.id.tv_addcard_top_guide_tip);
        //左上角TextView: 订单金额
        TextView tvPaymethodOrderTitle = findV(R.id.tv_paymethod_order_title);
        //添加卡，满减优惠券
        orderAmountDeductionCouponView = findV(R.id.oadc_order_amount_deduction_coupon_view);
        //左上角TextView: 订单金额数字
        tvOrderAmount = findV(R.id.tv_paymethod_order_amount);

        // When the order amount can't be shown, the top guide title and tip replace the amount
        // title and value; otherwise the amount is filled and the guide is hidden.
        if (cannotShowOrderAmount()) {
            tvAddcardTopGuide.setText(this.getTopGuideContent());
            tvAddcardTopGuide.setVisibility(View.VISIBLE);
            tvAddcardTopGuideTip.setVisibility(View.VISIBLE);
            //隐藏"订单金额"
            tvPaymethodOrderTitle.setVisibility(View.GONE);
            tvOrderAmount.setVisibility(View.GONE);
        } else {
            tvPaymethodOrderTitle.setVisibility(View.VISIBLE);
            AddCardUtils.updateMomeny(tvOrderAmount);
            tvAddcardTopGuide.setVisibility(View.GONE);
            tvAddcardTopGuideTip.setVisibility(View.GONE);
        }

        // Refreshes the coupon view at setup; the text watcher refreshes it again on new input
        // from the start of the field.
        orderAmountDeductionCouponView.updateByNewBindCardInfo();

        // A non-empty amount description hides the guide tip in either branch above.
        if (!TextUtils.isEmpty(BaseData.amountDesc)) {
            tvAddcardTopGuideTip.setVisibility(View.GONE);
        }
    }

    /**
     * 是否不展示订单金额
     */
    protected boolean cannotShowOrderAmount() {
        // Delegates to AddCardUtils; protected so a subclass can override when the amount is
        // hidden.
        return AddCardUtils.cannotShowOrderAmount();
    }

    /**
     * Title shown when the order amount is hidden; subclasses may return other text.
     */
    protected String getTopGuideContent() {
        return "添加银行卡";
    }


    @Override
    public boolean isInputCardTypeVisible() {
        // The card-type row is visible only after showCardInfo has run.
        return inputCardTypeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public String getMobilePhone() {
        // The phone row's text; onClick validates it only while the phone row is visible.
        return inputPhoneLayout.getContent();
    }

    @Override
    public void showCardInfo(String cardInfo) {
        // Skips the update when detached, since getResources would throw for a fragment not added
        // to an activity.
        if (!isAdded()) {
            LogUtil.w(TAG, "showCardInfo called but fragment not attached, skip");
            return;
        }
        this.cardInfo = cardInfo;
        inputCardTypeLayout.setVisibility(View.VISIBLE);
        inputCardTypeDivider.setVisibility(View.VISIBLE);
        // An empty card type shows a placeholder in the lowest text color and leaves cardInfo
        // empty, so confirm still stops with the toast.
        if (TextUtils.isEmpty(cardInfo)) {
            inputCardTypeLayout.setContent("选择银行和卡类型");
            inputCardTypeLayout.getEditText().setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Lowest));
        } else {
            inputCardTypeLayout.setContent(cardInfo);
            inputCardTypeLayout.getEditText().setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Primary));
        }
        // Tapping the card-type row hides the keyboard, then calls the changeCard hook.
        inputCardTypeLayout.setListener(v -> {
            LogicUtil.hideSoftInput(getActivity());
            changeCard();
        });
        // Users who are not identified see the button change to a next-step label.
        if (!isIdentified()) {
            btnNext.setText("下一步");
        }
    }

    @Override
    public void showInputAllInfo() {
        // Hands the agreement view and button to TrackProtocolEventBiz.
        new TrackProtocolEventBiz().execute(getActivity(), tvAgreement, btnNext);
    }

    /**
     * Empty here; subclasses handle choosing another bank or card type.
     */
    protected void changeCard() {

    }

    /**
     * Defaults to false; together with isSameIdentityResignCard it decides whether
     * initBankInputItemView shows the phone, agreement and extra inputs.
     */
    protected boolean isIdentified() {
        return false;
    }

    protected boolean isSameIdentityResignCard() {
        return false;
    }

    @Override
    public void showPrefillMobilePhone(String phone) {
        // Runs when the phone is empty or differs from the field's current text, so a repeated
        // call with the same non-empty phone changes nothing and keeps the existing listener.
        if (TextUtils.isEmpty(phone) || !TextUtils.equals(phone, inputPhoneLayout.getContent())) {
            inputPhoneDivider.setVisibility(View.VISIBLE);
            inputPhoneLayout.setVisibility(View.VISIBLE);
            inputPhoneLayout.setContent(phone);
            if (!TextUtils.isEmpty(phone)) {
                // A prefilled number is shown in modify mode; the listener below clears it once
                // when the user deletes from it or taps modify.
                inputPhoneLayout.setModifyMode(true);
                inputPhoneLayout.setOnInputTextChangeListener(new InputItemLayout.OnInputTextChangeListener() {

                    boolean showMobilePhone = true;

                    @Override
                    public void onInputTextChange(ContentWithSpaceEditText editText, String newString, int changeStart, int changeCount) {
                        // A change with zero inserted characters is a deletion; the
                        // showMobilePhone flag makes the clear happen only on the first deletion.
                        if (changeCount == 0 && showMobilePhone) {
                            clearInputText();
                        }
                    }

                    @Override
                    public void onModifyClick(ContentWithSpaceEditText editText) {
                        clearInputText();
                    }

                    void clearInputText() {
                        showMobilePhone = false;
                        inputPhoneLayout.getEditText().setText("");
                        inputPhoneLayout.setModifyMode(false);
                        inputPhoneLayout.getEditText().requestFocus();
                    }
                });
            }
            // Rebuilds the button's watched fields so the phone must be filled as well as the card
            // number.
            util.clearEditTexts();
            util.addEditText(cardLayout);
            util.addEditText(inputPhoneLayout.getEditText());
        }
    }


    /**
     * 点击下一步处理
     */
    @Override
    public void onClick(View v) {
        // Checks run in order: card type chosen, card number present, phone valid if shown, then
        // length; an empty number returns without any message.
        if (v.getId() == R.id.btn_next) {
            LogicUtil.hideSoftInput(getActivity());
            if (TextUtils.isEmpty(cardInfo)) {
                ToastUtil.show(getActivity(), "请选择银行卡类型");
                return;
            }
            final String cardNo = cardLayout.getTextWithoutSpace();
            if (TextUtils.isEmpty(cardNo)) {
                return;
            }
            if (inputPhoneLayout != null && inputPhoneLayout.getVisibility() == View.VISIBLE &&
                    LogicUtil.checkPhoneInvalid(getActivity(), getMobilePhone())) {
                return;
            }
            // A number under 13 digits (say 12) opens a confirm dialog; the left button still goes
            // on to nextClick, the right refocuses the card field. 13 or more digits go straight
            // on.
            if (cardNo.length() < 13) {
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
                        trackData("cardNoIncompletePop",
                                "continueBind",
                                "click", null);
                    }

                    @Override
                    public void rightClick() {
                        cardLayout.requestFocus();
                        trackData("cardNoIncompletePop",
                                "renewInput",
                                "click", null);
                    }
                }).show(getFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
                trackData("cardNoIncompletePop",
                        null,
                        "enter", null);
                return;
            }

            nextClick(cardNo);
        } else if (v.getId() == R.id.tv_query_card_num) {
            // Opens the card number guide page only when a URL is set; the click is tracked either
            // way.
            if (!TextUtils.isEmpty(BaseData.queryCardGuideUrl)) {
                WebViewDialogActivity.startActivity(getActivity(), BaseData.queryCardGuideUrl);
            }
            trackData("normalBind",
                    "cardNoSelect", "click", null);
        }
    }



    /**
     * 点击加卡，下一步。。
     */
    protected void nextClick(String str) {

    }

    /**
     * 查卡bin
     */
    protected void queryCardBin(String str) {

    }


    @Override
    public void setButtonEnable(boolean enable) {
        // Lets the caller override the enabled state that util derives from the watched fields.
        btnNext.setEnabled(enable);
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg msg) {

    }


    @Override
    public void trackData(String actionName, String item, String type, Map<String, String> params) {
        // A null map is replaced; otherwise the caller's map is modified, gaining order id,
        // real-name flag and bind biz type before the cardBind event is sent.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("bizNo", BaseData.getBus().orderId);
        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        params.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "cardInfoInput", actionName, item, type, params);
    }

    @Override
    public void setReSignCard(String cardNoLast4, boolean isReSignCard) {
        // Detached calls are skipped since findV and getResources need an attached fragment.
        if (!isAdded()) {
            LogUtil.w(TAG, "setReSignCard called but fragment not attached, skip");
            return;
        }
        View guideLayout = findV(R.id.rl_addcardnum_guide);
        guideLayout.setVisibility(View.GONE);

        if (cardLayout != null) {
            // Re-signing shows the masked last four digits, locks the field and greys it; the
            // drawables are cleared after setText because the text watcher adds the clear icon for
            // non-empty text.
            if (isReSignCard) {
                cardLayout.setText("**** **** **** " + cardNoLast4);
                cardLayout.setEnabled(false);
                cardLayout.setTextColor(getResources().getColor(R.color.epaysdk_v3_Text_Lowest));
                cardLayout.setCompoundDrawables(null, null, null, null);
                cardLayout.setBackgroundResource(R.drawable.epaysdk_bg_container_gray);
            } else {
                // A new card keeps the field editable and only asks for a number ending in the
                // given tail.
                cardLayout.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, cardNoLast4));
            }
        }
    }

    /**
     * 根据当日扫卡次数限制和扫卡开关控制扫卡入口的显隐
     */
    public void updateScanViewVisible(View view) {
        // The daily limit takes priority; only without it does the scan switch decide visibility.
        if (isOcrLimited) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(AddCardUtils.isOcrEnable(getContext()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载布局并保存根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from
        // the container.
        rootView = inflater.inflate(R.layout.epaysdk_frag_addcard1, null);
        return rootView;
    }

    /**
     * 添加事件
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are wired only after the parent's onViewCreated has run.
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter event is recorded before the view exists; bindFrom is read right after.
        trackData(null, null, "enter", null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bindFrom = arguments.getString("bindFrom");
        }
    }

    @Override
    protected int epayLogoBg() {
        return 0;  // NO LOGO
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts focus back on the card field and opens the keyboard.
        cardLayout.requestFocus();
        LogicUtil.showSoftInput(cardLayout, true);
    }

    /**
     * 更新协议列表及CVV2、有效期输入配置
     */
    @Override
    public void updateAgreementAndButton(BankPayGateInfo bankPayGateInfo) {
        // A null argument keeps the previous values; the stored settings only take effect when
        // initBankInputItemView runs afterwards.
        if (bankPayGateInfo != null) {
            defaultSignAgreementInfos = bankPayGateInfo.signAgreementInfos;
            PayGateInfo payGateInfo = bankPayGateInfo.payGateInfo;
            if (payGateInfo != null) {
                isNeedCvv2 = payGateInfo.isNeedCvv2;
                showPeriod = payGateInfo.showPeriod;
            }
        }
    }

    @Override
    public void initBankInputItemView(boolean showLayout) {
        // Only identified users or same-identity re-sign cases get the phone, agreement and extra
        // inputs; every call still ends with updateViews.
        if (isIdentified() || isSameIdentityResignCard()) {
            // 完成绑卡必须绑定手机号
            util.clearEditTexts();
            util.addEditText(cardLayout);
            util.addEditText(inputPhoneLayout.getEditText());
            inputPhoneDivider.setVisibility(View.VISIBLE);
            inputPhoneLayout.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            String btnNextText = getBtnNextText();
            btnNext.setText(btnNextText);
            llAgreement.setVisibility(View.VISIBLE);
            // 底部协议关联
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            tvAgreement.setAgreementList(defaultSignAgreementInfos);
            // With showLayout true the input list is cleared and rebuilt from item 5 for CVV2 and
            // item 6 for expiry, then inflated and bound to util so those items count toward
            // enabling the button.
            if (showLayout) {
                inputLayout.setVisibility(View.VISIBLE);
                inputLayout.clear();

                // 5: CVV2 输入项
                if (isNeedCvv2) {
                    inputLayout.add(5);
                    InputItemLayout inputItem = inputLayout.getItem(5);
                    inputItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                // 6: 有效期输入项
                if (showPeriod) {
                    InputItem inputItem = inputLayout.createItem(6);
                    if (inputItem != null) {
                        inputItem.listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CreditCardDatePickDialog.show(getActivity(), new CreditDatePickListener() {
                                    @Override
                                    public void onDateSet(String withSlashStr, String noSlashStr) {
                                        // The picker supplies both forms: the slashed one is shown
                                        // in item 6, the unslashed one is kept and passed to
                                        // updateCreditExpire.
                                        inputLayout.getItem(6).setContent(withSlashStr);
                                        creditExpire = noSlashStr;
                                        updateCreditExpire(creditExpire);
                                    }
                                });
                            }
                        };
                    }
                    inputLayout.add(inputItem);
                }
                inputLayout.inflate();
                inputLayout.bindButton(util);
            }
        }
        updateViews(getView());
    }

    protected String getBtnNextText() {
        // Default label once the agreement is shown; subclasses may return other text.
        return "同意协议并继续";
    }

    /**
     * 补充信用卡有效期
     */
    protected void updateCreditExpire(String str) {

    }


}
