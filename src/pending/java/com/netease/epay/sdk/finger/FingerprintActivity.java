/*
 * Transparent host activity for the fingerprint flows, reading flag, type and uuid from the extras
 * written by gotoFingerprintActivity. VERIFY either falls back to short password verification or
 * asks the server whether fingerprint pay is usable and then shows the verify fragment. OPEN
 * either shows a system-settings message or runs password verification before fingerprint
 * authentication. The direct-open and pay types go straight to the authentication fragment.
 * Results end in exit, which finishes the activity and hands a FingerEvent to the "finger"
 * controller.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.FingerprintStatus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

public class FingerprintActivity extends SdkActivity {

    private static final String KEY_FLAG = "finger_flag";
    private static final String KEY_UUID = "finger_uuid";
    public static final String KEY_TYPE = "finger_type";
    private String uuid;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // Missing extras read as 0, which for VERIFY means password verification and for OPEN
        // means the settings message.
        int flag = getIntent().getIntExtra(KEY_FLAG, 0);
        final int type = getIntent().getIntExtra(KEY_TYPE, 0);
        uuid = getIntent().getStringExtra(KEY_UUID);

        if (type == FingerController.VERIFY) {
            // Both -1 (no stored token) and 0 skip the server query and go straight to password
            // verification.
            if (flag <= 0) {
                gotoVerifyShort();
            } else {
                queryCanUseFinger();
            }
        } else if (type == FingerController.OPEN) { // 开通指纹支付
            if (flag == 0) {
                // The message ends the business with FC0000 once the user dismisses it, through
                // mOnlyMessageCallback.
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance("FC0000",
                        "请在系统设置中完成指纹设置，以便在示例钱包中使用指纹支付", mOnlyMessageCallback), FingerprintActivity.this);
            } else {
                // Password verification runs first, with verify_url_choose set to
                // validate_pwd.htm. Only a successful result opens the authentication fragment; a
                // failure exits with the result's code and message.
                JSONObject json = ControllerJsonBuilder.getVerifyPwdJson(1, 1, null);
                LogicUtil.jsonPut(json, "verify_url_choose", "validate_pwd.htm");
                ControllerRouter.route("verifyPwd", this, json, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result.isSuccess) {
                            FingerprintAuthenticationFragment.getInstance(FingerprintActivity.this, type);
                        } else {
                            exit(result.code, result.msg);
                        }
                    }
                });
            }
        } else if (type == FingerController.OPEN_DIRECT) {//直接认证指纹开通指纹
            FingerprintAuthenticationFragment.getInstance(FingerprintActivity.this, type);
        } else if (type == FingerController.PAY_VERIFY || type == FingerController.PAY_SET_FINGER) {
            FingerprintAuthenticationFragment.getInstance(FingerprintActivity.this, type);
        }
    }

    private void queryCanUseFinger() {
        JSONObject postJson = new JsonBuilder().build();
        HttpClient.startRequest("query_fingerprint.htm", postJson, false, this, new NetCallback<FingerprintStatus>() {

            @Override
            public void success(FragmentActivity activity, FingerprintStatus result) {
                // A missing permission object counts as "cannot use", so both that case and a
                // false flag fall back to password verification.
                if (result.fingerprintPermissionDto != null &&
                        result.fingerprintPermissionDto.isCanUseFingerprintPay) {
                    new FingerprintVerifyFragment().show(FingerprintActivity.this, uuid);
                } else {
                    gotoVerifyShort();
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // A failed status query also falls back to password verification instead of ending
                // the flow.
                gotoVerifyShort();
            }
        });
    }

    /**
     * Writes the three extras that onCreateSdkActivity reads and starts the activity from the
     * given context.
     */
    public static void gotoFingerprintActivity(Context context, int flag, int type, String uuid) {
        Intent intent = new Intent(context, FingerprintActivity.class);
        intent.putExtra(KEY_FLAG, flag);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_UUID, uuid);
        context.startActivity(intent);
    }

    private OnlyMessageFragment.IOnlyMessageCallback mOnlyMessageCallback = new OnlyMessageFragment.IOnlyMessageCallback() {
        @Override
        public void callback(String code, String msg) {
            exit(code, msg);
        }
    };

    private void exit(String code, String msg) {
        // The activity finishes before the controller is notified, so it closes even when no
        // "finger" controller is registered.
        this.finish();
        FingerController controller = (FingerController) ControllerRouter.getController("finger");
        if (controller != null) {
            FingerEvent event = new FingerEvent(code, msg);
            controller.deal(event);
        }
    }

    private void gotoVerifyShort() {
        // Whatever password verification returns, success or failure, its code and message become
        // the final fingerprint result.
        ControllerRouter.route("verifyPwd", this, ControllerJsonBuilder.getVerifyPwdJson(1, 3, uuid), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                exit(result.code, result.msg);
            }
        });
    }
}
