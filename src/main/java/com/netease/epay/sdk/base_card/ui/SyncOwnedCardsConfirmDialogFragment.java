/*
 * Shows a full-screen confirm dialog for adding a bank card the user already holds under the same
 * identity. It shows a title or the order amount, the selected card with its discount text, an
 * optional SMS-code section, a card-switch entry, the agreements and the confirm button.
 * newInstance packs the cards JSON, auth info JSON, first-enter flag and current quick-pay id into
 * the arguments. The presenter comes only from SyncOwnedCardsHelper's provider, so every setup
 * step is skipped when none is registered. setupViews binds each section in a fixed order and may
 * then re-query the coupon asynchronously, refreshing the title, card, discount and amount. Public
 * methods let other code reset, read and re-send the SMS code.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsAuthCodeEditText;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;

public class SyncOwnedCardsConfirmDialogFragment extends SdkFragment implements IFullScreenDialogFragment {

    /**
     * Assigned in setupTitleView, so it is null until the view is set up.
     */
    public TextView tvOrderAmount;
    private AgreementTextView tvAgreement;
    /**
     * Assigned by setupBtnConfirm, which runs after setupSmsView; the SMS input listener relies on
     * this having happened before the user types.
     */
    private TextView btnConfirm;

    private SendSmsButton btnSendSms;
    private SmsAuthCodeEditText etSmsCode;

    private TextView tvSmsTopTips;

    protected SyncOwnedCardsConfirmPresenter presenter;
    public OrderAmountDeductionCouponView orderAmountDeductionCouponView;

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_addcard_sync_owned_confirm, container, false);
        setupViews(view);
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    /**
     * Only stores the values under fixed keys; this class does not read them itself.
     */
    public static SyncOwnedCardsConfirmDialogFragment newInstance(
            boolean isFirstEnter, String currentQuickPayId,
            String authInfoJson, String bankCardsJson) {

        SyncOwnedCardsConfirmDialogFragment confirmDialogFragment = new SyncOwnedCardsConfirmDialogFragment();

        Bundle argument = new Bundle();
        argument.putString("banks_json", bankCardsJson);
        argument.putString("auth_info_json", authInfoJson);
        argument.putBoolean("first_enter", isFirstEnter);
        argument.putString("current_quick_pay_id", currentQuickPayId);

        confirmDialogFragment.setArguments(argument);
        return confirmDialogFragment;
    }

    /**
     * The order matters: an open agreement sheet is closed first. If SMS is required, a retain
     * dialog is shown instead of closing. Otherwise this dialog is dismissed. With no presenter
     * the close button does nothing beyond closing the sheet.
     */
    private void onCloseClick() {

        // 关闭协议弹窗
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return;
        }

        if (presenter == null) {
            return;
        }

        if (presenter.shouldSendSms()) {
            showRetainDialogFragment();
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Runs only when the presenter asks for a coupon recheck. The result arrives in a callback, so
     * isAdded guards against updating views after the fragment is detached. Auto-send happens
     * here, not in setupSmsView, so the code is sent once, after the refreshed amount is shown.
     */
    private void recheckCouponIfNeed() {

        if (presenter == null || !presenter.shouldRecheckCoupon()) {
            return;
        }
        presenter.recheckCoupon(new SyncOwnedCardsConfirmPresenter.Action1<GetDeductionByBankMsg>() {
            @Override
            public void onResult(GetDeductionByBankMsg getDeductionByBankMsg) {

                if (isAdded()) {
                    // 刷新标题和银行卡信息
                    refreshCouponInfo();

                    // 初始化优惠信息
                    orderAmountDeductionCouponView.updateDiscount(getActivity(), getDeductionByBankMsg);

                    // 初始化金额
                    AddCardUtils.updateOrderAmount(tvOrderAmount, getDeductionByBankMsg);

                    // 自动化发送验证码
                    if (presenter.shouldAutoSendSms()) {
                        performSendSmsAction();
                    }
                }
            }
        });
    }

    /**
     * getView is null before onCreateView returns or after the view is destroyed; in that case
     * nothing is refreshed.
     */
    private void refreshCouponInfo() {

        View rootView = getView();
        if (rootView == null) {
            return;
        }
        setupTitleView(rootView);
        setupBankCardView(rootView);
    }

    /**
     * The agreement sheet needs the dialog's window, so it is attached only when a dialog exists.
     */
    private void setupAgreeView(View view) {

        if (presenter == null) {
            return;
        }

        tvAgreement = view.findViewById(R.id.tvAgreement);
        // 展示所有协议
        tvAgreement.setAgreementList(presenter.getAgreementInfoList());

        if (getDialog() != null) {
            // 设置底部协议 dialog 依赖的 window
            tvAgreement.setAttachedWindow(getDialog().getWindow());
        }

        String protocolTitle = getString(R.string.epaysdk_addcard_detail_agreement);
        AddCardUtils.updateAgreementView(tvAgreement, protocolTitle);
    }

    /**
     * Discount text, card name and icon all come from the presenter; an empty discount hides its
     * label.
     */
    private void setupBankCardView(View view) {

        if (presenter == null) {
            return;
        }

        TextView tvCardName = view.findViewById(R.id.tv_item_cards_card_name);
        TextView tvDiscount = view.findViewById(R.id.tv_item_bank_card_discount);
        NetLoadImageView ivIcon = view.findViewById(R.id.iv_item_cards_icon);

        // 展示折扣信息
        String discountText = presenter.getTitleCouponText();
        tvDiscount.setText(discountText);
        tvDiscount.setVisibility(TextUtils.isEmpty(discountText) ? View.GONE : View.VISIBLE);

        // 有折扣，银行卡条目高度增加
        View rlItemBankCard = view.findViewById(R.id.rl_item_bank_card);
        ViewGroup.LayoutParams layoutParams = rlItemBankCard.getLayoutParams();
        // The row is 60dp without a discount and 75dp with one. For example, an empty discount
        // text leaves 60dp, and any non-empty text gives 75dp to fit the extra line.
        layoutParams.height = UiUtil.dp2px(getContext(), 60);
        if (!TextUtils.isEmpty(discountText)) {
            layoutParams.height = UiUtil.dp2px(getContext(), 75);
        }
        rlItemBankCard.setLayoutParams(layoutParams);

        // 银行卡相关信息
        SupportAddBank currentBankCard = presenter.getCurrentBankCard();
        if (currentBankCard != null) {
            tvCardName.setText(currentBankCard.getRecommendCardName());
            ivIcon.setImageUrl(currentBankCard.getIconUrl());
        }

    }

    private void setupBtnConfirm(View view) {

        if (presenter == null) {
            return;
        }

        btnConfirm = view.findViewById(R.id.btn_next);
        btnConfirm.setText(presenter.getBtnText());
        // When SMS is required the button starts disabled; the SMS input listener enables it once
        // a full code is entered.
        btnConfirm.setEnabled(!presenter.shouldSendSms());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onConfirmClick();
            }
        });
    }

    /**
     * The send button and input field are looked up even when SMS is not required, so the public
     * SMS helpers have views to act on. The listener, tips and auto-send are set only when SMS is
     * required.
     */
    private void setupSmsView(View view) {

        if (presenter == null) {
            return;
        }

        View llytContainer = view.findViewById(R.id.llyt_sync_owned_sms_container);
        btnSendSms = view.findViewById(R.id.btn_send_sms_new);
        llytContainer.setVisibility(presenter.shouldSendSms() ? View.VISIBLE : View.GONE);
        etSmsCode = view.findViewById(R.id.et_input_sms_new);

        if (!presenter.shouldSendSms()) {
            return;
        }

        btnSendSms.setListener(presenter);

        // 自动化发送验证码
        if (presenter.shouldAutoSendSms() && !presenter.shouldRecheckCoupon()) {
            performSendSmsAction();
        }

        etSmsCode.setOnTextInputListener(new SmsAuthCodeEditText.OnSimpleTextInputListener() {

            @Override
            public void onTextInputChanged(String text, int inputCount) {
                super.onTextInputChanged(text, inputCount);
                // Enabled only at exactly 6 characters; for example 5 or 7 characters keep it
                // disabled.
                btnConfirm.setEnabled(inputCount == 6);
            }

            @Override
            public void onTextInputCompleted(String content) {
                // Completion enables confirm and hides the keyboard so the button is visible.
                if (btnConfirm != null) {
                    btnConfirm.setEnabled(true);
                    hideSoftInput(etSmsCode);
                }
            }
        });

        // 短信验证码下发提示
        tvSmsTopTips = view.findViewById(R.id.tv_addcardsms_top_info);
        LogicUtil.showSmsMobile(tvSmsTopTips, presenter.getSmsTipText());

        // 收不到的错误提示
        SmsErrorTextView tvErrorText = view.findViewById(R.id.tv_receiving_sms_error_new);
        tvErrorText.setNoSmsType(9);
        tvErrorText.setReSignCardAction(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.onReSignCardClick();
                }
            }
        });
    }

    /**
     * With several cards, the switch text and arrow are shown. With one card, only a check mark is
     * shown and a click does nothing.
     */
    private void setupSwitchCardView(View view) {

        if (presenter == null) {
            return;
        }

        boolean hasMultipleCards = presenter.hasMultipleCards();
        View tvItemCardsCardSwitch = view.findViewById(R.id.tv_item_cards_card_switch);
        View ivItemCardsNext = view.findViewById(R.id.iv_item_cards_next);
        View ivItemSingleChecked = view.findViewById(R.id.iv_item_single_checked);
        tvItemCardsCardSwitch.setVisibility(hasMultipleCards ? View.VISIBLE : View.GONE);
        ivItemCardsNext.setVisibility(hasMultipleCards ? View.VISIBLE : View.GONE);
        ivItemSingleChecked.setVisibility(hasMultipleCards ? View.GONE : View.VISIBLE);

        View llytSwitchCardContainer = view.findViewById(R.id.llyt_switch_card_container);
        // Enlarges the clickable area by 10dp around the container.
        UiUtil.expandTouchArea(llytSwitchCardContainer, UiUtil.dp2px(getContext(), 10));
        llytSwitchCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch events are intercepted on the SdkActivity before handing over. The list
                // dialog receives the current quick-pay id plus the identity and cards as JSON.
                // This dialog is then dismissed, so the list replaces it.
                if (hasMultipleCards && presenter != null) {

                    QuerySameIdentityBankCardsInfo cardsInfo = presenter.getBankCardsInfo();
                    String currentQuickPayId = presenter.getCurrentQuickPayId();
                    FragmentActivity activity = getActivity();
                    if (activity instanceof SdkActivity) {
                        ((SdkActivity) activity).setTouchEventIntercepted();
                    }
                    SyncOwnedCardsHelper.showSyncOwnedCardsListDialog(
                            activity, currentQuickPayId, SdkGson.getGson().toJson(presenter.getIdentityInfo()),
                            SdkGson.getGson().toJson(cardsInfo));
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Either the order amount or the fixed "添加银行卡" title is shown, never both.
     */
    private void setupTitleView(View view) {

        if (presenter == null) {
            return;
        }

        TextView pageTitleText = view.findViewById(R.id.tv_page_title);
        tvOrderAmount = view.findViewById(R.id.tv_paymethod_order_amount);

        orderAmountDeductionCouponView = view.findViewById(R.id.oadc_order_amount_deduction_coupon_view);

        if (presenter.shouldShowOrderAmount()) {
            tvOrderAmount.setVisibility(View.VISIBLE);
            AddCardUtils.updateMomeny(tvOrderAmount);
            pageTitleText.setVisibility(View.GONE);
        } else {
            pageTitleText.setVisibility(View.VISIBLE);
            pageTitleText.setText("添加银行卡");
            tvOrderAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Setup order matters: the SMS section must run before the confirm button is created, and the
     * coupon recheck runs last so it can refresh views that already exist.
     */
    private void setupViews(View view) {

        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(v -> onCloseClick());

        setupTitleView(view);
        setupBankCardView(view);
        setupSmsView(view);
        setupSwitchCardView(view);
        setupAgreeView(view);
        setupBtnConfirm(view);

        // 需要重查时的处理
        recheckCouponIfNeed();
    }

    /**
     * The left button closes this dialog so another bank can be chosen; the right button keeps it
     * open and re-shows the keyboard on the SMS field.
     */
    private void showRetainDialogFragment() {

        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getTitle() {
                return "收不到验证码？";
            }

            @Override
            public String getMsg() {
                return "请耐心等待，部分银行短信发送会有延迟，1分钟后可点击重新获取。";
            }

            @Override
            public String getLeft() {
                return "重新选择银行";
            }

            @Override
            public String getRight() {
                return "继续验证";
            }

            @Override
            public void leftClick() {
                dismissAllowingStateLoss();
            }

            @Override
            public void rightClick() {
                forceShowKeyboard(etSmsCode);
            }
        };
        TwoButtonMessageFragment f = TwoButtonMessageFragment.getInstance(callback);
        LogicUtil.showFragmentKeepAll(f, "RetainDialogFragment", getActivity());
    }

    /**
     * Clears the code and reopens the keyboard for re-entry; does nothing before the SMS views are
     * looked up.
     */
    public void clearSmsInput() {

        if (etSmsCode != null) {
            etSmsCode.setText("");
            forceShowKeyboard(etSmsCode);
        }
    }

    /**
     * Returns the trimmed code, or null when the SMS view has not been set up.
     */
    public String getInputSmsCode() {

        if (etSmsCode != null) {
            return etSmsCode.getText().toString().trim();
        }
        return null;
    }

    /**
     * Unlike the auth dialog, there is no default presenter; without a provider, presenter stays
     * null.
     */
    protected void initPresenter() {

        SyncOwnedCardsHelper.IPresenterProvider presenterProvider = SyncOwnedCardsHelper.getPresenterProvider();
        if (presenterProvider != null) {
            presenter = presenterProvider.getPresenter(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * An open agreement sheet consumes the back press; otherwise the base class decides.
     */
    @Override
    public boolean onDialogBackPressed() {

        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return true;
        }
        return super.onDialogBackPressed();
    }

    /**
     * Does nothing until setupSmsView has looked up the button.
     */
    public void performSendSmsAction() {

        if (btnSendSms != null) {
            btnSendSms.sendSms(true);
        }
    }

    public void resetSmsBtnColdTime(Boolean isForceShowKeyboard) {
        if (btnSendSms != null) {
            btnSendSms.resetColdTime(isForceShowKeyboard);
        }
    }

    /**
     * tvSmsTopTips is set only when SMS is required, so this is a no-op otherwise.
     */
    public void updateSmsTipTxt(String text) {

        if (tvSmsTopTips == null) {
            return;
        }

        LogicUtil.showSmsMobile(tvSmsTopTips, text);
        forceShowKeyboard(etSmsCode);
    }
}
