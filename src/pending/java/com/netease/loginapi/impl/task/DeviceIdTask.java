/*
 * Obtains a device id only when none is stored yet. execute() returns null at once, and the token
 * arrives later through an asynchronous callback. A successful token, meaning code 200 and
 * non-empty, starts a new thread that posts it to the server, stores the returned id under
 * KEY_DEVICE_ID and sends a report. Upload failures are only printed and nothing is stored, so a
 * later execute() requests a token again.
 */
package com.netease.loginapi.impl.task;

import android.text.TextUtils;

import com.netease.loginapi.HttpMethod2;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.ApiRequestBase;
import com.netease.loginapi.DeviceCheckResult;
import com.netease.loginapi.library.vo.PDeviceId;
import com.netease.loginapi.CommsFactory;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.ErrorReport;
import com.netease.mobsec.device.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;

public class DeviceIdTask extends ApiRequestBase implements MethodReserved {

    public DeviceIdTask(SdkConfig2 config) {
        super(config);
    }

    @Override
    public Object execute() {
        String deviceId = loginConfig.getStoredValue("KEY_DEVICE_ID");
        // Once an id is stored, execution does no work.
        if (TextUtils.isEmpty(deviceId)) {
            NTESCSDevice.get().getToken(callback -> handleToken(callback));
        }
        return null;
    }

    @Override
    public URSAPI getAPI() {
        return URSAPI.SDK_DEVICE_ID;
    }

    private void handleToken(Result result) {
        if (result.getCode() == 200 && !TextUtils.isEmpty(result.getToken())) {
            // The upload uses synchronous comms, so it runs on its own thread rather than on the
            // thread that delivers the token callback.
            new Thread(() -> uploadDeviceId(result)).start();
        }
    }

    private void uploadDeviceId(Result result) {
        try {
            String path = StringUtils2.buildPath("/yd/nonlogin/client/dq.do");
            DeviceCheckResult dc = (DeviceCheckResult) CommsFactory.newSyncComms(new URSAPIBuilder(null, null).config(loginConfig))
                    .want(DeviceCheckResult.class)
                    .read(HttpMethod2.POST, path, new PDeviceId(loginConfig, result.getToken()));

            // URSBaseParam.addCommonParams reads this stored value into "ydUniqueId" for later
            // requests.
            loginConfig.putStoredValue("KEY_DEVICE_ID", dc.deviceId);
            ErrorReport report = new ErrorReport(loginConfig);
            report.message = "易盾指纹获取成功";
            report.report(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
