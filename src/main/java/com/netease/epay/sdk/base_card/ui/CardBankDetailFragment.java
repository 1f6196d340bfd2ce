/*
 * Shows the add-bank-card screen inside a mock dialog, in one of two modes chosen by
 * presenter.isIdentified(). An identified user picks a card from a list. Anyone else first enters
 * a name and ID number, which may be prefilled from BaseData's cache or from a queried, masked
 * identity. The fragment owns the views and hands card selection, agreement lists, deduction info
 * and the final step to the CardBankDetailPresenter created in onCreate. Pressing next either
 * posts the entered identity to check_identity_info.htm and continues on success, or continues at
 * once. Entered identity is mirrored into BaseData static fields, and each tracking call is
 * enriched with the current card before it reaches EpayDaTrackUtil.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.Constants;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.gridpwd.NumKeyboardLayout;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.TrackProtocolEventBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.view.BankCardChooseLayout;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the next button; closing or destroying it also finishes the
 * host activity.
 */
public class CardBankDetailFragment extends SdkFragment implements IFullScreenDialogFragment, View.OnClickListener {
    /**
     * Protected so subclasses can reach it; it is assigned only in initPresenter, so it is unset
     * until onCreate has run.
     */
    protected CardBankDetailPresenter presenter;

    protected TextView tvOrderAmount;
    protected OrderAmountDeductionCouponView orderAmountDeductionCouponView;

    private Button btnNext;
    /**
     * At field initialisation btnNext is still null, so initView hands the inflated button to util
     * through setButton.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);
    private AgreementTextView tvAgreement;

    private BankCardChooseLayout cardChooseLayout;
    private LinearLayout llRealname;
    private LinearLayout llSubmitLayout;
    private InputItemLayout inputName;
    private InputItemLayout inputIdCard;
    private NetLoadImageView bankIconView;
    private TextView bankNameView;
    private TextView bankChangeView;
    private ImageView ivNext;
    private LinearLayout llKeyboard;
    private View blankFillView;

    /**
     * True while the name and ID fields show the masked identity from queryIdentityInfo.
     * resetUrsIdentity clears it, and checkRealNameStatus reads it to set BaseData.bizScene.
     */
    private boolean showUrsIdentity = false;

    /**
     * Runs from onCreate before any view exists. Subclasses can override it to install another
     * presenter, as long as they assign the field.
     */
    protected void initPresenter() {
        presenter = new CardBankDetailPresenter(this);
        presenter.trackEnterNormalBinBiz("normalBind");
    }

    public static Fragment getInstance(String mAddCardSupportJsonStr) {
        CardBankDetailFragment fragment = new CardBankDetailFragment();
        setArguments(fragment, mAddCardSupportJsonStr);
        return fragment;
    }

    /**
     * Returns null for a null fragment. Otherwise it replaces the fragment's arguments with a new
     * Bundle holding the JSON string under "addcard_support_banks".
     */
    public static Fragment setArguments(Fragment fragment, String mAddCardSupportJsonStr) {
        if (fragment == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("addcard_support_banks", mAddCardSupportJsonStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_addcard_detail, null);
        initView(rootView);
        // initView runs first so every view field is assigned before the presenter reads its
        // arguments; the view-updating methods here, such as updataCardChooseLayout, dereference
        // those fields.
        presenter.initArguments();
        trackData(null, null, "enter");
        return new MockDialogFragmentLayout(getContext(), rootView);
    }

    public void initView(View rootView) {
        View exitView = rootView.findViewById(R.id.iv_frag_close_c);
        if (exitView != null) {
            // The close click is tracked before onDialogBackPressed finishes the activity, so the
            // event still carries the current card.
            exitView.setOnClickListener(v -> {
                trackData("cardTypeSelect", "close", "click");
                onDialogBackPressed();
            });
        }

        btnNext = rootView.findViewById(R.id.btn_next);
        if (btnNext != null) {
            btnNext.setOnClickListener(this);
            btnNext.setText(getBtnNextText());
        }
        util.setButton(btnNext);
        tvAgreement = rootView.findViewById(R.id.tvAgreement);

        initOrderInfoView(rootView);
        initRealNameLayout(rootView);
    }

    /**
     * Ignores a null argument. In identified mode it fills the chooser and enables next only when
     * a card is already selected. Otherwise it shows the default card in the single card row and
     * hides the switch text and arrow when only one card exists.
     */
    public void updataCardChooseLayout(SupportAddBank supportAddBank) {
        if (supportAddBank != null) {
            if (presenter.isIdentified()) {
                cardChooseLayout.update(supportAddBank);
                SupportBankCard selectedCard = getSelectedCard();
                if (selectedCard != null) {
                    setButtonEnable(true);
                }
            } else {
                SupportBankCard defalutCard = supportAddBank.getDefalutCard();
                if (defalutCard != null) {
                    updateShowCard(defalutCard);
                }
                if (supportAddBank.onlyOneCard()) {
                    bankChangeView.setVisibility(View.GONE);
                    ivNext.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initOrderInfoView(View rootView) {
        TextView titleView = rootView.findViewById(R.id.tv_page_title);
        tvOrderAmount = rootView.findViewById(R.id.tv_paymethod_order_amount);
        orderAmountDeductionCouponView = rootView.findViewById(R.id.oadc_order_amount_deduction_coupon_view);

        // When the amount cannot be shown, the page title "Add bank card" replaces it; otherwise
        // the title is hidden and AddCardUtils fills in the amount.
        if (cannotShowOrderAmount()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("添加银行卡");
            tvOrderAmount.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            AddCardUtils.updateMomeny(tvOrderAmount);
        }
    }

    /**
     * Protected hook so a subclass can decide for itself whether the order amount is shown.
     */
    protected boolean cannotShowOrderAmount() {
        return AddCardUtils.cannotShowOrderAmount();
    }

    /**
     * Does nothing in this class; subclasses can override it to show discount details for a card.
     */
    public void updateDiscountInfo(SupportBankCard card, GetDeductionByBankMsg getDeductionByBankMsg) {
    }

    private void initRealNameLayout(View rootView) {
        cardChooseLayout = rootView.findViewById(R.id.bankCardChooseLayout);
        llRealname = rootView.findViewById(R.id.ll_realname);
        llSubmitLayout = rootView.findViewById(R.id.ll_submit_layout);
        inputName = rootView.findViewById(R.id.input_name);
        inputIdCard = rootView.findViewById(R.id.input_idcard);
        bankIconView = rootView.findViewById(R.id.iv_item_cards_icon);
        bankNameView = rootView.findViewById(R.id.tv_item_cards_card_name);
        bankChangeView = rootView.findViewById(R.id.tv_item_cards_card_switch);
        ivNext = rootView.findViewById(R.id.iv_item_cards_next);
        llKeyboard = rootView.findViewById(R.id.ll_keyboard);
        blankFillView = rootView.findViewById(R.id.blank_fill);

        // Sources for the identity fields are tried in order: cached input first, then the queried
        // identity, and only if both are absent empty fields with the keyboard forced onto the
        // name field.
        if (!presenter.isIdentified()) {
            // 已缓存过输入的姓名和身份证号
            if (BaseData.hasCacheIdentify()) {
                AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
                updateAgreementInfos(null);

                inputName.setContent(BaseData.cacheInputName);
                inputIdCard.setContent(BaseData.cacheInputCertNo);
            } else {
                // 查到可以自动填充的姓名和身份证号
                QueryIdentityInfo queryIdentityInfo = BaseData.queryIdentityInfo;
                if (queryIdentityInfo != null) {
                    updateIdentityInfo(queryIdentityInfo);
                } else {
                    AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
                    updateAgreementInfos(null);

                    // Only in this empty-fields case is input forced at once, because there is
                    // nothing to review first.
                    forceShowKeyboard(inputName.getEditText());
                }
            }

            cardChooseLayout.setVisibility(View.GONE);
            llRealname.setVisibility(View.VISIBLE);
            // A white container frames the real-name inputs; the identified branch instead clears
            // the background and the side margins.
            llSubmitLayout.setBackground(getResources().getDrawable(R.drawable.epaysdk_bg_container_white));
            // Clears util, then registers both the name and ID edit texts, so the enabled state of
            // the next button follows these two fields only.
            util.clearEditTexts();
            util.addEditText(inputName.getEditText());

            inputName.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // start 0 with nothing replaced is how an insertion into an empty field shows
                    // up, so the name-input event is mostly sent once per fresh entry rather than
                    // on every keystroke.
                    if (start == 0 && before == 0) {
                        trackData("twoElementsVerify", "nameInput", "input", null);
                    }
                    saveIdentifyToCache();
                }
            });
            util.addEditText(inputIdCard.getEditText());

            // 身份证号放宽校验
            inputIdCard.setLooseValidation(true);
            inputIdCard.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A length of 1 after the change marks the first typed ID character, which is
                    // when the ID-input event is sent.
                    if (s != null && s.length() == 1) {
                        trackData("twoElementsVerify", "identityNoInput", "input", null);
                    }
                    saveIdentifyToCache();
                }
            });
            // Both inputs share one listener, so editing either field can clear the masked
            // identity from both.
            inputName.setOnInputTextChangeListener(textChangeListener);
            inputIdCard.setOnInputTextChangeListener(textChangeListener);

            // The switch text and the arrow do the same thing: they ask the presenter to change
            // the card.
            bankChangeView.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.changeCard();
                }
            });

            ivNext.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.changeCard();
                }
            });

            // Only the real-name mode gets the numeric keyboard, since only it has an ID field to
            // fill.
            addSecurityKeyboard();

        } else {
            cardChooseLayout.setVisibility(View.VISIBLE);
            // In identified mode, selecting a list item goes through changeBankCard, so
            // agreements, deduction info and tracking follow the selection.
            cardChooseLayout.setOnItemSelectedListener(new BankCardChooseLayout.OnCardSelectListener() {
                @Override
                public void onSelect(SupportBankCard supportBankCard) {
                    changeBankCard(supportBankCard);
                }
            });
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            updateAgreementInfos(presenter.getCurrentSignAgreementInfos());

            llRealname.setVisibility(View.GONE);
            llSubmitLayout.setBackground(null);

            // The cast requires the submit layout's parent to give it margin layout params.
            // Zeroing both side margins lets the layout span the full width when there is no white
            // frame.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) llSubmitLayout.getLayoutParams();
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.leftMargin = 0;
            llSubmitLayout.setLayoutParams(marginLayoutParams);
        }

    }

    // 只缓存完整（非掩码）的姓名和身份证号
    private void saveIdentifyToCache() {
        // Example: "张三" with an 18-character ID is cached. A masked "张*" or a 17-character ID is
        // skipped, so masked prefills never overwrite the cache.
        String name = inputName.getContent();
        String idCard = inputIdCard.getContent();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard) && !name.contains("*")
                && !idCard.contains("*") && name.length() >= 2 && idCard.length() == 18) {
            BaseData.cacheInputName = name;
            BaseData.cacheInputCertNo = idCard;
        }
    }

    /**
     * Reacts to edits and to the modify button while a masked identity is shown. Typed masked
     * values would be sent as they are, so any change clears both fields for fresh input.
     */
    private InputItemLayout.OnInputTextChangeListener textChangeListener = new InputItemLayout.OnInputTextChangeListener() {
        @Override
        public void onInputTextChange(ContentWithSpaceEditText notDeviceLockEditText, String content, int start, int count) {
            // A change that adds no characters (count 0), such as a deletion, clears both fields,
            // but only while the masked identity is shown.
            if (count == 0) {
                if (showUrsIdentity) {
                    resetUrsIdentity(notDeviceLockEditText);
                }
            }
        }

        @Override
        public void onModifyClick(ContentWithSpaceEditText notDeviceLockEditText) {
            // The modify button always resets and moves focus to the name field, whichever field's
            // button was pressed.
            resetUrsIdentity(inputName.getEditText());
        }

        // Clearing BaseData.queryIdentityInfo as well keeps a rebuilt view from prefilling the
        // masked identity again. The default agreement text and the presenter's current list
        // replace the prefill-specific ones.
        private void resetUrsIdentity(EditText toFocusEditText) {
            showUrsIdentity = false;
            BaseData.queryIdentityInfo = null;

            inputName.getEditText().setText("");
            inputName.setModifyMode(false);

            inputIdCard.getEditText().setText("");
            inputIdCard.setModifyMode(false);

            toFocusEditText.requestFocus();

            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
            updateAgreementInfos(presenter.getCurrentSignAgreementInfos());
        }
    };

    /**
     * A null list falls back to the presenter's current agreements, so callers can pass null to
     * mean "the default for the selected card".
     */
    public void updateAgreementInfos(ArrayList<SignAgreementInfo> mSignAgreementInfo) {
        if (mSignAgreementInfo == null) {
            mSignAgreementInfo = presenter.getCurrentSignAgreementInfos();
        }
        tvAgreement.setAgreementList(mSignAgreementInfo);
    }

    /**
     * Selects the card in the presenter before drawing the row, then shows the bank icon (with a
     * default image), the bank name with its card type, and "Switch" followed by the other card
     * type.
     */
    public void updateShowCard(SupportBankCard supportBankCard) {
        changeBankCard(supportBankCard);
        bankIconView.defaultRes(R.drawable.epaysdk_icon_bankdefault).setImageUrl(supportBankCard.getIconUrl());
        bankNameView.setText(supportBankCard.bankName + " " + supportBankCard.getBankTypeName());
        bankChangeView.setText("切换" + supportBankCard.getChangeCardType());
    }

    /**
     * Returns without doing anything if the keyboard container or the ID field is missing.
     * Otherwise a NumKeyboardLayout is bound to the ID field, and its visibility follows that
     * field's focus.
     */
    private void addSecurityKeyboard() {
        if (llKeyboard == null) {
            return;
        }

        if (inputIdCard == null) {
            return;
        }

        NumKeyboardLayout numKeyboardLayout = new NumKeyboardLayout(getContext(), true);
        llKeyboard.addView(numKeyboardLayout);
        // The cast requires the ID input's edit text to be a ContentWithSpaceEditText, because
        // bindCustomKeyBoard is defined there.
        ContentWithSpaceEditText etIdCard = (ContentWithSpaceEditText) inputIdCard.getEditText();
        numKeyboardLayout.bindInput(etIdCard);
        etIdCard.bindCustomKeyBoard();

        etIdCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (llKeyboard.getVisibility() != View.VISIBLE) {
                        llKeyboard.setVisibility(View.VISIBLE);
                        blankFillView.setVisibility(View.VISIBLE);
                        // The system soft keyboard is hidden so it does not appear on top of the
                        // custom keyboard; the blank filler view is shown together with it.
                        LogicUtil.hideSoftInput(getActivity());
                    }
                } else {
                    llKeyboard.setVisibility(View.GONE);
                    blankFillView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Order matters: the presenter gets the new selection first, so the agreement list, the
     * deduction query and the tracked card attributes all reflect the new card.
     */
    public void changeBankCard(SupportBankCard supportBankCard) {
        presenter.setSelectedCard(supportBankCard);
        updateAgreementInfos(presenter.getCurrentSignAgreementInfos());
        presenter.updateBankDeductionInfo();
        trackData("cardTypeSelect", "cardType", "click");
    }

    protected String getBtnNextText() {
        return "同意协议并继续";
    }

    /**
     * Reads from the chooser list, which is visible only in identified mode.
     */
    public SupportBankCard getSelectedCard() {
        return cardChooseLayout.getSelectedCard();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The protocol event is recorded before validation, so it is sent even when the checks
            // that follow reject the input.
            new TrackProtocolEventBiz().execute(getActivity(), tvAgreement, btnNext);
            checkRealNameStatus();
        }
    }

    protected void checkRealNameStatus() {
        // Set on every press, so the normal path resets bizScene to null while a masked prefill
        // sends the scene flag.
        BaseData.bizScene = showUrsIdentity ? "BIND_CARD_OPTIMIZED_WITHOUT_IDENTITY" : null;
        if (!presenter.isIdentified()) {
            checkRealNameInfo();
        } else {
            handleDoneClick();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty name, empty ID, then
     * an ID length other than 18 (17 characters gives the "correct ID" toast).
     */
    protected void checkRealNameInfo() {
        String name = inputName.getContent();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getActivity(), "请填写本人姓名");
            return;
        }

        String idCard = inputIdCard.getContent();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.show(getActivity(), "请输入身份证号");
            return;
        }

        if (idCard.length() != 18) {
            ToastUtil.show(getActivity(), "请输入正确的持卡人身份证号");
            return;
        }

        requestCheckIdentityInfo(name, idCard);
    }

    protected void requestCheckIdentityInfo(String realName, String idCard) {
        JSONObject json = new JsonBuilder().build();
        // Name and ID are AES-encoded with the key from DigestUtil for the top bus, then
        // Base64-encoded. If either is empty, the request goes out without identity fields.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
            String encName = SdkBase64.encode(AES.encode(realName, key));
            String encIdCard = SdkBase64.encode(AES.encode(idCard, key));
            LogicUtil.jsonPut(json, "trueName", encName);
            LogicUtil.jsonPut(json, "certNo", encIdCard);
            LogicUtil.jsonPut(json, "cardBindType", "noCardBind");
        }
        HttpClient.startRequest("check_identity_info.htm", json, false, getActivity(), new NetCallback<Object>() {
            @Override
            public void onUnhandledFail(FragmentActivity manager, NewBaseResponse response) {
                // Code "050023" shows the two-button dialog instead of the default failure
                // handling. Code "069124" gets the default handling first and then the dealError
                // hook.
                if ("050023".equals(response.retcode)) {
                    showSecurityDialog(response.retdesc);
                } else {
                    super.onUnhandledFail(manager, response);
                    if ("069124".equals(response.retcode)) {
                        dealError(response);
                    }
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse rspBase) {
                // Codes in alertErrorList show a blocking message with EXIT_CALLBACK, and
                // returning true claims the failure. All other failures are tracked as FAILED with
                // code, message and request id, then passed to the default parsing.
                if (ErrorConstant.alertErrorList.contains(rspBase.retcode)) {
                    showErrorAlert(rspBase.retcode, rspBase.retdesc);
                    return true;
                }

                Map<String, String> attrs = new HashMap<>();
                attrs.put("result", "FAILED");
                attrs.put("errorSource", "after");
                attrs.put("errorCode", rspBase.retcode);
                attrs.put("errorMsg", rspBase.retdesc);
                attrs.put("frid", clientRequestId);
                trackData("cardTypeSelect", "nextButton", "callResult", attrs);
                return super.parseFailureBySelf(rspBase);
            }

            @Override
            public void success(FragmentActivity manager, Object data) {
                Map<String, String> attrs = new HashMap<>();
                attrs.put("result", "SUCCESS");
                attrs.put("frid", clientRequestId);
                trackData("cardTypeSelect", "nextButton", "callResult", attrs);
                // On success the checked ID and name are stored in the presenter before
                // handleDoneClick moves on.
                if (presenter != null) {
                    presenter.initRealNameInfo(idCard, realName);
                }

                handleDoneClick();
            }
        });
    }

    public void showErrorAlert(String retcode, String retdesc) {
        // Uses the tag "AlertErrorFragment" and EXIT_CALLBACK, so dismissing the message takes the
        // SDK's exit path.
        LogicUtil.showFragmentKeepAll(OnlyMessageFragment.getInstance(retcode, retdesc, Constants.EXIT_CALLBACK),
                "AlertErrorFragment", getActivity());
    }

    /**
     * The left button only records that the user chose to reselect. The right button closes this
     * screen and asks the presenter to open card-number entry. An empty server message falls back
     * to the built-in explanation.
     */
    public void showSecurityDialog(final String retdesc) {
        TwoButtonMessageFragment.ITwoBtnFragCallback fragmentCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getLeft() {
                return "重新选择";
            }

            @Override
            public String getMsg() {
                return TextUtils.isEmpty(retdesc) ? "此身份信息暂不支持免输卡号添加，可重新输入持卡人信息，或选择输入卡号添加。" : retdesc;
            }

            @Override
            public String getRight() {
                return "输入卡号添加";
            }

            @Override
            public void leftClick() {
                trackData("changePop", "quitButton", "click");
            }

            @Override
            public void rightClick() {
                trackData("changePop", "changeButton", "click");
                onDialogBackPressed();
                if (presenter != null) {
                    presenter.jumpToAddCard1(null);
                }
            }
        };
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(fragmentCallback), "SecurityDialogFragment", getActivity());
    }

    /**
     * Prefills only when both the masked name and the masked certificate number are present;
     * otherwise only the default agreement text is set. When prefilled, the identity's own
     * agreement goes first in the list.
     */
    public void updateIdentityInfo(QueryIdentityInfo queryIdentityInfo) {
        ArrayList<SignAgreementInfo> list = presenter.getCurrentSignAgreementInfos();
        if (queryIdentityInfo != null
                && !TextUtils.isEmpty(queryIdentityInfo.maskedTrueName) && !TextUtils.isEmpty(queryIdentityInfo.maskedCertNo)) {
            showUrsIdentity = true;
            trackData("twoElementsVerify", "identityNoFill", "fill", null);
            trackData("twoElementsVerify", "nameFill", "fill", null);

            inputName.setContent(queryIdentityInfo.maskedTrueName);
            // Modify mode marks the prefilled value as read-only until the user presses modify,
            // which triggers resetUrsIdentity.
            inputName.setModifyMode(true);

            inputIdCard.setContent(queryIdentityInfo.maskedCertNo);
            inputIdCard.setModifyMode(true);

            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement_from_urs));

            if (queryIdentityInfo.agreementInfo != null) {
                list.add(0, queryIdentityInfo.agreementInfo);
            }
        } else {
            AddCardUtils.updateAgreementView(tvAgreement, getString(R.string.epaysdk_addcard_detail_agreement));
        }

        updateAgreementInfos(list);
    }

    /**
     * Without a presenter, an error is reported to Sentry and a generic toast is shown instead of
     * proceeding.
     */
    private void handleDoneClick() {
        if (presenter != null) {
            trackData("cardTypeSelect", "nextButton", "click");
            presenter.doneClick();
        } else {
            ExceptionUtil.uploadSentry("EP1505", "CardBankDetailFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * Does nothing here; subclasses can override it to react to the "069124" failure.
     */
    protected void dealError(NewBaseResponse response) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter refresh its state whenever the screen returns to the foreground.
        presenter.hostResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment also finishes its activity, so the screen never stays as an
        // empty host.
        getActivity().finish();
    }

    @Override
    public boolean onDialogBackPressed() {
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
        }

        dismissAllowingStateLoss();
        if (getActivity() != null) {
            getActivity().finish();
        }
        FrameworkActivityManager.getInstance().popActivity(getActivity());
        return true;
    }

    public void setButtonEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    /**
     * Runs after all the standard attributes are set, so an override can add keys or replace them.
     */
    protected void appendAttrs(Map<String, String> attrs) {
    }

    public void trackData(String eventPage, String eventId, String operation) {
        trackData(eventPage, eventId, operation, null);
    }

    /**
     * "cardTypeSelect" events are renamed "twoElementsVerify" in real-name mode. Card details are
     * added only once the presenter has a card, and real-name status and biz type are always
     * added, before the event is sent under the "cardBind" / "noCardInputAddCard" category.
     */
    public void trackData(String eventPage, String eventId, String operation, Map<String, String> attrs) {
        if ("cardTypeSelect".equals(eventPage) && !presenter.isIdentified()) {
            eventPage = "twoElementsVerify";
        }
        if (attrs == null) {
            attrs = new HashMap<>();
        }
        if (presenter != null && presenter.card != null) {
            attrs.put("bankId", presenter.card.bankId);
            attrs.put("bankName", presenter.card.bankName);
            attrs.put("cardType", presenter.card.cardType);
        }
        attrs.put("isRealName", String.valueOf(BaseData.isRealName()));
        attrs.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        appendAttrs(attrs);

        EpayDaTrackUtil.trackEvent("cardBind", "noCardInputAddCard", eventPage, eventId, operation, attrs);
    }
}
