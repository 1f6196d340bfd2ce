/*
 * Base screen for the payment verification steps: it fills the title bar, the chosen pay method
 * row, the order amount, the combined balance-plus-card layout, the password-free and fingerprint
 * switches and the pay button, reading nearly all data from the static PayData fields and the
 * "pay" controller. onAttach creates the presenter first, so it exists when the subclass calls
 * initView(View); the presenter gets the view, and initView(View, PayTableShowConfig) renders the
 * pay-method area from a config. Toggling password-free re-requests the amount and may re-query
 * verify items before redrawing. onPay sends the final parameters to PayingActivity, either as a
 * base verification result or as a direct pay request.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.EnterCashierTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.EpayAmountBiz;
import com.netease.epay.sdk.base_pay.biz.FreePayOpenSelectTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.EpayCashierDaTrackUtil;
import com.netease.epay.sdk.pay.biz.GetPayMethodVerifyItemsBiz;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.presenter.EpayPayActvPresenter;
import com.netease.epay.sdk.pay.presenter.EpayPayFragPresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract parent of the verification screens; trackData and closeCurrentFragment tell the short
 * password, long password, SMS and fingerprint subclasses apart with instanceof. It handles its
 * own clicks and back presses through the two listener interfaces.
 */
public abstract class PayFragment extends SdkFragment implements View.OnClickListener, BackPressedListener {
    /**
     * When non-empty, setupVerifyChangeListener uses the face-specific switch entry in the title
     * bar and passes it this value; when empty, it uses the generic entry.
     */
    protected String originVerifyItem;//原始的验证方式
    /**
     * Assigned in onAttach; onClick, onPay and initView(View) check it for null, report a Sentry
     * code and show a toast instead of calling it.
     */
    IPayPresenter presenter;
    /**
     * Holds one of the Method constants; it chooses the title text, the pay button text and the
     * verify name sent with tracking events.
     */
    public int method; //见Method内具体参数
    /**
     * Only set when the layout has btn_done, so every later use checks it for null first.
     */
    Button btnPay;
    /**
     * These views belong to the combined balance-plus-card layout and are looked up only in
     * initBalanceCombineView and initBalanceCombineAmount.
     */
    private TextView tvBalanceTitle;
    private TextView tvBalanceAmount;
    private NetLoadImageView ivBalanceIcon;
    private TextView tvCardTitle;
    private TextView tvCardAmount;
    private TextView tvSwitchCardArrow;
    private NetLoadImageView ivCardIcon;

    /**
     * Subclasses return a drawable id to show in the neck indicator; -1 makes
     * updateFullDeductionView shrink the indicator to 18dp with no margins or padding.
     */
    protected int getNeckDrawableResId() {
        return -1;
    }

    /**
     * 上报支付信息埋点，附带当前支付方式与验证方式
     */
    public void trackData(String eventName, Map<String, String> param) {
        // A map passed in by the caller gets the extra keys written into it; null gets a fresh
        // map.
        if (param == null) {
            param = new HashMap<String, String>();
        }
        param.put("isNewUser", EpayCashierDaTrackUtil.getPayMethodByPayChooser(PayData.nowPayChooser));
        // cardStatus is always the fixed string "4" here, whatever the pay method.
        param.put("cardStatus", "4");
        // state stays null for any subclass other than the four checked, and that null is still
        // put into the map.
        String state = null;
        if (this instanceof PayShortyFragment) {
            state = "shortpsd";
        } else if (this instanceof PayPwdFragment) {
            state = "longpsd";
        } else if (this instanceof PaySmsFragment) {
            state = "smscode";
        } else if (this instanceof PayFingerFragment) {
            state = "fingerprint";
        }
        param.put("state", state);
        DATrackUtil.trackEvent(eventName, "pay", "payInfo", param);
    }

    /**
     * 上报收银台埋点，附带当前验证方式名称
     */
    public void trackData(String componentId, String componentType, String eventType, Map<String, String> param) {
        // Same null handling as the other overload; the caller's map, if given, gets verifyName
        // added.
        if (param == null) {
            param = new HashMap<String, String>();
        }
        // verifyName is derived from the current method constant, so it reflects which subclass
        // screen is open.
        param.put("verifyName", EpayCashierDaTrackUtil.getTrackDataPayVerifyName(method));
        EpayCashierDaTrackUtil.trackData(componentId, componentType, eventType, param);
    }

    /**
     * 返回键按关闭当前页面处理
     */
    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press, so the host does no further back handling; it
        // takes the same path as the title bar's close and back buttons.
        closeCurrentFragment();
        return true;
    }

    //关闭当前页面，短密页面需要先埋点
    private void closeCurrentFragment() {
        // Only the short password screen reports closeButtonClicked before the presenter closes
        // the page.
        if (this instanceof PayShortyFragment) {
            trackData("closeButtonClicked", null);
        }

        presenter.closeClick();
    }

    /**
     * False in pure deduction mode, and initView(View, PayTableShowConfig) then hides both
     * pay-method containers at its end.
     */
    protected boolean showSelectedPayMethod() {
        return !isCbgPureDeductionMode();
    }

    // 支付方式文案为空时视为数据丢失，结束支付
    private void checkDataLost() {
        // getView is null before the view exists or after it is destroyed, and the check is
        // skipped then.
        View view = getView();
        if (view != null) {
            TextView tvContent = (TextView) UiUtil.findById(view, R.id.tv_paymethod);
            // tv_paymethod is filled from payInfo.bankCardDesc; if it is still empty on resume,
            // the state is taken as lost, so the biz is reset to ORIGINAL_BIZ, the payment is
            // finished and the activity stack is popped.
            if (TextUtils.isEmpty(tvContent.getText())) {
                CoreData.biz = EpayBiz.ORIGINAL_BIZ;
                LogicUtil.finishPay();
                FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptOne(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the parent's onResume, so a page restored without its data
        // is closed at once.
        checkDataLost();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置验证方式切换事件响应（如有）
        setupVerifyChangeListener((FragmentTitleBar) view.findViewById(R.id.ftb));

        // Reports the enter event with no component id; the verify name comes from method, which
        // must be set by now.
        trackData(null, null, "enter", null);
        new EnterCashierTrackEventBiz().execute(getActivity(), "epaySdkCashier");
    }

    /**
     * Builds the title bar and the shared widgets, then hands the view to the presenter. Example:
     * PaySms gives "输入短信验证码", while PayShorty and PayPwd fall to the default password title;
     * PayFinger, PayValidateFree and PayFace get an empty title.
     */
    void initView(View view) {
        String act;
        switch (method) {
            case Method.PaySms:
                act = "输入短信验证码";
                break;
            case Method.PayFinger:
            case Method.PayValidateFree:
            case Method.PayFace:
                act = "";
                break;
            case Method.PayEbank:
                act = "确认支付";
                break;
            case Method.PayPasswdFree:
                act = "免密支付";
                break;
            case Method.PaySmsVVC:
                act = "输入语音验证码";
                break;
            default:
                act = "支付密码验证";
                break;
        }
        FragmentTitleBar fragTitle = (FragmentTitleBar) view.findViewById(R.id.ftb);
        fragTitle.setTitle(act);
        fragTitle.setSubtitleShow(false);
        fragTitle.setLogoVisibility(false);
        // Back and close are mutually exclusive: the bind-account flow shows back, and every other
        // flow, including a missing controller, shows close.
        boolean showBack = false;
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && controller.bindAccount) { //绑定账户流程显示返回键，不显示关闭键
            showBack = true;
        }
        fragTitle.setBackShow(showBack);
        fragTitle.setCloseShow(!showBack);

        // Both buttons run closeCurrentFragment, so whichever one is shown behaves the same.
        fragTitle.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentFragment();
            }
        });
        fragTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentFragment();
            }
        });

        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        // Only a NetLoadImageView icon loads the chooser's remote image; the default resource is
        // set first so it shows while loading or if the URL fails.
        if (ivIcon instanceof NetLoadImageView) {
            NetLoadImageView ivIconLoad = (NetLoadImageView) ivIcon;
            if (PayData.nowPayChooser != null) {
                ivIconLoad.defaultRes(PayData.nowPayChooser.getIconDefaultRes());
                ivIconLoad.setImageUrl(PayData.nowPayChooser.getIconUrl());
            }
        }
        if (view.findViewById(R.id.btn_done) != null) {
            btnPay = (Button) view.findViewById(R.id.btn_done);
            btnPay.setOnClickListener(this);
            // Default text; refreshPayBtn may replace it later depending on the password-free
            // switch and the method.
            btnPay.setText("确认支付");
        }

        // If the presenter is missing, a Sentry report and a toast are shown, but the neck
        // indicator below is still set up.
        if (presenter != null) {
            presenter.initView(view);
        } else {
            ExceptionUtil.uploadSentry("EP1938_P", "PayFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }

        updateFullDeductionView(view);
    }

    /**
     * Shows the password-free agreement and switcher only when the server sent
     * openPasswordFreeInfo; otherwise both are hidden.
     */
    protected void refreshPasswdFreePayView(View view) {
        if (PayData.openPasswordFreeInfo != null) {
            view.findViewById(R.id.ll_passwd_free_pay_agreement).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_passwd_free_pay_switcher).setVisibility(View.VISIBLE);

            // Link text is built only for a non-empty agreement list; LinkMovementMethod makes its
            // spans clickable and the transparent highlight removes the tap colour.
            if (PayData.openPasswordFreeInfo.passFreePayAgreements != null && PayData.openPasswordFreeInfo.passFreePayAgreements.size() > 0) {
                TextView tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
                tvProtocol.setText(SignAgreementInfo.toLinkableText(getContext(), 
                        getString(R.string.epaysdk_read_and_agree),
                        PayData.openPasswordFreeInfo.passFreePayAgreements, R.color.epaysdk_v3_Text_Secondary));
                tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
                tvProtocol.setHighlightColor(Color.TRANSPARENT);
            }

            final CheckBox cbAddCardAgreePact = (CheckBox) view.findViewById(R.id.cb_addcard_agree_pact);
            final PayController controller = (PayController) ControllerRouter.getController("pay");
            // With no controller the checkbox keeps its layout state and gets no listener.
            if (controller != null) {
                cbAddCardAgreePact.setClickable(true);
                cbAddCardAgreePact.setFocusable(true);
                // The box starts from the controller flag, and the listener is attached after this
                // so the initial setChecked does not fire it.
                cbAddCardAgreePact.setChecked(controller.selectedOpenPasswordFreeButton);
                cbAddCardAgreePact.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Skips changes that match the flag already held, so no second amount request
                    // is sent for the same state.
                    if (controller.selectedOpenPasswordFreeButton == isChecked) {
                        return;
                    }
                    controller.setSelectedOpenPasswordFreeButton(isChecked);
                    // An anonymous EpayAmountBiz adds the password-free info to the default amount
                    // request parameters through PayController.addPasswordFreePayInfo.
                    new EpayAmountBiz() {
                        @Override
                        protected JSONObject prepareParams(IPayChooser payChooser) {
                            JSONObject param = super.prepareParams(payChooser);
                            PayController.addPasswordFreePayInfo(param);
                            return param;
                        }
                    }.execute(getActivity(), PayData.nowPayChooser, new NetCallback<GetPayAmount>() {
                        @Override
                        public void onUnhandledFail(FragmentActivity fm, NewBaseResponse response) {
                            super.onUnhandledFail(fm, response);
                            // When the amount request fails, both the controller flag and the
                            // checkbox are rolled back to the previous state. This keeps the
                            // switch in line with the amount the server last confirmed. Setting
                            // the checkbox here fires this listener again, which returns at once
                            // because the flag already matches the old value.
                            controller.setSelectedOpenPasswordFreeButton(!isChecked);
                            cbAddCardAgreePact.setChecked(!isChecked);
                        }

                        @Override
                        public void success(FragmentActivity fm, GetPayAmount ret) {
                            // A null result leaves the screen as it was; otherwise initAmountData
                            // runs before anything is redrawn.
                            if (ret != null) {
                                ret.initAmountData();
                                if (presenter != null) {
                                    // When verify items must be re-queried, the whole current pay
                                    // fragment is rebuilt by PayingActivity; otherwise the
                                    // presenter redraws this same view in place.
                                    if (PayData.needQueryVerifyItem) {
                                        // 重新查询验证方式后刷新当前支付页面
                                        new GetPayMethodVerifyItemsBiz().execute(getActivity(), PayData.nowPayChooser, new NetCallback<VerifyPolicys>() {
                                            @Override
                                            public boolean parseFailureBySelf(NewBaseResponse rsp) {
                                                // On failure the block page is shown and true is
                                                // returned, reporting the failure as handled here.
                                                LogicUtil.showFragmentInActivity(PayBlockFragment.getInstance(), getActivity());
                                                return true;
                                            }

                                            @Override
                                            public void success(FragmentActivity fm, VerifyPolicys verifyPolicys) {
                                                // Risk collection info is stored whenever a policy
                                                // object arrives, even one without a base verify
                                                // policy.
                                                if (verifyPolicys != null) {
                                                    PayData.riskVerifyDataCollectInfo = verifyPolicys.riskVerifyDataCollectInfo;
                                                }
                                                if (verifyPolicys != null && verifyPolicys.baseVerifyPolicy != null) {
                                                    PayData.nowPayChooser.setBaseVerifyPolicy(verifyPolicys.baseVerifyPolicy);
                                                } else {
                                                    // Without a base policy the failure is reported as
                                                    // EP1988 and the current chooser is replaced by a
                                                    // new PayChooserImpl before the fragment is rebuilt.
                                                    ExceptionUtil.uploadSentry("EP1988", "verifyPolicys is null");
                                                    PayData.nowPayChooser = PayChooserImpl.newInstance();
                                                }
                                                // The rebuild happens only when the host is
                                                // PayingActivity; in any other host nothing is
                                                // redrawn.
                                                if (getActivity() instanceof PayingActivity) {
                                                    ((PayingActivity) getActivity()).gotoCurrentPayFragment();
                                                }
                                            }
                                        });
                                    } else {
                                        presenter.initView(view);
                                    }
                                }

                            }
                        }


                    });

                });
            }

            // The open title replaces the layout text only when it is non-empty.
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.openTitle)) {
                ((TextView) view.findViewById(R.id.tv_passwd_free_pay_open_title)).setText(PayData.openPasswordFreeInfo.openTitle);
            }
            NetLoadImageView ivPasswdFreePayOpenTip = (NetLoadImageView) view.findViewById(R.id.iv_passwd_free_pay_open_tip);
            // The tip image is shown only when an image URL exists, with a bundled drawable as its
            // default.
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.canFastRefundImg)) {
                ivPasswdFreePayOpenTip.setVisibility(View.VISIBLE);
                ivPasswdFreePayOpenTip.defaultRes(R.drawable.epaysdk_icon_free_pay_open_tip)
                        .setImageUrl(PayData.openPasswordFreeInfo.canFastRefundImg);
            } else {
                ivPasswdFreePayOpenTip.setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.ll_passwd_free_pay_agreement).setVisibility(View.GONE);
            view.findViewById(R.id.rl_passwd_free_pay_switcher).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same condition that refreshPasswdFreePayView uses to show its views.
     */
    protected boolean hasPasswdFreePayView() {
        return PayData.openPasswordFreeInfo != null;
    }

    /**
     * Sets the pay button text and the protocol line from the password-free flag and the method.
     * Example: flag on with PayFinger gives "同意协议并指纹支付" and a visible button; flag off with
     * PayShorty gives "确认支付" and a hidden button. The view must contain tv_protocol, which is
     * looked up without a null check.
     */
    protected void refreshPayBtn(View view) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && controller.selectedOpenPasswordFreeButton) {
            if (btnPay != null) {
                if (method == Method.PayFinger) {
                    btnPay.setText("同意协议并指纹支付");
                } else {
                    btnPay.setText("同意协议并支付");
                }
                btnPay.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.VISIBLE);
        } else {
            // In this branch visibility is changed only for PayShorty; the button keeps the
            // visibility it already has for every other method.
            if (btnPay != null) {
                if (method == Method.PayFinger) {
                    btnPay.setText("指纹支付");
                } else {
                    btnPay.setText("确认支付");
                }
                if (method == Method.PayShorty) {
                    btnPay.setVisibility(View.GONE);
                }
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.GONE);
        }
    }

    // 展示指纹支付开关
    protected void refreshFingerprintPayView(View view) {
        // Shown only when biometricsDisplayInfo exists and the layout has the switcher;
        // shouldAddBiometricInfo later reads this switcher's visibility.
        if (PayData.biometricsDisplayInfo != null) {
            final View fingerprintSwitcher = view.findViewById(R.id.rl_passwd_fingerprint_switcher);
            if (fingerprintSwitcher != null) {
                fingerprintSwitcher.setVisibility(View.VISIBLE);
                final TextView fingerprintOpenTitle = view.findViewById(R.id.tv_passwd_fingerprint_open_title);
                // Falls back to "开启指纹支付" when the server sent no description.
                if (!TextUtils.isEmpty(PayData.biometricsDisplayInfo.displayDesc)) {
                    fingerprintOpenTitle.setText(PayData.biometricsDisplayInfo.displayDesc);
                } else {
                    fingerprintOpenTitle.setText("开启指纹支付");
                }

                final CheckBox fingerprintSwitcherCheckBox = view.findViewById(R.id.cb_fingerprint_pact);
                // Starts checked only when defaultStatus is "open". The listener writes "open" or
                // "close" back into the shared PayData object and sends a tracking event with the
                // current verify item.
                fingerprintSwitcherCheckBox.setChecked(PayData.biometricsDisplayInfo != null && TextUtils.equals("open", PayData.biometricsDisplayInfo.defaultStatus));
                fingerprintSwitcherCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (PayData.biometricsDisplayInfo != null) {
                        PayData.biometricsDisplayInfo.defaultStatus = isChecked ? "open" : "close";
                        new TrackEventBiz().execute(getActivity(), PayData.nowBaseVerifyItem);
                    }
                });
            }
        }
    }

    /**
     * In this class pay() only reports events: payOpen when the password-free box is checked, then
     * the finish event for verifyNameInput.
     */
    void pay() {
        // 上报追踪免密支付开启按钮
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && controller.selectedOpenPasswordFreeButton) {
            new FreePayOpenSelectTrackEventBiz().execute(getActivity(), "payOpen", true);
        }
        trackData(null, "verifyNameInput", "finish", null);
    }

    //支付请求返回后恢复支付按钮可点击
    public void payResponse(Boolean isSmsClick) {
        // Re-enables the pay button after a request returns; layouts without btn_done skip this.
        if (btnPay != null) {
            btnPay.setEnabled(true);
        }
    }

    /**
     * 给子类扩展用，用于显示支付结果（如果有自己的支付结果逻辑的话）
     * return true表示已按照自己的处理方式进行处理，不用走别人的了
     * */
    public boolean showPayResult(String resultCode, String resultDesc) {
        // The default returns false, so the result is handled by the common flow.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created at attach time, before onViewCreated and initView, which both rely on it.
        presenter = new EpayPayFragPresenter(this);
    }

    // 支付页面的presenter接口
    public interface IPayPresenter {
        void initView(View view);

        void selectorClick();

        void closeClick();

    }

    @Override
    public void onClick(View v) {
        // Two ids are handled: the expand row reports switchPayMethod with the chooser title and
        // then asks the presenter to switch, and btn_done starts pay(). Other ids do nothing.
        if (presenter != null) {
            if (v.getId() == R.id.rl_paymethod_expand) {
                Map<String, String> param = new HashMap<>();
                if (PayData.nowPayChooser != null) {
                    param.put("resourceBitText", PayData.nowPayChooser.getTitle());
                }
                trackData("switchPayMethod", "otherPayMethod", "click", param);
                presenter.selectorClick();
                return;
            }
            if (v.getId() == R.id.btn_done) {
                pay();
            }

        } else {
            ExceptionUtil.uploadSentry("EP1939_P", "PayFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * Fills in and forwards the final pay parameters. rejectFreePay runs first. Example: a
     * non-empty item such as "PAY_PASSWORD" goes to baseVerifyResult, with biometrics info added
     * if shouldAddBiometricInfo allows it. An empty item or an SMS item gets the two extra fields
     * and goes straight to sendPayRequest. The params object is changed in place, and nothing is
     * sent unless the host is PayingActivity.
     */
    public void onPay(JSONObject params) {
        if (presenter != null) {
            rejectFreePay();
            if (getActivity() instanceof PayingActivity) {
                if (!TextUtils.isEmpty(PayData.nowBaseVerifyItem) && !PayData.isSMSVerifyPolicy(PayData.nowBaseVerifyItem)) {
                    if (shouldAddBiometricInfo(PayData.nowBaseVerifyItem)) {
                        PayData.addBiometricsInfo(params);
                    }
                    ((PayingActivity) getActivity()).baseVerifyResult(params, null);
                } else { //短验等验证方式：标记前端切换的验证方式后直接发起支付
                    LogicUtil.jsonPut(params, "frontSwitchedVerifyItem", Boolean.TRUE);
                    // The list holds exactly one element, the current verify item.
                    LogicUtil.jsonPut(params, "baseVerifyItemList", new JSONArray().put(PayData.nowBaseVerifyItem));
                    ((PayingActivity) getActivity()).sendPayRequest(params);
                }
            }

        } else {
            ExceptionUtil.uploadSentry("EP1940_P", "PayFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * True only when the fingerprint switcher exists and is visible and the item is the long
     * password, the short password or face recognition; for example "PAY_PASSWORD" with a hidden
     * switcher gives false.
     */
    private boolean shouldAddBiometricInfo(String verifyItem) {
        View view = getView();
        if (view == null) {
            return false;
        }
        View fingerprintSwitcher = view.findViewById(R.id.rl_passwd_fingerprint_switcher);
        if (fingerprintSwitcher == null) {
            return false;
        }
        if (fingerprintSwitcher.getVisibility() != View.VISIBLE) {
            return false;
        }
        return TextUtils.equals("PAY_PASSWORD", verifyItem)
                || TextUtils.equals("SHORT_PAY_PASSWORD", verifyItem)
                || TextUtils.equals("FACE_RECOGNITION", verifyItem);
    }

    /**
     * Each verify change goes through showTargetFragment with no click view, so a subclass can
     * delay the switch; the runnable asks the activity to switch to the chosen item.
     */
    private EpayPayActvPresenter.VerifyChangeListener createVerifyChangeListener(PayingActivity act) {
        return new EpayPayActvPresenter.VerifyChangeListener() {
            @Override
            public void onVerifyChange(final String verify) {
                showTargetFragment(null, () -> act.switchVerifyItem(verify, true));
            }
        };
    }

    /**
     * Does nothing outside PayingActivity.
     */
    private void setupVerifyChangeListener(FragmentTitleBar fragTitle) { //标题栏的验证方式切换入口
        if (!(getActivity() instanceof PayingActivity)) {
            return;
        }
        PayingActivity act = ((PayingActivity) getActivity());

        //创建验证方式监听器
        EpayPayActvPresenter.VerifyChangeListener verifyChangeListener = createVerifyChangeListener(act);

        if (TextUtils.isEmpty(originVerifyItem)) {
            act.setVerifyChangeVisible(fragTitle, verifyChangeListener);
        } else {
            act.setVerifyChangeFaceVisible(fragTitle, originVerifyItem, verifyChangeListener);
        }
    }

    // 子类可重写，默认直接执行回调
    public void showTargetFragment(View clickView, Runnable callbackRunnable) {
        callbackRunnable.run();
    }

    /**
     * Sends reject_free_pay.htm only when the controller exists, the offer info exists and the
     * user left the password-free box unchecked. Example: offer shown and box unchecked sends the
     * request; box checked sends nothing. The body comes from an empty JsonBuilder and no callback
     * is passed, so the response is not read here.
     */
    private void rejectFreePay() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller == null) return;
        if (controller.selectedOpenPasswordFreeButton) return;
        if (PayData.openPasswordFreeInfo != null) {
            JSONObject jsonObject = new JsonBuilder().build();
            HttpClient.startRequest("reject_free_pay.htm", jsonObject, false, getActivity(), null, false);
        }

    }

    /**
     * 设置分期协议入口
     */
    private static void initAgreementView(View view, PayTableShowConfig payInfo) {
        TextView agreementTv = view.findViewById(R.id.tv_pay_installment_agreement);
        View divideView = view.findViewById(R.id.v_pay_installment_agreement);
        if (TextUtils.isEmpty(payInfo.agreementUrl)) {
            divideView.setVisibility(View.GONE);
            agreementTv.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.VISIBLE);
            agreementTv.setVisibility(View.VISIBLE);
            agreementTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.launch(view.getContext(), payInfo.agreementUrl);
                }
            });
        }

    }

    /**
     * 是否展示组合支付的切换卡入口
     */
    private static boolean showSwitchCombineChooser() {
        if (PayData.combineCardInfos == null || PayData.combineCardInfos.isEmpty()) {
            return false;
        }
        if (PayData.combineCardInfos.size() > 1) {
            return true;
        }
        if (PayData.combineBalanceInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * 设置组合支付金额相关信息
     */
    private void initBalanceCombineAmount(View contentView) {
        GetPayAmount.Amount combineGetPayAmount = PayData.combineGetPayAmount;
        if (combineGetPayAmount == null) {
            ExceptionUtil.uploadSentry("EP1972", "组合支付 获取支付金额为空");
            return;
        }

        String displayCardAmount;
        // The balance amount is shown only when the wallet balance is the main chooser, no
        // quick-pay card is chosen and combined balance info exists; every other case shows the
        // quick-pay amount.
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo
                && TextUtils.isEmpty(PayData.combineQuickPayId)
                && PayData.combineBalanceInfo != null) {
            displayCardAmount = combineGetPayAmount.displayBalanceAmount;
        } else {
            displayCardAmount = combineGetPayAmount.displayQuickPayAmount;
        }
        tvCardAmount = contentView.findViewById(R.id.tvCardAmount);
        // An empty amount leaves the card amount text as the layout had it.
        if (!TextUtils.isEmpty(displayCardAmount)) {
            tvCardAmount.setText("支付¥" + displayCardAmount);
        }

        View rlOrderContainer = contentView.findViewById(R.id.rlOrderContainer);
        TextView tvOriginAmount = contentView.findViewById(R.id.tv_original_amount);
        TextView tvDiscount = contentView.findViewById(R.id.tvDiscount);
        TextView tvReturnDiscount = contentView.findViewById(R.id.tvReturnDiscount);
        TextView tvRealPay = contentView.findViewById(R.id.tv_paymethod_order_amount);
        String displayPayAmount = "¥ " + combineGetPayAmount.displayPayOrderAmount;
        SpannableString spannableString = new SpannableString(displayPayAmount);
        // Example: "99.00" becomes "¥ 99.00"; the first two characters, the sign and its space,
        // are drawn at 22dip and "99.00" at 34dip.
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(34, true), 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRealPay.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvRealPay.setText(spannableString);
        // The order row is shown if at least one of the two coupon descriptions is non-empty.
        if (TextUtils.isEmpty(combineGetPayAmount.orderCouponDesc) && TextUtils.isEmpty(combineGetPayAmount.payReturnCouponDesc)) {
            rlOrderContainer.setVisibility(View.GONE);
        } else {
            rlOrderContainer.setVisibility(View.VISIBLE);

            // Both strings must parse as decimals, since new BigDecimal throws
            // NumberFormatException otherwise; compareTo ignores scale, so "100" and "100.00"
            // count as equal.
            BigDecimal orderAmount = new BigDecimal(combineGetPayAmount.orderAmount);
            BigDecimal realPayAmount = new BigDecimal(combineGetPayAmount.displayPayOrderAmount);
            if (orderAmount.compareTo(realPayAmount) > 0) { // 有优惠
                tvOriginAmount.setVisibility(View.VISIBLE);
                String originalAmount = String.format("原价¥%s，", combineGetPayAmount.orderAmount);
                spannableString = new SpannableString(originalAmount);
                // Example: orderAmount "100.00" against pay amount "90.00" shows "原价¥100.00，",
                // struck through except for the final comma, which is excluded by length - 1.
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOriginAmount.setText(spannableString);
            } else {
                tvOriginAmount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(combineGetPayAmount.orderCouponDesc)) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(combineGetPayAmount.orderCouponDesc);
            } else {
                tvDiscount.setVisibility(View.GONE);
                // With no order coupon, the whole discount row is hidden, not only its text.
                contentView.findViewById(R.id.llDiscount).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(combineGetPayAmount.payReturnCouponDesc)) {
                tvReturnDiscount.setVisibility(View.VISIBLE);
                tvReturnDiscount.setText(combineGetPayAmount.payReturnCouponDesc);
            } else {
                tvReturnDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置组合支付卡片相关信息
     */
    private void initBalanceCombineView(View contentView, IPayChooser combinePayChooser) {
        tvBalanceTitle = contentView.findViewById(R.id.tvBalanceTitle);
        tvBalanceAmount = contentView.findViewById(R.id.tvBalanceAmount);
        ivBalanceIcon = contentView.findViewById(R.id.ivBalanceIcon);
        tvCardTitle = contentView.findViewById(R.id.tvCardTitle);
        tvSwitchCardArrow = contentView.findViewById(R.id.tvSwitchCardArrow);
        ivCardIcon = contentView.findViewById(R.id.ivCardIcon);
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            tvBalanceTitle.setText("藏宝阁钱包");
            tvBalanceAmount.setText("支付¥" + PayData.walletBalanceInfo.amount);
            ivBalanceIcon.defaultRes(PayData.walletBalanceInfo.getIconDefaultRes()).setImageUrl(PayData.walletBalanceInfo.getIconUrl());
            final View ivBalanceTips = contentView.findViewById(R.id.iv_balance_tips);
            if (!TextUtils.isEmpty(PayData.walletBalanceInfo.tips)) {
                ivBalanceTips.setVisibility(View.VISIBLE);
                // The tip dialog reads walletBalanceInfo.tips when tapped, not when the listener
                // is attached.
                ivBalanceTips.setOnClickListener(view -> new TitleMessageFragment.Builder().setMsg(PayData.walletBalanceInfo.tips).show(getActivity()));
            } else {
                ivBalanceTips.setVisibility(View.GONE);
            }
        } else {
            tvBalanceTitle.setText(PayData.balanceInfo.getTitle());
            tvBalanceAmount.setText("支付¥" + PayData.balanceInfo.amount);
            ivBalanceIcon.defaultRes(PayData.balanceInfo.getIconDefaultRes()).setImageUrl(PayData.balanceInfo.getIconUrl());
        }
        tvCardTitle.setText(combinePayChooser.getTitle());
        ivCardIcon.defaultRes(combinePayChooser.getIconDefaultRes()).setImageUrl(combinePayChooser.getIconUrl());
        if (showSwitchCombineChooser()) {
            tvSwitchCardArrow.setVisibility(View.VISIBLE);
            tvSwitchCardArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹选卡
                    PayBalanceCombineChooserFragment.showPayBalanceCombineFragment(getActivity());
                }
            });
        } else {
            tvSwitchCardArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 不展示订单金额时，加载颈部指示图
     */
    protected void updateFullDeductionView(View contentView) {
        final View llNeckRoot = contentView.findViewById(R.id.fl_pay_neck_root);
        if (llNeckRoot != null && !showOrderAmountInfo()) {
            // inflate with a root attaches the layout and returns that root, so the indicator
            // lookup below searches the whole neck container.
            View neckIndicator = LayoutInflater.from(contentView.getContext()).inflate(R.layout.epaysdk_view_pay_neck_indictor, (ViewGroup) llNeckRoot);
            int neckDrawableResId = getNeckDrawableResId();
            ImageView ivView = neckIndicator.findViewById(R.id.iv_indictor);
            if (ivView != null) {
                if (neckDrawableResId != -1) {
                    ivView.setImageResource(neckDrawableResId);
                } else {
                    ViewGroup.LayoutParams layoutParams = ivView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = UiUtil.dp2px(contentView.getContext(), 18);
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                        }
                    }
                    ivView.setPadding(0, 0, 0, 0);
                }
            }

        }
    }

    protected boolean showOrderAmountInfo() {
        return !isCbgPureDeductionMode();
    }

    /**
     * True only when cbgDeductionType is exactly "ALL"; null or any other value gives false.
     */
    protected boolean isCbgPureDeductionMode() {
        return TextUtils.equals(BaseData.cbgDeductionType, "ALL");
    }

    /**
     * A balance or wallet-balance combined selection swaps the normal pay-method container for the
     * combined one; any other selection restores the normal container.
     */
    private void refreshBalanceCombineView(View contentView) {
        if (PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay()) {
            IPayChooser combinePayChooser = PayData.getNowCombinePayChooser();
            if (combinePayChooser == null) {
                // With no combined chooser, a Sentry report is sent and both containers keep their
                // current visibility.
                ExceptionUtil.uploadSentry("EP1975", "组合支付 可组合支付方式为空");
                return;
            }

            contentView.findViewById(R.id.ll_pay_method_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_pay_balance_combine_container).setVisibility(View.VISIBLE);

            contentView.findViewById(R.id.ll_balance_combime_paymethod_expand).setOnClickListener(v -> presenter.selectorClick());

            initBalanceCombineView(contentView, combinePayChooser);
            initBalanceCombineAmount(contentView);
        } else {
            contentView.findViewById(R.id.ll_pay_method_container).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_pay_balance_combine_container).setVisibility(View.GONE);
        }
    }

    /**
     * 现只是部分支付界面的基础逻辑，专门刷新"选择卡" 根布局
     */
    public void initView(final View view, PayTableShowConfig payInfo) {
        if (showOrderAmountInfo()) {
            PayUiHelper.initOrderInfoView(this, view, payInfo);
        } else {
            final View rlRootAmountInfo = view.findViewById(R.id.llyt_root_amount_info);
            if (rlRootAmountInfo != null) {
                rlRootAmountInfo.setVisibility(View.GONE);
            }
        }

        PayUiHelper.initSwitchAccountView(this, view, payInfo);
        PayUiHelper.initFullDeductionOrderCouponView(view);
        TextView tvPayMethod = (TextView) UiUtil.findById(view, R.id.tv_paymethod);
        tvPayMethod.setText(payInfo.bankCardDesc);

        ImageView ivPayTips = (ImageView) UiUtil.findById(view, R.id.iv_pay_method_tips);
        if (!TextUtils.isEmpty(payInfo.showPayTips)) {
            ivPayTips.setVisibility(View.VISIBLE);
            ivPayTips.setOnClickListener(view1 -> new TitleMessageFragment.Builder().setMsg(payInfo.showPayTips).show(getActivity()));

        } else {
            ivPayTips.setVisibility(View.GONE);
        }

        TextView tvDiscount = view.findViewById(R.id.tv_pay_method_discount);
        TextView tvCouponInfo = view.findViewById(R.id.tvCouponInfo);
        if (PayData.nowPayChooser != null && !TextUtils.isEmpty(PayData.nowPayChooser.getCouponInfo())) {
            // Method text longer than 16 characters moves the coupon to its own line. Example: a
            // 20-character bank description uses tvCouponInfo, while a 10-character one uses the
            // inline tv_pay_method_discount.
            if (tvPayMethod.getText().length() > 16) {
                tvCouponInfo.setVisibility(View.VISIBLE);
                tvCouponInfo.setText(PayData.nowPayChooser.getCouponInfo());
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(PayData.nowPayChooser.getCouponInfo());
                tvCouponInfo.setVisibility(View.GONE);
            }
        } else {
            tvCouponInfo.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
        }
        // The label is only ever made visible here; an empty label leaves the view as the layout
        // set it.
        if (!TextUtils.isEmpty(payInfo.ebankCardLabel)) {
            TextView tvLabel = (TextView) UiUtil.findById(view, R.id.tvLabel);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(payInfo.ebankCardLabel);
        }

        View rootExpand = view.findViewById(R.id.rl_paymethod_expand);
        rootExpand.setOnClickListener(this);
        View rootInstallment = view.findViewById(R.id.rl_pay_installment);
        TextView tvInstallmentInfo = view.findViewById(R.id.tv_pay_installment_info);
        ImageView ivInstallmentTip = view.findViewById(R.id.iv_pay_installment_tips);
        View ivSelector = view.findViewById(R.id.iv_paymethod_selector);
        // Installment mode sets the shared sub-biz type to "instalPay" and hides the selector and
        // the expand row, so the pay method cannot be switched from this screen.
        if (payInfo.showInstallmentInfo) {
            PayData.paySubBizType = "instalPay";
            ivSelector.setVisibility(View.GONE);
            rootExpand.setVisibility(View.GONE);
            rootInstallment.setVisibility(View.VISIBLE);
            tvInstallmentInfo.setText(payInfo.installmentInfo);
            ivInstallmentTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip does nothing when installmentDetail is empty.
                    if (!TextUtils.isEmpty(payInfo.installmentDetail)) {
                        new TitleMessageFragment.Builder().setMsg(payInfo.installmentDetail).show(getActivity());
                    }
                }
            });
            initAgreementView(view, payInfo);
        } else {
            ivSelector.setVisibility(View.VISIBLE);
            rootExpand.setVisibility(View.VISIBLE);
            rootInstallment.setVisibility(View.GONE);
        }

        refreshPasswdFreePayView(view); // 刷新协议页面
        // Runs after the password-free refresh and before the button refresh, so the button text
        // matches the password-free flag.
        refreshBalanceCombineView(view);
        refreshPayBtn(view);    // 刷新支付按钮上的内容

        if (!showSelectedPayMethod()) {
            view.findViewById(R.id.ll_pay_method_container).setVisibility(View.GONE);
            view.findViewById(R.id.ll_pay_balance_combine_container).setVisibility(View.GONE);
        }

    }

    /**
     * Values for the method field; initView(View) maps them to titles, refreshPayBtn checks
     * PayFinger and PayShorty, and the tracking verify name is derived from them.
     */
    public static class Method {
        public final static int PayShorty = 1;// 短密
        public final static int PayPwd = 2;// 密码
        public final static int PaySms = 3;// 短信验证
        public final static int PayFinger = 4;// 指纹
        public final static int PayEbank = 5; // 支付方式为网银时
        public final static int PayValidateFree = 6;// 代扣
        public final static int PayPasswdFree = 7;// 免密
        public final static int PayFace = 8;// 面容
        public final static int PaySmsVVC = 9; //语音验证
    }
}
