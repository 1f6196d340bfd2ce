/*
 * Runs a certificate check as a chain of steps posted to a main-looper Handler: fetch the core
 * factor unless the static coreFactorResp is already set, initialise the HKE service on a
 * background thread, ask it for a server random, send that random to the server for a P1
 * signature, then authenticate with that signature. Each step keeps its result in a field and
 * posts the next message, and a failure posts ERROR carrying the failed step's code. verify wraps
 * the caller's Callback so the loading overlay, shown unless hideLoading is set, is dismissed
 * before the result is forwarded. A separate method fetches a P1 signature for a given certificate
 * and signs a business message with it.
 */
package com.netease.epay.sdk.rsa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IHKEService;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rsa.cert.CertificateInstallHelper;
import com.netease.epay.sdk.rsa.cert.CertificateService;
import com.netease.epay.sdk.rsa.hke.HKEHandler;
import com.netease.epay.sdk.rsa.model.GetCoreFactorResp;
import com.netease.epay.sdk.rsa.model.GetPOneSignResp;

import org.json.JSONObject;

public class YZTVerify {
    /**
     * Message codes for verifyHandler; ERROR is kept apart from the four step codes, which travel
     * in arg1 when a step fails.
     */
    private static final int ERROR = -1;
    private static final int GET_CORE_FACTOR = 1;
    private static final int GET_RANDOM_NUMBER = 2;
    private static final int GET_PONE_SIGN = 3;
    private static final int AUTHENTICATE = 4;

    /**
     * Static, so it is shared by every instance; when non-null, GET_CORE_FACTOR skips its network
     * request and GET_RANDOM_NUMBER reads the identity fields from it.
     */
    public static GetCoreFactorResp coreFactorResp;
    /**
     * Set by the GET_RANDOM_NUMBER step and sent by GET_PONE_SIGN as the random field of its
     * request.
     */
    private String randomNumber = null;
    /**
     * Set by GET_PONE_SIGN; AUTHENTICATE reads its p1Sign.
     */
    private GetPOneSignResp pOneSignResp;
    private FragmentActivity activity;
    private Callback callback;
    /**
     * When true, verify neither shows nor dismisses the loading overlay, and the P1 sign request
     * passes false as its last argument.
     */
    private boolean hideLoading;

    /**
     * Loading starts hidden when the activity is the H5C web view, as judged by
     * CertificateInstallHelper.isH5cWebView.
     */
    public YZTVerify(FragmentActivity activity) {
        this.activity = activity;
        hideLoading = CertificateInstallHelper.isH5cWebView(activity);
    }

    /**
     * Called from a BackgroundDispatcher task in the core-factor step, just before the server
     * random is requested.
     */
    private void initializeHKEApi() {
        ApiProxyManager.get().visit(IHKEService.class).initialize(activity);

    }

    /**
     * Registers HKEHandler as the IHKEService implementation that the visit calls in this class
     * look up.
     */
    public static void load() {
        ApiProxyManager.get().register(IHKEService.class, new HKEHandler());
    }

    /**
     * Expects authenticateInfo to hold at least one certificate, the first being a CFCACertificate
     * whose serial number is sent as certSN, and the context to be a FragmentActivity. Server
     * failures and signing failures both reach the caller as HkeException; on success the signed
     * string is passed straight through.
     */
    public void getP1SignThenSignMessageWithBusinessMessage(String psKey, final AuthenticateInfo authenticateInfo, Context activity, final IHKEService.Callback<String> callback) {
        JSONObject jo = new JsonBuilder().build();
        LogicUtil.jsonPut(jo, "certSN", ((CFCACertificate) authenticateInfo.getCertificates().get(0)).getSerialNumber());
        // businessText is sent only for a non-empty psKey.
        if(!TextUtils.isEmpty(psKey)){
            LogicUtil.jsonPut(jo, "businessText", psKey);
        }
        HttpClient.startRequest("get_pay_p1_sign.htm", jo, false, (FragmentActivity) activity, new NetCallback<GetPOneSignResp>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse failResp) {
                callback.onError(new IHKEService.HkeException(failResp.retcode, failResp.retdesc));
            }

            @Override
            public void success(FragmentActivity activity, final GetPOneSignResp resp) {
                // A response missing either p1Sign or p1Source cannot be signed, so it fails with
                // the fallback code without calling the service.
                if (TextUtils.isEmpty(resp.p1Sign) || TextUtils.isEmpty(resp.p1Source)) {
                    // 总的兜底错误码
                    callback.onError(new IHKEService.HkeException("FC1403", null));
                    return;
                }
                // Signs p1Source with the server's p1Sign; any service error is replaced by a
                // fixed code and message, so the original exception does not reach the caller.
                ApiProxyManager.get().visit(IHKEService.class).signMessageWithBusinessMessage(resp.p1Source, resp.p1Sign, new IHKEService.Callback<String>() {
                    @Override
                    public void onError(Exception e) {
                        callback.onError(new IHKEService.HkeException("FC1403", "SDK内部出现错误退出"));
                        ExceptionUtil.uploadSentry("EP0512");
                    }

                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }
                });
            }
        }, !hideLoading);

    }

    /**
     * Read at each later check of hideLoading, so calling it while verify runs also skips the
     * dismissal in the wrapped callback.
     */
    public void setHideLoading(){
        hideLoading = true;
    }

    /**
     * this.callback is replaced on each call, so a second verify before the first finishes sends
     * both results to the newest caller.
     */
    public void verify(Callback callback) {
        this.callback = new Callback() {

            @Override
            public void onSuccess(CertificateService.CertificateStatus certificateStatus, AuthenticateInfo authenticateInfo) {
                if (!hideLoading) {
                    LoadingHandler.getInstance().dismissLoading(activity);
                }
                callback.onSuccess(certificateStatus, authenticateInfo);
            }


            @Override
            public void onError(int requestCode, Object error) {
                // Every failure passes through here, after the handler's ERROR case has already
                // uploaded its own code.
                ExceptionUtil.uploadSentry("EP0516");
                if (!hideLoading) {
                    LoadingHandler.getInstance().dismissLoading(activity);
                }
                callback.onError(requestCode, error);
            }
        };
        if (!hideLoading) {
            LoadingHandler.getInstance().showLoading(activity);
        }
        // Starts the chain at the core-factor step; the remaining steps follow through
        // verifyHandler messages.
        verifyHandler.sendMessage(Message.obtain(verifyHandler, GET_CORE_FACTOR));
    }

    // Runs the steps in order: core factor, server random, P1 signature, authentication.
    private final Handler verifyHandler = new Handler(Looper.getMainLooper()) {
        // Overloads the step callbacks use to post to this handler; arg1 carries the failing step
        // code and obj the response or exception, when there is one.
        private void sendMessage(int what) {
            sendMessage(Message.obtain(this, what));
        }

        private void sendMessage(int what, int arg1) {
            sendMessage(Message.obtain(this, what, arg1, 0));
        }

        private void sendMessage(int what, int arg1, Object obj) {
            sendMessage(Message.obtain(this, what, arg1, 0, obj));
        }

        // Runs on the main thread because the handler uses the main looper; the HKE initialisation
        // is handed to BackgroundDispatcher instead.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CORE_FACTOR:
                    // With a cached core factor only the HKE initialisation is needed; otherwise
                    // the core factor is fetched first.
                    if (coreFactorResp == null) {
                        new GetCoreFactorRequest(activity).start(new NetCallback<GetCoreFactorResp>() {
                            @Override
                            public boolean parseFailureBySelf(NewBaseResponse response) {
                                // Returning true marks the failure as handled here, and it is
                                // reported through ERROR with the response.
                                sendMessage(ERROR, GET_CORE_FACTOR, response);
                                return true;
                            }

                            @Override
                            public void success(FragmentActivity activity, GetCoreFactorResp resp) {
                                // A response without coreFactor ends the chain with ERROR and a
                                // null obj.
                                if (resp != null && resp.coreFactor != null) {
                                    BackgroundDispatcher.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            initializeHKEApi();
                                            sendMessage(GET_RANDOM_NUMBER);
                                        }
                                    });
                                } else {
                                    sendMessage(ERROR, GET_CORE_FACTOR);
                                }
                            }
                        }, false);
                    } else {
                        BackgroundDispatcher.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                initializeHKEApi();
                                sendMessage(GET_RANDOM_NUMBER);
                            }
                        });
                    }
                    break;
                case GET_RANDOM_NUMBER:
                    // The identity fields passed to the service all come from the static
                    // coreFactorResp.
                    if (coreFactorResp != null) {
                        ApiProxyManager.get().visit(IHKEService.class).requestHKEServerRandom(coreFactorResp.coreFactor.trueNameIndex,
                                coreFactorResp.coreFactor.idType, coreFactorResp.coreFactor.identityNoIndex,
                                coreFactorResp.coreFactor.phoneNoIndex, coreFactorResp.coreFactor.deviceId,
                                new IHKEService.Callback<String>() {
                                    @Override
                                    public void onError(Exception e) {
                                        sendMessage(ERROR, GET_RANDOM_NUMBER, e);
                                        ExceptionUtil.uploadSentry("EP0513_P");
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        // The random is kept for the next step, which sends it to
                                        // the server.
                                        randomNumber = s;
                                        sendMessage(GET_PONE_SIGN);
                                    }
                                });
                    }
                    break;
                case GET_PONE_SIGN:
                    JSONObject jo = new JsonBuilder().build();
                    LogicUtil.jsonPut(jo, "random", randomNumber);
                    HttpClient.startRequest("get_p_one_sign.htm", jo, false, activity, new NetCallback<GetPOneSignResp>() {
                        @Override
                        public boolean parseFailureBySelf(NewBaseResponse response) {
                            // Posts ERROR with the response, then leaves the handled flag to
                            // NetCallback's default.
                            sendMessage(ERROR, GET_PONE_SIGN, response);
                            return super.parseFailureBySelf(response);
                        }

                        @Override
                        public void success(FragmentActivity activity, GetPOneSignResp resp) {
                            if (resp != null) {
                                pOneSignResp = resp;
                                sendMessage(AUTHENTICATE);
                            } else {
                                sendMessage(ERROR, GET_PONE_SIGN);
                            }
                        }
                    }, false);
                    break;
                case AUTHENTICATE:
                    // pOneSignResp was set by the previous step before AUTHENTICATE was posted.
                    ApiProxyManager.get().visit(IHKEService.class).authenticateWithServerSignature(pOneSignResp.p1Sign, new IHKEService.Callback<AuthenticateInfo>() {
                        @Override
                        public void onError(Exception e) {
                            sendMessage(ERROR, AUTHENTICATE, e);
                            ExceptionUtil.uploadSentry("EP0514", e != null ? e.getMessage() : "");
                        }

                        @Override
                        public void onSuccess(AuthenticateInfo authenticateInfo) {
                            // A non-empty certificate list means ACTIVE; a null or empty list
                            // still counts as success, with NOTINSTALLED.
                            if (authenticateInfo.getCertificates() != null && authenticateInfo.getCertificates().size() > 0) {
                                callback.onSuccess(CertificateService.CertificateStatus.ACTIVE, authenticateInfo);
                            } else {
                                callback.onSuccess(CertificateService.CertificateStatus.NOTINSTALLED, authenticateInfo);
                            }
                        }
                    });
                    break;
                case ERROR:
                    // msg.arg1 becomes requestCode and msg.obj the error, which is a
                    // NewBaseResponse, an exception or null depending on the step.
                    ExceptionUtil.uploadSentry("EP0515");
                    callback.onError(msg.arg1, msg.obj);
                    break;
            }
        }
    };

    /**
     * Receives the result of verify; on error, requestCode is the code of the step that failed, 1
     * to 4.
     */
    public interface Callback {
        void onSuccess(CertificateService.CertificateStatus certificateStatus, AuthenticateInfo authenticateInfo);

        void onError(int requestCode, Object error);
    }
}
