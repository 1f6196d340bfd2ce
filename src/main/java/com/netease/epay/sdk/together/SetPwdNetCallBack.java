/*
 * Handles the response to a request that sets the short payment password, records a
 * "getSetShortPasswordResult" data point for each outcome, and hands the final result to the
 * subclass through goNextStep. Success sets BaseData.hasShortPwd before continuing with true.
 * Retcodes 062026 and 062027 open a message popup whose reset button routes to the "setPwd"
 * controller and passes that flow's result on. Any other failure continues with false. The
 * activity given at construction hosts both the popup and the routed flow.
 */
package com.netease.epay.sdk.together;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.transport.R;

import org.json.JSONObject;

public abstract class SetPwdNetCallBack extends NetCallback<Object> {

    private static final String CATEGORY_SET_SHORT = "setShortPassword";
    private static final String GET_SET_PWD_RESULT = "getSetShortPasswordResult";
    private static final String EVENT_ID_SET_AGAIN_CLICK = "setAgainClick";
    private static final String LABEL_PAY_PASS_VERIFY_FAIL_POP = "payPassVerifyFailPop";
    /**
     * The popup's data point sends "1" for retcode 062026 and "2" for 062027, while both result
     * data points always send "1".
     */
    private static final String STATE_BIRTH = "1";
    private static final String STATE_PHONE = "2";

    /**
     * Used to get the reset button label and as the host for the popup and the setPwd route; it
     * can differ from the hostActivity passed to success.
     */
    FragmentActivity activity;

    protected SetPwdNetCallBack(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(FragmentActivity hostActivity, Object data) {
        DataCollect.append(new SdkDataPointWrapper()
                .category(CATEGORY_SET_SHORT)
                .label(GET_SET_PWD_RESULT)
                .eventId(GET_SET_PWD_RESULT)
                .appendAttrs("result","success")
                .appendAttrs("state", STATE_BIRTH)
                .appendAttrs("bizType","0")
                .build());
        // Set before goNextStep, so the next step already sees that a short password exists.
        BaseData.hasShortPwd = true;
        goNextStep(true);
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        String state = null;
        DataCollect.append(new SdkDataPointWrapper()
                .category(CATEGORY_SET_SHORT)
                .label(GET_SET_PWD_RESULT)
                .eventId(GET_SET_PWD_RESULT)
                .appendAttrs("result","fail")
                .appendAttrs("resultdesc",response.toString())
                .appendAttrs("state", STATE_BIRTH)
                .appendAttrs("bizType","0")
                .build());
        // Maps retcode 062026 to "1" and 062027 to "2"; any other code leaves state null and skips
        // the popup.
        if ("062026".equals(response.retcode)) {
            state = STATE_BIRTH;
        } else if ("062027".equals(response.retcode)){
            state = STATE_PHONE;
        }
        if (state != null) {
            // Copied into a final local so the anonymous popup callback can capture it.
            final String popState = state;
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.newInstance(response.retcode, response.retdesc, activity.getString(R.string.epaysdk_reset), new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String requestCode, String resultCode) {
                    DataCollect.append(new SdkDataPointWrapper()
                            .category(CATEGORY_SET_SHORT)
                            .label(LABEL_PAY_PASS_VERIFY_FAIL_POP)
                            .eventId(EVENT_ID_SET_AGAIN_CLICK)
                            .appendAttrs("state",popState)
                            .build());
                    JSONObject obj = new JSONObject();
                    // The routed setPwd flow starts with both isNeedPsw and isForgetPwd set to
                    // false.
                    LogicUtil.jsonPut(obj, "isNeedPsw", Boolean.FALSE);
                    LogicUtil.jsonPut(obj, "isForgetPwd", Boolean.FALSE);
                    ControllerRouter.route("setPwd", activity, obj, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // A null controller result counts as a failure.
                            boolean isSuccess = result != null && result.isSuccess;
                            goNextStep(isSuccess);
                        }
                    });
                }
            }), activity);
        } else {
            goNextStep(false);
        }

        // Returns true on every path, including the plain failure that already called
        // goNextStep(false).
        return true;
    }

    /**
     * Receives true after a direct success or a successful re-set through setPwd, and false for
     * any other failure or a failed re-set.
     */
    protected abstract void goNextStep(boolean isSuccess);


}
