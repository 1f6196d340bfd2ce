/*
 * Routes a certificate request from its JSON params to one of five actions chosen by businessType:
 * open the management screen, sign data, report whether an active certificate exists, install then
 * sign, or uninstall. The constructor reads the type and sign data and gets the certificate
 * service; start then sets the global certificate kind and dispatches. Each service callback turns
 * its outcome into a BaseEvent for deal. deal clears shared verification state, exits through the
 * callback or the SDK, and restores the sub-business type that start saved, so start must run
 * before deal.
 */
package com.netease.epay.sdk.rsa;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.rsa.cert.CertificateService;
import com.netease.epay.sdk.rsa.cert.CertificateServiceFactory;
import com.netease.epay.sdk.rsa.epay_certificate.BouncyCastleHelper;
import com.netease.epay.sdk.rsa.epay_certificate.CertificateManager;
import com.netease.epay.sdk.rsa.ui.ManageRSAActivity;

import org.json.JSONObject;

/**
 * 负责处理证书UI 及管理
 *
 */
public class ManageRSAController extends BaseController {
    /**
     * Fetched once from the factory in the constructor; every process method checks it for null
     * and reports an error, or for the check type a missing certificate.
     */
    private final CertificateService certificateService;
    /**
     * Payload to sign; it stays null unless businessType is 1 or 3, and optString gives an empty
     * string rather than null when the key is absent.
     */
    private String signData;
    /**
     * 0：进入证书管理UI
     * 1：签名
     * 2：检查是否存在证书
     * 3：安装+签名
     * 4：卸载证书
     */
    private int businessType = 0;


    @Keep
    public ManageRSAController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        if (params != null) {
            // A missing key defaults to 0, which opens the management screen; with null params the
            // field initializer also leaves it at 0.
            businessType = params.optInt("businessType", 0);
            if (businessType == 1 || businessType == 3) {
                // Sign data is read only for the two signing types (1 and 3); other types leave it
                // null.
                signData = params.optString("pay_rca_sign_data");
            }
        }
        certificateService = CertificateServiceFactory.getService();
    }


    @Override
    @Keep
    public void start(Context context) {
        // 备份
        backupBizType = BaseData.subBizType;
        // 默认使用CFCA证书
        BaseData.subBizType = "cfcaCertificate";
        // A local Netease certificate overrides the CFCA default, and BouncyCastle is initialized
        // only in that case.
        if (CertificateManager.getInstance().hasNeteaseCertificate()) {
            // 本地存在网易证书，初始化 BouncyCastle 方便后面调用
            BaseData.subBizType = "neteaseCertificate";
            BouncyCastleHelper.initialize();
        }
        switch (businessType) {
            // 用户主动发起证书管理
            case 0:
                if (TextUtils.isEmpty(BaseData.certificateProvider)) {
                    // 异常：业务类型为0，但是certificateProvider为空 返回异常
                    deal(new BaseEvent("FC1403", "SDK内部出现错误退出"));
                } else {
                    // This path sends nothing to deal, so subBizType is not restored by this
                    // method.
                    context.startActivity(new Intent(context, ManageRSAActivity.class));
                }
                break;
            case 1:
                // 签名
                if (!TextUtils.isEmpty(signData)) {
                    processSignData(context);
                } else {
                    deal(new BaseEvent("FC1403", "SDK内部出现错误退出"));
                }
                break;
            case 2:
                processCheckCA(context);
                break;
            case 3:
                // 安装+签名
                processSignWithInstall(context);
                break;
            case 4:
                // 卸载证书
                processUninstall(context);
                break;
            default:
                // An unknown type, for example 7, is reported to Sentry and then ends the flow
                // with FC14A7 and the type in the message.
                ExceptionUtil.uploadSentry("EP0511");
                deal(new BaseEvent("FC14A7", "未识别的业务类型：" + businessType));
                break;
        }
    }

    /**
     * 签名
     */
    private void processSignData(Context context) {
        if (certificateService != null) {
            // Both branches end in deal: success wraps the signature under pay_rca_sign_data with
            // code 000000, and failure passes the service's code and message through unchanged.
            certificateService.sign(context, signData, new CertificateService.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    callBackSignData(result);
                }

                @Override
                public void onError(String code, String msg) {
                    BaseEvent baseEvent = new BaseEvent(code, msg);
                    deal(baseEvent);
                }
            });
        } else {
            deal(new BaseEvent("FC1403", "SDK内部出现错误退出"));
        }
    }

    /**
     * 触发安装+签名
     */
    private void processSignWithInstall(Context context) {
        if (certificateService != null) {
            // Results are reported the same way as plain signing; a missing service gives FC14AB
            // with the type, e.g. "certificateService 为空： 3".
            certificateService.signWithInstall(context, signData, new CertificateService.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    callBackSignData(result);
                }

                @Override
                public void onError(String code, String msg) {
                    BaseEvent baseEvent = new BaseEvent(code, msg);
                    deal(baseEvent);
                }
            });
        } else {
            deal(new BaseEvent("FC14AB", "certificateService 为空： " + businessType));
        }
    }

    /**
     * 检查是否存在证书
     */
    private void processCheckCA(Context context) {
        if (certificateService != null) {
            // Every outcome reports success "000000"; only a status of ACTIVE gives rsa_has_ca
            // true.
            certificateService.checkLocalInstalledCertificate(context, new CertificateService.Callback<CertificateService.CertificateStatus>() {
                @Override
                public void onSuccess(CertificateService.CertificateStatus result) {
                    // Any status other than ACTIVE, including null, counts as not installed.
                    if (result != CertificateService.CertificateStatus.ACTIVE) {
                        callCheckCaBack(false);
                    } else {
                        callCheckCaBack(true);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // 此时等同未安装
                    callCheckCaBack(false);
                }
            });
        } else {
            // 服务为空等同未安装
            callCheckCaBack(false);
        }
    }

    /**
     * 卸载证书
     */
    private void processUninstall(Context context) {
        if (certificateService != null) {
            certificateService.uninstall(context, new CertificateService.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The data object stays empty on both outcomes; only the code tells the caller
                    // whether removal succeeded.
                    JSONObject dataObj = new JSONObject();
                    // A false result becomes "FC14A9"; the empty data object is still attached.
                    BaseEvent baseEvent = new BaseEvent(result ? "000000" : "FC14A9", null);
                    baseEvent.obj = dataObj;
                    deal(baseEvent);
                }

                @Override
                public void onError(String code, String msg) {
                    JSONObject dataObj = new JSONObject();
                    // Service errors keep their own code and message but still carry an empty data
                    // object, so the callback gets non-null params here.
                    BaseEvent baseEvent = new BaseEvent(code, msg);
                    baseEvent.obj = dataObj;
                    deal(baseEvent);
                }
            });
        } else {
            deal(new BaseEvent("FC14AB", "certificateService 为空： " + businessType));
        }
    }

    /**
     * 回调给外部，检查是否安装证书
     */
    private void callCheckCaBack(boolean hasCa) {
        JSONObject dataObj = new JSONObject();
        // For example, hasCa false yields {"rsa_has_ca":false} with code 000000, so callers must
        // read the flag rather than the code.
        LogicUtil.jsonPut(dataObj, "rsa_has_ca", hasCa);
        BaseEvent baseEvent = new BaseEvent("000000", null);
        baseEvent.obj = dataObj;
        deal(baseEvent);
    }

    /**
     * 回调给外部，签名结果
     */
    private void callBackSignData(String signResult) {
        JSONObject dataObj = new JSONObject();
        // The signature is stored under the same key that the constructor read the input data
        // from.
        LogicUtil.jsonPut(dataObj, "pay_rca_sign_data", signResult);
        BaseEvent baseEvent = new BaseEvent("000000", null);
        baseEvent.obj = dataObj;
        deal(baseEvent);
    }

    @Override
    public void deal(BaseEvent baseEvent) {
        // 退出时清理与coreFactor相关的数据
        YZTVerify.coreFactorResp = null;
        RSAConstants.IDENTITY_NO_INDEX = null;
        if (callback == null) {
            // With no callback, the SDK exits directly with the event and its code.
            exitSDK(baseEvent);
        } else {
            // The callback gets data only when obj is a JSONObject; otherwise its params are null.
            if (baseEvent.obj instanceof JSONObject) {
                // The subBizType restore below runs after either exit path, so the certificate
                // kind set in start does not outlive this controller's result.
                exitByCallBack(new ControllerResult(baseEvent.code, baseEvent.msg, (JSONObject) baseEvent.obj, baseEvent.activity));
            } else {
                exitByCallBack(new ControllerResult(baseEvent.code, baseEvent.msg, null, baseEvent.activity));
            }
        }
        // 恢复业务类型设置到备份
        BaseData.subBizType = backupBizType;
    }
}
