/*
 * Runs the verification the user picked before a phone change. The two password check types route
 * to password verification and then SMS verification. FACE_RECOGNITION routes to face
 * verification. A uuid built from the top bus session id is created on each start and passed to
 * every route, so all steps share one identifier. When the chain succeeds, BindNewPhoneActivity
 * opens with that uuid.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.StringUtils;
import com.netease.epay.sdk.rephone.ui.BindNewPhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;

//更换手机选引导方式
public class ChooseChangePhonePresenter extends AbsPresenter<ChangePhoneActivity>{
    /**
     * Written in startOperation and read later in asynchronous callbacks. A second start before
     * the first chain ends replaces the value the pending callbacks will use.
     */
    private String uuid;

    @Keep
    public ChooseChangePhonePresenter(ChangePhoneActivity activity) {
        super(activity);
    }

    @Override
    boolean validateParam(String... values) {
        // Exactly one value, the check type, is accepted.
        if (values == null || values.length != 1) {
            return false;
        }
        return true;
    }


    @Override
    public void startOperation(String... values) {
        if (!validateParam(values)) {
            return;
        }

        String checkType = values[0];
        // Generated before the type is matched, so an unknown check type still replaces uuid while
        // routing nowhere.
        uuid = StringUtils.generateUuid(ControllerRouter.getTopBus().sessionId);
        //新版支付密码校验
        if (TextUtils.equals(checkType, "SHORT_PAY_PASSWORD&MOBILE_SMS")) {
            // Type 1 selects the new short password check and type 2 the old one. The remaining
            // arguments to getVerifyPwdJson are the same for both.
            route2PasswordValidate(1);
            return;
        }

        //老版支付密码校验
        if (TextUtils.equals(checkType, "PAY_PASSWORD&MOBILE_SMS")) {
            route2PasswordValidate(2);
            return;
        }

        //进Face
        if (TextUtils.equals(checkType, "FACE_RECOGNITION")) {
            route2FaceValidate();
        }
    }


    private void route2PasswordValidate(int type) {
        ControllerRouter.route("verifyPwd", activity,
                ControllerJsonBuilder.getVerifyPwdJson(type, 3, uuid, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // Only a successful password result moves on to SMS verification. Any
                        // other result ends the chain here without feedback.
                        if (result.isSuccess){
                            ControllerRouter.route("verifySms", activity, ControllerJsonBuilder.getSMSJson(uuid, null, false), finalControllerCallback);
                        }
                    }
                });
    }

    private void route2FaceValidate() {
        ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("verify_noAudit", uuid), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Face success goes straight to the final callback, with no SMS step.
                if (result.isSuccess) {
                    finalControllerCallback.dealResult(result);
                }
            }
        });
    }

    /**
     * Reads uuid when it is called, not when the field is created, so it always uses the value
     * from the latest start.
     */
    private ControllerCallback finalControllerCallback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult result) {
            // A null or failed SMS or face result does not open the new-number screen.
            if (result != null && result.isSuccess) {
                BindNewPhoneActivity.start(activity, uuid);
            }
        }
    };

}
