/*
 * Uploads monitoring parameters after signing them with a public key. report looks up the key
 * lazily through getPublicKey, which needs a session on the top bus, and caches it in a field.
 * requestNightHawk then signs the params and posts them with HttpClient. Each outcome is passed to
 * the optional callback as one onSuccess or onFail.
 */
package com.netease.epay.sdk.base.nighthawk;

import androidx.fragment.app.Fragment;

import com.netease.epay.brick.crypto.CryptoFactor;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerRouter;

// 夜鹰监控
public class NightHawkMonitor {

    private static NightHawkMonitor inst;

    /**
     * Lazily created singleton shared by all callers.
     */
    public static NightHawkMonitor getInst() {
        if (inst == null) {
            inst = new NightHawkMonitor();
        }
        return inst;
    }

    public interface NightHawkCallback {

        void onSuccess();

        void onFail();
    }

    /**
     * Once non-null, later reports skip the session check and reuse it.
     */
    private String publicKey = null;

    /**
     * Reports onFail and returns without running the runnable when there is no session, so the
     * callback receives a single result.
     */
    private void getPublicKey(Runnable runnable, NightHawkCallback callback) {

        CryptoFactor cf = ControllerRouter.getTopBus();
        if (cf == null || cf.sessionId == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // If getPK returns null, publicKey stays null and the next report looks it up again.
        publicKey = BaseData.getPK();
        runnable.run();
    }

    private void requestNightHawk(NightHawkParams params, NightHawkCallback callback) {
        // If signing fails, onFail is reported and nothing is sent.
        boolean success = params.sign(publicKey);

        if (!success) {
            if (callback != null) callback.onFail();
            return;
        }

        HttpClient.startRequest("monitor_data_upload.htm", params.toJSONObject(), false, null,
                new AbsNetCallback<Object>() {


                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // Every failure response the network layer hands here becomes onFail.
                        if (callback != null) {
                            callback.onFail();
                        }
                        return true;
                    }

                    @Override
                    public void success(Fragment fragment, Object m) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    public void report(NightHawkParams params, NightHawkCallback callback) {
        // A null params object fails at once, without a key lookup or request.
        if (params == null) {
            if (callback != null) callback.onFail();
            return;
        }

        if (publicKey != null) requestNightHawk(params, callback);
        else
            getPublicKey(new Runnable() {
                @Override
                public void run() {
                    requestNightHawk(params, callback);
                }
            }, callback);
    }

}
