/*
 * Invisible activity that sends a single request, either to shut down or to open password
 * protection, chosen by the int "type" extra. The result goes to the controller registered as
 * "close_risk". The two listeners behave the same. On success they send a BaseEvent with code
 * "000000" and a null message. On an unhandled failure they run the default handling first, then
 * send an event built from the server response. If no controller is found under that key, the
 * result is not forwarded.
 */
package com.netease.epay.sdk.closeRisk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

/**
 * 为统一关闭、开启风险验证的风险验证而设置的透明页面
 */
public class CloseRiskTransparentActivity extends SdkActivity {

    /**
     * A type of 2 leads to the shutdown request; any other value leads to the open request.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, CloseRiskTransparentActivity.class);
        // 若该页面已在任务栈中，则清除其上方的页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle bundle) {
        setContentView(R.layout.epaysdk_actv_transparent);

        Intent intent = getIntent();
        // Defaults to 2, so a missing intent or a missing "type" extra sends the shutdown request.
        int type = 2;
        if (intent != null) {
            type = intent.getIntExtra("type", 2);
        }
        // 类型 2 为关闭，其余为开启
        if (type == 2) {
            HttpClient.startRequest("shutdown_pwd_protect_status.htm", new JsonBuilder().build(), true, this, closeListener);
        } else {
            HttpClient.startRequest("open_pwd_protect_status.htm", new JsonBuilder().build(), true, this, openListener);
        }
    }

    /**
     * Handles the shutdown request; apart from which request it serves, it matches openListener.
     */
    private NetCallback closeListener = new NetCallback<Object>() {
        @Override
        public void onUnhandledFail(FragmentActivity fm, NewBaseResponse baseResponse) {
            // Default failure handling runs before the controller is told, so the controller sees
            // the failure after it.
            super.onUnhandledFail(fm, baseResponse);
            // The controller is looked up on each response rather than kept, so a controller that
            // is no longer registered simply gets nothing.
            CloseRiskController closeRiskController = (CloseRiskController) ControllerRouter.getController("close_risk");
            if (closeRiskController != null) {
                closeRiskController.deal(new BaseEvent(baseResponse, CloseRiskTransparentActivity.this));
            }
        }

        @Override
        public void success(FragmentActivity fm, Object resp) {
            CloseRiskController closeRiskController = (CloseRiskController) ControllerRouter.getController("close_risk");
            if (closeRiskController != null) {
                // "000000" serves as the success code, paired with a null message; the open path
                // uses the same event.
                closeRiskController.deal(new BaseEvent("000000", null, CloseRiskTransparentActivity.this));
            }
        }
    };

    /**
     * Handles the open request, with the same forwarding to "close_risk" as closeListener.
     */
    private NetCallback openListener = new NetCallback<Object>() {
        @Override
        public void onUnhandledFail(FragmentActivity fm, NewBaseResponse baseResponse) {
            super.onUnhandledFail(fm, baseResponse);
            CloseRiskController closeRiskController = (CloseRiskController) ControllerRouter.getController("close_risk");
            if (closeRiskController != null) {
                closeRiskController.deal(new BaseEvent(baseResponse, CloseRiskTransparentActivity.this));
            }
        }

        @Override
        public void success(FragmentActivity fm, Object resp) {
            CloseRiskController closeRiskController = (CloseRiskController) ControllerRouter.getController("close_risk");
            if (closeRiskController != null) {
                closeRiskController.deal(new BaseEvent("000000", null, CloseRiskTransparentActivity.this));
            }
        }
    };
}
