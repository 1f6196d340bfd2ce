/*
 * Handles the payment-password step around adding a card. It decides whether a password must be
 * set, routes to the setPwd controller when no short password is cached, and after binding sends
 * any cached short password to the server before moving to checkout. dwspDecode carries the short
 * password from preSignPayCard or afterSetPwd to justTrySetPassword, and clearData drops it once
 * the request starts. addCardNextStep and isNeedSetPwd are hooks that subclasses override.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardMustSetPwdPresenter {
    /**
     * Set by preSignPayCard to true when BaseData reports no short password.
     */
    public boolean mustSetPassWord = false;
    // 短支付密码
    public String dwspDecode = null;

    //判断是否需要设置支付密码，并获取已保存的短密码。  return mustSetPassWord：是否需要设置支付密码
    public boolean preSignPayCard(FragmentActivity activity) {
        // 是否需要设置支付密码
        mustSetPassWord = !BaseData.hasShortPwd;
        // The cached short password comes from the pay controller. When it is present, the setPwd
        // flow is skipped and addCardNextStep runs immediately.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            dwspDecode = controller.getA();
        }

        if (mustSetPassWord) {
            if (!TextUtils.isEmpty(dwspDecode)) {
                addCardNextStep();
            } else {
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a looper thread. Routing starts 200 ms later, and the result reaches
                // afterSetPwd. The method returns the flag before that flow finishes.
                new Handler().postDelayed(() -> {
                    JSONObject inJson = ControllerJsonBuilder.getSetPwdJson(isNeedSetPwd(), false, null, 2);
                    ControllerRouter.route("setPwd", activity, inJson, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            afterSetPwd(result);
                        }
                    });
                }, 200);
            }
        }
        return mustSetPassWord;
    }

    //加卡后，未设密码，则发起设密，设完后执行的后续方法
    protected void afterSetPwd(ControllerResult result) {
        /**
         * 存储短支付密码
         */
        try {
            // On success the "psw" value is stored both in dwspDecode and in the controller. A
            // JSONException is logged under EP1930_P. addCardNextStep runs whether or not the
            // password was set.
            if (result.isSuccess) {
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null && result.otherParams!=null) {
                    controller.setA(dwspDecode = result.otherParams.getString("psw"));
                }
            }
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP1930_P");
        }
        addCardNextStep();
    }

    //设密后的后续流程，由子类实现
    protected void addCardNextStep() {
        return;
    }

    // 清除已保存的短密码
    public void clearData() {
        dwspDecode = null;
    }


    //绑卡成功后，卡可用则跳支付收银台
    private void succGoNext(FragmentActivity act, SignCardData data) {
        // quickPayId is set and PayingActivity opened only for a card marked "USEABLE". The
        // activity is always finished when non-null, and both cross-module flags are always set.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && data != null && data.cardInfo != null) {
            Card c = data.cardInfo;
            if ("USEABLE".equals(c.useable)) {
                controller.quickPayId = data.cardInfo.getBankQuickPayId();
                PayingActivity.startActivity(act);
            }
        }
        if (act != null) {
            act.finish();
        }
        PayCrossModuleData.isOnlyAddCardSucc = true;
        // 设置成功，支付验证成功
        PayCrossModuleData.isPayMethodVerifySuccess = true;
    }

    //有短密码时先设置支付密码，再进入后续流程
    public void justTrySetPassword(FragmentActivity act, SignCardData resp) {
        // With a cached password, it is sent together with an encode factor, and succGoNext runs
        // from goNextStep. When hasReport is false, a OneKeyAddCardPaySetPwdFail event is also
        // sent. clearData runs right after the request starts, not after the response. With no
        // cached password, it proceeds straight to succGoNext.
        if (!TextUtils.isEmpty(dwspDecode)) {
            JSONObject bodyJson = new JsonBuilder().addBizType().build();
            LogicUtil.jsonPut(bodyJson, "shortPayPwd", dwspDecode);
            String factor = LogicUtil.getFactor(ControllerRouter.getTopBus());
            LogicUtil.jsonPut(bodyJson, "shortPwdEncodeFactor", factor);
            HttpClient.startRequest("set_short_pay_pwd.htm", bodyJson, false, act, new SetPwdNetCallBack(act) {
                @Override
                protected void goNextStep(boolean hasReport) {
                    if (resp != null) {
                        succGoNext(act, resp);
                    }
                    if (!hasReport) {
                        Watch.Builder builder = new SWBuilder();
                        builder.action("OneKeyAddCardPaySetPwdFail").errorCode("EP1954");
                        PacManHelper.eat(builder.build());
                    }
                }
            });
            clearData();
        } else {
            if (resp != null) {
                succGoNext(act, resp);
            }
        }
    }


    // 子类可重写
    protected boolean isNeedSetPwd(){
        // Passed as the first argument to getSetPwdJson when the setPwd flow is routed.
        return true;
    }

    public void exit(FragmentActivity activity, String type, String action) {
        // Hands the exit event to the pay controller; without one the activity is simply finished.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(type, action, activity));
        } else {
            activity.finish();
        }
    }

}
