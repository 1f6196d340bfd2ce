/*
 * Signs data with a CFCA HKE certificate reached through ApiProxyManager and IHKEService, and
 * keeps the install status cached locally through Utils. checkLocalInstalledCertificate answers
 * from the cached flag and, when nothing is cached, refreshes core factors from the server before
 * asking Utils.hasCa. signWithInstall chains that check, a YZTVerify identity check, install and
 * sign, so a certificate is only used after the server has confirmed it. install sends a supplied
 * or freshly downloaded certificate to confirm_install_certificate.htm before setting the local
 * flag. uninstall revokes on the server first and only then clears that flag.
 */
package com.netease.epay.sdk.rsa.cert;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IHKEService;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rsa.CertificateDataCollectBiz;
import com.netease.epay.sdk.rsa.GetCoreFactorRequest;
import com.netease.epay.sdk.rsa.RSAConstants;
import com.netease.epay.sdk.rsa.Utils;
import com.netease.epay.sdk.rsa.YZTVerify;
import com.netease.epay.sdk.rsa.model.ConfirmInstallCert;
import com.netease.epay.sdk.rsa.model.GetCoreFactorResp;

import java.util.HashMap;

import org.json.JSONObject;

public class HkeCertificateServiceImpl implements CertificateService{

    /**
     * YZTVerify.load() runs when the instance is built, so it has already happened before
     * signWithInstall creates any YZTVerify.
     */
    public HkeCertificateServiceImpl() {
        YZTVerify.load();
    }

    @Override
    public void checkLocalInstalledCertificate(Context context, Callback<CertificateStatus> callback) {
        // hasCaPlus works as a three-way cached value: 0 means nothing is cached, 1 maps to
        // ACTIVE, and any other nonzero value maps to NOTINSTALLED (this class writes 2). Both
        // nonzero cases answer at once, with no network call.
        int hasCaPlus = Utils.hasCaPlus(context);
        if(hasCaPlus != 0) {
            callback.onSuccess(hasCaPlus == 1 ? CertificateStatus.ACTIVE :CertificateStatus.NOTINSTALLED);
        }else{
            if (context instanceof FragmentActivity) {
                // The core-factor request needs a FragmentActivity host. The last argument passed
                // to start is true unless the host app is the Epay app itself.
                GetCoreFactorRequest request = new GetCoreFactorRequest((FragmentActivity) context);
                request.start(new NetCallback<GetCoreFactorResp>() {
                    @Override
                    public void success(FragmentActivity activity, GetCoreFactorResp resp) {

                        boolean hasCa = Utils.hasCa(context);
                        // The result is written to the cache as 1 or 2 only when
                        // RSAConstants.IDENTITY_NO_INDEX is non-empty; otherwise nothing is cached
                        // here.
                        if(!TextUtils.isEmpty(RSAConstants.IDENTITY_NO_INDEX)){
                            Utils.updateCaPlusStatus(context, hasCa ? 1 : 2);
                        }
                        callback.onSuccess(Utils.hasCa(context)? CertificateStatus.ACTIVE:CertificateStatus.NOTINSTALLED);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // The server's retcode and retdesc reach the caller unchanged. This
                        // override returns true instead of deferring to super.
                        callback.onError(response.retcode,response.retdesc);
                        return true;
                    }
                }, !AppUtils.isEpayApp(context));
            } else {
                // Any other Context cannot start the request, so it fails at once with FC1404 and
                // no network call.
                callback.onError("FC1404", "SDK内部出现错误退出");
            }
        }
    }

    @Override
    public void sign(Context context,String data,Callback<String> callback) {
        LogUtil.d("HkeService", "begin sign data...");
        // The cast assumes a FragmentActivity; any other Context throws ClassCastException before
        // loading is shown.
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        // Inside the H5c web view no native loading view is shown. Both callbacks below dismiss
        // loading before they report.
        if (!CertificateInstallHelper.isH5cWebView(fragmentActivity)) {
            LoadingHandler.getInstance().showLoading(fragmentActivity, "pay.htm");
        }
        ApiProxyManager.get().visit(IHKEService.class).sign(fragmentActivity,data, new IHKEService.Callback<String>() {
            @Override
            public void onError(Exception e) {
                LoadingHandler.getInstance().dismissLoading(fragmentActivity);
                // HKE errors keep their own code and message. Any other exception is reported
                // through ExceptionUtil under EP0510_P and mapped to FC1403.
                if (e instanceof IHKEService.HkeException) {
                    IHKEService.HkeException hkeException = (IHKEService.HkeException) e;
                    callback.onError(hkeException.getErrorCode(),hkeException.getMessage());
                } else {
                    ExceptionUtil.handleException(e, "EP0510_P");
                    callback.onError("FC1403", "SDK内部出现错误退出");
                }
            }

            @Override
            public void onSuccess(String result) {
                LoadingHandler.getInstance().dismissLoading(fragmentActivity);
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void signWithInstall(final Context context,final String data,final Callback<String> callback) {

        // The status check comes first, so an already active certificate goes straight to sign,
        // with no identity verification or install.
        checkLocalInstalledCertificate(context, new Callback<CertificateStatus>(){

            @Override
            public void onError(String code,String message) {
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(CertificateStatus status) {

                if (status == CertificateStatus.ACTIVE) {
                    sign(context, data ,callback);
                    return;
                }

                FragmentActivity activity = (FragmentActivity) context;
                // Outside the H5c web view, the installing progress is shown here and later
                // replaced by showInstallingSuccess inside install.
                if(!CertificateInstallHelper.isH5cWebView(activity)){
                    CertificateInstallHelper.showInstallingProgress(activity);
                }
                new YZTVerify(activity).verify(new YZTVerify.Callback() {
                    @Override
                    public void onSuccess(CertificateStatus status, AuthenticateInfo info) {
                        // ACTIVE with AuthenticateInfo passes the first certificate of its list to
                        // install, which skips the download; get(0) assumes the list is non-empty.
                        // ACTIVE with null info falls through to the last branch and ends in
                        // FC14A5.
                        if(status == CertificateStatus.ACTIVE && info != null){
                            install(activity, info.getCertificates().get(0), new Callback<Void>(){
                                @Override
                                public void onError(String code,String message) {
                                    callback.onError(code,message);
                                }
                                @Override
                                public void onSuccess(Void result) {
                                    sign(context,data,callback);
                                }
                            });
                        }else if(status == CertificateStatus.EXPIRED || status == CertificateStatus.NOTINSTALLED){
                            // Passing null makes install download a new certificate through
                            // IHKEService before it confirms with the server and signs.
                            install(activity, null, new Callback<Void>(){
                                @Override
                                public void onError(String code,String message) {
                                    callback.onError(code,message);
                                }
                                @Override
                                public void onSuccess(Void result) {
                                    sign(context,data,callback);
                                }
                            });
                        }else{
                            // Any other status, including ACTIVE without info, is reported to
                            // Sentry as EP0509.
                            ExceptionUtil.uploadSentry("EP0509");
                            callback.onError("FC14A5", "SDK内部出现错误退出");
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object detail) {
                        // Every verification failure becomes FC14A4; errorCode and detail are not
                        // passed on.
                        callback.onError("FC14A4", "SDK内部出现错误退出");
                    }
                });

            }
        });
    }

    @Override
    public void uninstall(Context context,Callback<Boolean> callback){
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        // Core factors are refreshed before revoke_certificate.htm is called. A failure at either
        // step reaches callback.onError with the server's code.
        GetCoreFactorRequest request = new GetCoreFactorRequest(fragmentActivity);
        request.start(new NetCallback<GetCoreFactorResp>() {
            @Override
            public void success(FragmentActivity activity, GetCoreFactorResp resp) {

                HttpClient.startRequest("revoke_certificate.htm", new JsonBuilder().build(), false, fragmentActivity, new NetCallback() {

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                        super.onUnhandledFail(activity, response);
                        HashMap<String, String> tips = new HashMap<>();
                        tips.put("result", "fail");
                        // A null response records an empty resultdesc in the fail event.
                        tips.put("resultdesc", response != null ? response.retdesc : "");
                        DATrackUtil.trackEvent("confirmDel", "certificateManage", "PcertificateManage", tips);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // callback.onError is called before the super result is returned, so the
                        // caller is told whatever the default handling does next.
                        callback.onError(response.retcode, response.retdesc);
                        return super.parseFailureBySelf(response);
                    }

                    @Override
                    public void success(FragmentActivity activity, Object response) {
                        // The local flag is cleared only after the server has confirmed the
                        // revoke.
                        Utils.updateCaStatus(fragmentActivity, false);
                        DATrackUtil.trackEvent("confirmDel", "certificateManage", "PcertificateManage", null);
                        callback.onSuccess(true);
                    }
                }, false);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                callback.onError(response.retcode,response.retdesc);
                return true;
            }
        },false);
    }

    /**
     * Confirms a certificate with the server and, on success, marks it installed locally.
     * installCallback receives either the server's failure, FC14A6 when the download fails, or
     * success after a delayed UI step.
     */
    final void install(FragmentActivity activity,CFCACertificate certificate,final Callback<Void> installCallback) {

        // Read once. Its negation is passed as the last argument of the confirm request.
        boolean h5cWebView = CertificateInstallHelper.isH5cWebView(activity);

        final IHKEService.Callback<CFCACertificate> certificateCallback = new IHKEService.Callback<CFCACertificate>() {

            @Override
            public void onError(Exception e) {
                // A null exception records an empty resultdesc.
                String errMsg = e != null ? e.getMessage() : "";

                HashMap<String, String> tips = new HashMap<>();
                tips.put("result", "fail");
                tips.put("resultdesc", errMsg);
                DATrackUtil.trackEvent("getCertificateInstallStatus", "certificateManage", "PCertificateResult", tips);

                // The caller is notified before the CERTIFICATE_VERIFY record with result FAILED
                // is sent.
                installCallback.onError("FC14A6", "SDK内部出现错误退出");

                CertificateDataCollectBiz bottomDataCollectBiz = new CertificateDataCollectBiz("CERTIFICATE_VERIFY", new DataCollectBiz.DataProvider() {
                    @Override
                    public JSONObject provideData() {

                        JSONObject extras = new JSONObject();
                        LogicUtil.jsonPut(extras, "accountId", BaseData.getBus().accountId);
                        LogicUtil.jsonPut(extras, "certProvider", BaseData.getCertificateProvider());
                        LogicUtil.jsonPut(extras, "result", "FAILED");
                        return extras;
                    }
                });
                bottomDataCollectBiz.execute(activity);
            }

            @Override
            public void onSuccess(CFCACertificate result) {
                // 保存CA证书返回SN
                JSONObject requestBody = new JsonBuilder().build();
                // certSN goes both at the top level and inside certJsonInfo. notAfter and
                // notBefore are sent as epoch milliseconds through Date.getTime.
                LogicUtil.jsonPut(requestBody, "certSN", result.getSerialNumber());

                JSONObject certJsonInfo = new JSONObject();
                LogicUtil.jsonPut(certJsonInfo, "certSN", result.getSerialNumber());
                LogicUtil.jsonPut(certJsonInfo, "issuerDN", result.getIssuerDN());
                LogicUtil.jsonPut(certJsonInfo, "notAfter", result.getNotAfter().getTime());
                LogicUtil.jsonPut(certJsonInfo, "notBefore", result.getNotBefore().getTime());
                LogicUtil.jsonPut(certJsonInfo, "subjectCN", result.getSubjectCN());
                LogicUtil.jsonPut(certJsonInfo, "subjectDN", result.getSubjectDN());
                LogicUtil.jsonPut(requestBody, "certJsonInfo", certJsonInfo);
                // Every confirmation sent from here marks the install as silent.
                LogicUtil.jsonPut(requestBody, "silentInstallCert", true);

                HttpClient.startRequest("confirm_install_certificate.htm", requestBody, false, activity, new NetCallback<ConfirmInstallCert>(){

                    @Override
                    public void onResponseArrived() {
                        // needToastError is turned off before the inherited handler runs. Failures
                        // reach the user through installCallback instead.
                        needToastError = false;
                        super.onResponseArrived();
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {

                        CertificateDataCollectBiz bottomDataCollectBiz = new CertificateDataCollectBiz("CERTIFICATE_VERIFY", new DataCollectBiz.DataProvider() {
                            @Override
                            public JSONObject provideData() {

                                JSONObject extras = new JSONObject();
                                LogicUtil.jsonPut(extras, "accountId", BaseData.getBus().accountId);
                                LogicUtil.jsonPut(extras, "certProvider", BaseData.getCertificateProvider());
                                LogicUtil.jsonPut(extras, "result", "FAILED");
                                LogicUtil.jsonPut(extras, "errorMsg", response.retdesc);
                                LogicUtil.jsonPut(extras, "errorCode", response.retcode);
                                return extras;
                            }
                        });
                        bottomDataCollectBiz.execute(activity);
                        // The CERTIFICATE_VERIFY record carries the server's code and message, and
                        // the same pair is passed to the caller unchanged.
                        installCallback.onError(response.retcode,response.retdesc);
                        return super.parseFailureBySelf(response);
                    }

                    @Override
                    public void success(FragmentActivity activity, ConfirmInstallCert response) {
                        // The local flag is set before the success UI, so a status check made from
                        // the callback already sees the certificate as installed.
                        Utils.updateCaStatus(activity,true);
                        CertificateInstallHelper.showInstallingSuccess(activity);
                        // After 500 ms, loading is dismissed at once. installCallback.onSuccess is
                        // then posted as a further UI task, so it runs after the dismissal. In
                        // signWithInstall that callback calls sign, which may show its own loading
                        // view.
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                LoadingHandler.getInstance().dismissRightNow(activity);
                                UIDispatcher.runOnUiThread(null, new Runnable() {
                                    @Override
                                    public void run() {
                                        installCallback.onSuccess(null);
                                    }
                                });
                            }
                        }, 500);
                        // The SUCCESS record is sent right away, before the delayed callback
                        // fires.
                        CertificateDataCollectBiz bottomDataCollectBiz = new CertificateDataCollectBiz("CERTIFICATE_VERIFY", new DataCollectBiz.DataProvider() {
                            @Override
                            public JSONObject provideData() {

                                JSONObject extras = new JSONObject();
                                LogicUtil.jsonPut(extras, "accountId", BaseData.getBus().accountId);
                                LogicUtil.jsonPut(extras, "certProvider", BaseData.getCertificateProvider());
                                LogicUtil.jsonPut(extras, "result", "SUCCESS");
                                return extras;
                            }
                        });
                        bottomDataCollectBiz.execute(activity);
                    }
                }, !h5cWebView);
            }
        };


        // A supplied certificate skips the download and is confirmed straight away on the calling
        // thread. The same callback handles both sources.
        if(certificate != null){
            certificateCallback.onSuccess(certificate);
            return;
        }

        ApiProxyManager.get().visit(IHKEService.class).downloadCertificate(certificateCallback);
    }

}
