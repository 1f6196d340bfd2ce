/*
 * Shows a help dialog that explains why a verification SMS or voice call may not have arrived. The
 * text is either content supplied by the caller or one of the fixed texts chosen by the int type.
 * The factory methods put content, type and phone number into the arguments bundle, and
 * onCreateView reads them back before it picks the text. Some texts get clickable spans that start
 * other flows through ControllerRouter: modifying the phone, switching to face verification, or
 * running a re-bind action set by the caller. Results go to the "risk" controller when one is
 * active. The callback and action setters take effect only if they are called before the user taps
 * a link or dismisses the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class NoSmsFragment extends SdkFragment implements View.OnClickListener {
    // type
    public final static int TYPE_EPAYSEND = 1;
    public final static int TYPE_BANKSEND = 2;
    public final static int TYPE_URSSMS = 3;
    public final static int TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE = 4;
    public final static int TYPE_NEW_PHONE_NUM = 5;
    public final static int TYPE_DCEP = 6;
    public final static int TYPE_SYNC_OWNED_CARDS = 9;
    /**
     * Voice types 7 and 8 offer a switch to face verification through getVoiceVerifyTip; 10 and 11
     * are their variants, whose texts have no face link.
     */
    public final static int TYEP_VOICE_MOBLIE = 7;
    public static final int TYEP_VOICE_MOBLIE_WITHOUT_FACE = 10;
    public final static int TYEP_VOICE_QP = 8;
    public static final int TYEP_VOICE_QP_WITHOUT_FACE = 11;
    private final String BANK_SEND_TEXT = "1.请确认当前是否为银行预留手机号\n2.请检查短信是否被手机安全软件拦截\n3.若预留手机已停用，请联系银行客服\n4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用";
    private final String MODIFY_RIGHT_NOW = "前往修改";
    /**
     * getModifyTip fills %s with MODIFY_RIGHT_NOW and then makes that phrase clickable;
     * VOICE_MOBILE_TEXT and the other %s voice patterns are handled the same way.
     */
    private final String NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE = "1.请检查短信是否被手机安全软件拦截\n2.若手机已停用，请%s";
    private final String CBG_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n2.若手机已停用，请至当前藏宝阁APP-我的钱包-安全设置中修改安全手机号即可更换为最新的手机号码";
    private final String THIRD_PARTY_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n2.若手机已停用，请至示例藏宝阁APP-我的-我的钱包-支付管理-修改安全手机号，更换为最新的手机号码";
    private final String MARKET_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n2.若手机已停用，请至示例藏宝阁APP-游好铺-我的-我的游好铺钱包-支付管理-修改安全手机号即可更换为最新的手机号码";
    private final String POPO_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n2.若手机已停用，请至示例popo-我的-我的钱包-安全设置-修改安全手机号即可更换为最新的手机号码";
    private final String OUTER_SE_MOBILE_TEXT_PATTERN = "请检查短信是否被手机安全软件拦截";
    private final String NEW_PHONE_WARMING = "1.请检查短信是否被手机安全软件拦截\n2.请确保手机未欠费\n3.若该手机号验证短信获取不到，请重新绑定手机号";
    /**
     * onCreateView fills %s with BaseData.appNameFromSelf.
     */
    private final String DCEP_SMS_HELP = "因运营商网络拥堵，可能存在短信延迟，建议稍后再试\n1.因安装了第三方软件将短信拦截，建议暂时关闭或卸载第三方拦截软件后重试；\n2.若双卡双待手机，请检查副卡短信情况；\n3.若使用银行卡支付，请确认银行预留手机号是否为当前手机号，若已停用或变更，请联系银行客服处理；\n4.若使用数字人民币支付，请确认%s绑定手机号是否为当前手机号。";
    private final String VOICE_MOBILE_TEXT = "示例免费电话已拨打至您的手机号\n1.请检查电话是否被手机安全软件拦截\n2.若手机已停用，请%s\n3.切换为刷脸验证，立即刷脸验证";
    private final String VOICE_MOBILE_TEXT_WITHOUT_FACE = "示例免费电话已拨打至您的手机号\n1.请检查电话是否被手机安全软件拦截\n2.若手机已停用，请%s";
    private final String VOICE_QP_TEXT = "示例免费电话已拨打至您的银行预留手机号\n1.请确认当前是否为银行预留手机号\n2.请检查电话是否被手机安全软件拦截\n3.若预留手机已停用，请联系银行客服\n4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用\n5.切换为刷脸验证，立即刷脸验证";
    private final String VOICE_QP_TEXT_WITHOUT_FACE = "示例免费电话已拨打至您的银行预留手机号\n1.请确认当前是否为银行预留手机号\n2.请检查电话是否被手机安全软件拦截\n3.若预留手机已停用，请联系银行客服\n4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用";
    private final String PAY_VOICE_MOBILE_TEXT = "示例免费电话已拨打至您的手机号\n1.请检查电话是否被手机安全软件拦截\n2.若手机已停用，请%s";
    private final String PAY_VOICE_QP_TEXT = "示例免费电话已拨打至您的银行预留手机号\n1.请确认当前是否为银行预留手机号\n2.请检查电话是否被手机安全软件拦截\n3.若预留手机已停用，请联系银行客服\n4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用";
    private final String PAY_SYNC_OWNED_CARDS_TEXT = "1.请确认当前是否为银行预留手机号\n2.请检查短信是否被手机安全软件拦截\n3.若预留手机已停用，请联系银行客服\n4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用";
    /**
     * The TYPE_URSSMS span in onCreateView uses fixed character offsets 61 to 65 into this text,
     * so editing it moves the clickable range.
     */
    public final static String URSSMS_TEXT_PATTERN = "1.请确认当前是否在使用该手机号\n2.请检查短信是否被手机安全软件拦截\n3.若手机号已停用，请进入示例账号中信更换手机号，前往更换";

    /**
     * onCreateView overwrites this default with the "type" argument, which Bundle.getInt returns
     * as 0 when only content was supplied.
     */
    private int type = TYPE_EPAYSEND;
    private String phoneNum;
    /**
     * getVoiceVerifyTip searches for this phrase verbatim in VOICE_MOBILE_TEXT and VOICE_QP_TEXT,
     * so the texts and this constant must match or no face link is attached.
     */
    private final String VERIFY_FACE_RIGHT_NOW = "立即刷脸验证";

    private FragmentCallback callback;

    /**
     * Runs only after a successful phone modification, when no "risk" controller is active but a
     * "resetPwd" controller is.
     */
    private Runnable modifyPhoneSuccessAction;
    private Runnable reSignCardAction;//点击重新绑定的后续动作

    /**
     * Any non-empty content takes priority over every type in onCreateView; type is never stored
     * here, so it reads as 0.
     */
    @Keep
    public static NoSmsFragment getInstance(String content) {
        NoSmsFragment frag = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * phoneNum may be null or empty; the modify link then falls back to BaseData.accountMobile
     * when it is clicked.
     */
    public static NoSmsFragment getInstance(int type, String phoneNum) {
        NoSmsFragment frag = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phoneNum", phoneNum);
        frag.setArguments(bundle);
        return frag;
    }


    public interface FragmentCallback {
        void onDismiss();
    }

    /**
     * Builds the text with the "go modify" link, which routes to the modifyPhone flow with the
     * phone number to verify.
     */
    private CharSequence getModifyTip(String text) {
        String tip = String.format(text, MODIFY_RIGHT_NOW);
        int index = tip.indexOf(MODIFY_RIGHT_NOW);
        // When the pattern has no %s, the phrase never appears and the plain formatted string is
        // returned without a span.
        if (index < 0) {
            return tip;
        }
        SpannableString spannableString = new SpannableString(tip);
        spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_v2_text_link)) {
            @Override
            public void onClick(View widget) {
                JSONObject jsonObject = new JSONObject();
                // The fallback is written to the field, so later clicks reuse it.
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = BaseData.accountMobile;
                }
                LogicUtil.jsonPut(jsonObject, "verifyPhone", phoneNum);
                ControllerRouter.route("modifyPhone", getContext(), jsonObject, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // A null or failed result leaves the dialog open and does nothing.
                        if (result != null && result.isSuccess) {
                            dismissAllowingStateLoss();//关闭页面
                            // An active risk flow is ended with USER_ABORT after the phone change,
                            // so the user must start verification again.
                            BaseController riskController = (BaseController) ControllerRouter.getController("risk"); //当前流程是风控流程，则关闭流程
                            if (riskController != null) {
                                riskController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                            } else if ((ControllerRouter.getController("resetPwd") != null) && modifyPhoneSuccessAction != null) {
                                modifyPhoneSuccessAction.run();
                            }
                        }
                    }
                });
            }
        }, index, index + MODIFY_RIGHT_NOW.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Makes the re-bind phrase in the text clickable; the click only runs reSignCardAction, which
     * does nothing while unset.
     */
    private CharSequence getReSignCardTip(String text) {
        String targetStr = "重新绑定";
        int index = text.indexOf(targetStr);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_v2_text_link)) {
            @Override
            public void onClick(View widget) {
                if (reSignCardAction != null) {
                    reSignCardAction.run();
                }
            }
        }, index, index + targetStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Adds a face-verification link that routes to the "face" flow with bizType "risk" and
     * forwards the outcome to the risk controller.
     */
    private CharSequence getVoiceVerifyTip(CharSequence originStr) {
        // Inside a pay page the face switch is not offered: QP returns plain text, and the mobile
        // type rebuilds its text from PAY_VOICE_MOBILE_TEXT with only the modify link, ignoring
        // originStr.
        if (getActivity() instanceof IPayPage) {
            if (type == TYEP_VOICE_QP) {
                return PAY_VOICE_QP_TEXT;
            } else if (type == TYEP_VOICE_MOBLIE) {
                return getModifyTip(PAY_VOICE_MOBILE_TEXT);
            }
        }
        int index = originStr.toString().indexOf(VERIFY_FACE_RIGHT_NOW);
        if (index < 0) {
            return originStr;
        }

        // Reusing an incoming SpannableString keeps spans already set by getModifyTip; for
        // TYEP_VOICE_MOBLIE both the modify and face links then work in one text.
        SpannableString spannableString =
                originStr instanceof SpannableString ? (SpannableString) originStr : new SpannableString(originStr);
        spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_v2_text_link)) {
            @Override
            public void onClick(View widget) {
                JSONObject jsonObject = new JSONObject();
                LogicUtil.jsonPut(jsonObject, "bizType", "risk");
                ControllerRouter.route("face", getContext(), jsonObject, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // With no active risk controller the face result is dropped.
                        BaseController controller = (BaseController) ControllerRouter.getController("risk");
                        if (controller != null) {
                            BaseEvent baseEvent = new BaseEvent(result.code, result.msg);
                            // On success the event records the switch; for example type 8 sends
                            // beforeSwitchVerifyItem "sms_qp_vvc" and afterSwitchVerifyItem
                            // "faceDetect". Failures carry only code and message.
                            if (result.isSuccess) {
                                JSONObject jsonObject1 = new JSONObject();
                                if (type == TYEP_VOICE_QP) {
                                    LogicUtil.jsonPut(jsonObject1, "beforeSwitchVerifyItem", "sms_qp_vvc");
                                } else if (type == TYEP_VOICE_MOBLIE) {
                                    LogicUtil.jsonPut(jsonObject1, "beforeSwitchVerifyItem", "sms_mobile_vvc");
                                }
                                LogicUtil.jsonPut(jsonObject1, "afterSwitchVerifyItem", "faceDetect");
                                baseEvent.obj = jsonObject1;
                            }
                            controller.deal(baseEvent);
                        }
                    }
                });
            }
        }, index, index + VERIFY_FACE_RIGHT_NOW.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Only the voice and DCEP types change the title; the others keep the layout's title.
     */
    private void setupTitle(TextView tv_title, int type) {
        switch (type) {
            case TYEP_VOICE_QP:
            case TYEP_VOICE_MOBLIE:
                tv_title.setText("收不到语音验证码？");
                break;
            case TYPE_DCEP:
                tv_title.setText("支付帮助");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_no_sms, null);
        TextView tvContent = view.findViewById(R.id.tvContent);

        String content = null;
        // The arguments must be read before the branches below, since they pick the text.
        if (getArguments() != null) {
            content = getArguments().getString("content");
            type = getArguments().getInt("type");
            phoneNum = getArguments().getString("phoneNum");
        }
        // Caller content wins; with empty content and type 0 no branch matches and tvContent keeps
        // its layout text.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        } else if (type == TYPE_BANKSEND) {
            view.findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
            tvContent.setText(BANK_SEND_TEXT);
        } else if (type == TYPE_EPAYSEND || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
            BaseController controller = (BaseController) ControllerRouter.getController("modifyPhone");
            // 修改手机号流程已在进行中时，不再提供前往修改的入口
            boolean withoutModfiyPhone = controller != null || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE;
            // CHANNELWALLET users get the same fixed text whether or not the modify link is
            // allowed.
            if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.CHANNELWALLET) {
                tvContent.setText(CBG_SE_MOBILE_TEXT_PATTERN);
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.THIRD_PARTY) {
                // THIRD_PARTY, MARKET and POPO follow one rule: a fixed app-specific text when the
                // link is suppressed, otherwise the generic pattern with the modify link.
                tvContent.setText(withoutModfiyPhone ? THIRD_PARTY_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.MARKET) { // 游好铺登录
                tvContent.setText(withoutModfiyPhone ? MARKET_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));

            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.POPO) { // popo登录
                tvContent.setText(withoutModfiyPhone ? POPO_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));

            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.ACCOUNT) {// 账号登录
                if (withoutModfiyPhone) {
                    tvContent.setText(OUTER_SE_MOBILE_TEXT_PATTERN);
                } else {
                    tvContent.setText(getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
                }
            } else {
                // With no bus or an unlisted login type, the modify link is offered even when
                // withoutModfiyPhone is true.
                tvContent.setText(getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            }
        } else if (type == TYPE_URSSMS) {
            SpannableString spannableString = new SpannableString(URSSMS_TEXT_PATTERN);

            // The clickable range is the hard-coded offsets below into URSSMS_TEXT_PATTERN, and
            // the click opens a web page.
            spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.launch(getContext(), "https://m.reg.example");
                }
            }, 61, 65, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvContent.setText(spannableString);
        } else if (type == TYPE_NEW_PHONE_NUM) {
            tvContent.setText(NEW_PHONE_WARMING);
        } else if (type == TYPE_DCEP) {
            tvContent.setText(String.format(DCEP_SMS_HELP, BaseData.appNameFromSelf));
        } else if (type == TYPE_SYNC_OWNED_CARDS) {
            view.findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
            // The help hint is shown, and the re-bind phrase becomes a link that runs
            // reSignCardAction.
            tvContent.setText(getReSignCardTip(PAY_SYNC_OWNED_CARDS_TEXT));
        } else if (type == TYEP_VOICE_MOBLIE) {
            // getModifyTip runs first so that getVoiceVerifyTip adds the face span to the same
            // SpannableString.
            tvContent.setText(getVoiceVerifyTip(getModifyTip(VOICE_MOBILE_TEXT)));
        } else if (type == TYEP_VOICE_MOBLIE_WITHOUT_FACE) {
            tvContent.setText(getModifyTip(VOICE_MOBILE_TEXT_WITHOUT_FACE));
        } else if (type == TYEP_VOICE_QP) {
            tvContent.setText(getVoiceVerifyTip(VOICE_QP_TEXT));
        } else if (type == TYEP_VOICE_QP_WITHOUT_FACE) {
            tvContent.setText(VOICE_QP_TEXT_WITHOUT_FACE);
        }
        setupTitle((TextView) view.findViewById(R.id.tv_title), type);
        // Without LinkMovementMethod, the clickable spans set above would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        UiUtil.optimizeTextViewLinkify(tvContent, getResources().getColor(R.color.epaysdk_text_link));
        // The confirm button only dismisses the dialog; dismissal then reaches onDismiss, which
        // notifies the callback.
        view.findViewById(R.id.btn_nosms_confirm_c).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nosms_confirm_c) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is cleared after it is invoked, so it fires at most once for this fragment.
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog width is fixed at 300dp and its height wraps the content; this is set in
        // onStart, after the dialog window exists.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public void setModifyPhoneSuccessAction(Runnable modifyPhoneSuccessAction) {
        this.modifyPhoneSuccessAction = modifyPhoneSuccessAction;
    }

    public void setReSignCardAction(Runnable reSignCardAction) {
        this.reSignCardAction = reSignCardAction;
    }

}
