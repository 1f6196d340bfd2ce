/*
 * Runs a fingerprint check for the "finger" controller and reports its outcome. show stores a
 * public key and uuid as arguments, and onCreateView reads them back and starts the
 * FingerPrintHelper. A successful scan's signature is RSA-encoded and posted to
 * security_validate.htm, and the listener turns the reply into a result code. The success,
 * failure, switch and close paths all end in quit, which stops the helper and then either reports
 * to the controller or routes to password verification; onDestroyView also stops any helper still
 * held.
 */
package com.netease.epay.sdk.finger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RSA;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

public class FingerprintVerifyFragment extends SdkFragment implements FingerPrintHelper.SimpleAuthenticationCallback, IFullScreenDialogFragment {

    private FingerPrintHelper helper;
    private String publicKey;
    private String uuid;
    //return code used when the user switches to password verification
    private static String USER_CHANGE_VERIFY = "-1000";


    /**
     * Failures show the server's description and pass its code to quit, so any code other than
     * 000000 or FC0000 falls through to password verification; success reports 000000.
     */
    private NetCallback<Object> listener = new NetCallback<Object>() {

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            ToastUtil.show(getActivity(), response.retdesc);
            quit(response.retcode, response.retdesc);
            return true;
        }

        @Override
        public void success(FragmentActivity fragmentManager, Object s) {
            quit("000000", null);
        }
    };

    /**
     * Picks one of three outcomes by code: 000000 reports success and finishes the activity,
     * FC0000 reports the code and message but leaves the activity open, and any other code (for
     * example -107 or -1000) routes to verifyPwd with the same uuid and finishes.
     */
    private void quit(String code, String msg){
        // The helper is stopped before the result is handled so no further scan callback arrives
        // during the transition.
        if(helper != null)
            helper.stopAuthenticate();
        FingerController controller = (FingerController) ControllerRouter.getController("finger");
        // With no controller registered the method returns here, so nothing is reported, the
        // activity stays open and helper is not cleared.
        if (controller == null)
            return;
        if ("000000".equals(code)){
            controller.deal(new FingerEvent("000000", null));
            getActivity().finish();
        }else if("FC0000".equals(code)){
            controller.deal(new FingerEvent(code, msg));
        }else{
            //simply open verifyPwdFragment by controller
            ControllerRouter.route("verifyPwd", getActivity(), ControllerJsonBuilder.getVerifyPwdJson(
                    1, 3, uuid), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult data) {
                    // The password flow's result is relayed to the same controller: success
                    // becomes 000000, otherwise its own code and message are passed on.
                    if (data.isSuccess)
                        controller.deal(new FingerEvent("000000", null));
                    else
                        controller.deal(new FingerEvent(data.code, data.msg));
                }
            });
            getActivity().finish();
        }
        // Clearing helper turns the later stop in onDestroyView into a no-op.
        helper = null;
    }


    @Override
    public void onAuthenticationFail(boolean tooManyAttempts, FingerPrintHelper.ErrorInfo errInfo) {
        // Only too many attempts ends the check: after a toast, quit runs 200 ms later with -107,
        // which sends the user to password verification. Other failures just change the prompt,
        // and the helper is not stopped.
        if (tooManyAttempts) {
            ToastUtil.show(getActivity(), "指纹验证次数过多，请稍后再试");
            UIDispatcher.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    quit("-107", "指纹相关操作失败");
                }
            }, 200); // 延迟200ms后退出
        } else {
            ((TextView) getView().findViewById(R.id.tvFinger)).setText("再试一次");
        }
    }

    @Override
    public void onAuthenticationSucceeded(final String signValue) {
        // The request body is built inside getJsonObject: signValue followed by the finger bus's
        // sessionId is RSA-encoded with the key from the arguments and sent with uuid, so the bus
        // must exist.
        HttpClient.startRequest("security_validate.htm", new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                CustomerDataBus bus= ControllerRouter.getBusByCtrlKey("finger");
                JSONObject jsonParam = new JsonBuilder().bus(bus).build();
                JSONObject validItem = new JSONObject();
                LogicUtil.jsonPut(validItem, "validContent", RSA.encode(publicKey, signValue + bus.sessionId));
                LogicUtil.jsonPut(jsonParam, "fingerprintValidItem", validItem);
                LogicUtil.jsonPut(jsonParam, "encryptType", "RSA2");
                LogicUtil.jsonPut(jsonParam, "uuid", uuid);

                return jsonParam;
            }
        }, false, getActivity(), listener);
    }

    /**
     * Must run before the view is created, since onCreateView reads the key and uuid from these
     * arguments.
     */
    public void show(SdkActivity activity, String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("key", BaseData.getPK());
        bundle.putString("uuid", uuid);
        setArguments(bundle);
        LogicUtil.showFragmentInActivity(this, activity);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaysdk_frag_finger_verify, null);
        Bundle argu = getArguments();
        // Without arguments, publicKey and uuid stay null.
        if (argu != null) {
            publicKey = argu.getString("key");
            uuid = argu.getString("uuid");
        }

        // The right-hand text switches to password verification through the -1000 code.
        View imgChange = v.findViewById(R.id.tvRightText);
        imgChange.setVisibility(View.VISIBLE);
        imgChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit(USER_CHANGE_VERIFY, null);
            }
        });
        //设置Title栏
        FragmentTitleBar ftb = v.findViewById(R.id.ftb);
        // Closing reports FC0000 to the controller, and quit leaves the activity open for this
        // code.
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit("FC0000", "用户手动退出该业务");
            }
        });

        helper = new FingerPrintHelper(getActivity().getApplicationContext());
        helper.setCallback(this);
        helper.setPurpose(2);
        // If authentication cannot start, quit runs during view creation with -107, routing to
        // password verification and finishing the activity.
        if (!helper.authenticate()) {
            quit("-107", "指纹相关操作失败");
        }

        return new MockDialogFragmentLayout(getActivity(), v);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending authentication when the view goes away; helper is already null if quit
        // has run.
        if (helper != null) {
            helper.stopAuthenticate();
            helper = null;
        }
        super.onDestroyView();
    }

}
