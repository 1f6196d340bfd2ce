/*
 * Runs a two-sided card recognition session: it starts the double-side camera UI, sends each
 * captured image as a signed JSON POST, parses the response, and turns it into a success, retry or
 * failure callback on a listener. All session state lives in fields of the one object: the token,
 * the per-side results and images, the warning count and the two dialogs. resetData clears that
 * state at the start of a session, and resetCurrentSide clears one side before a retry. Control
 * runs from startProcessMode to sdkDoubleSideListener.onProcessSucceed, then sendOcrRequest, then
 * decodeResult and onSideResult, and ends in notifySucceed or handleRetry, with notifyFailed
 * closing failed sessions. startConfig must be assigned before startProcessMode or any result or
 * dialog method runs, since all of them dereference it.
 */
package com.tencent.ocr.sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.could.component.common.ai.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.could.component.common.ai.net.HttpMethod;
import com.tencent.could.component.common.ai.net.TXCHttp;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.clip.ActionCallback;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.DoubleSideConfig;
import com.tencent.ocr.sdk.common.ISDKDoubleSideListener;
import com.tencent.ocr.sdk.common.ISdkOcrProcessModeListener;
import com.tencent.ocr.sdk.common.OcrSDKKitBase;
import com.tencent.ocr.sdk.common.OcrSdkConfig;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.component.FilterState;
import com.tencent.ocr.sdk.entity.OcrModeReq;
import com.tencent.ocr.sdk.entity.OcrProcessModeError;
import com.tencent.ocr.sdk.entity.OcrProcessModeResult;
import com.tencent.ocr.sdk.entity.OcrProcessStartConfig;
import com.tencent.ocr.sdk.enums.OcrProcessType;
import com.tencent.ocr.sdk.manager.ProcessModeCallback;
import com.tencent.ocr.sdk.utils.OcrLogger;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR流程化帮助类
 */
public class OcrProcessModeHelper {
    private static final String TAG = "OcrProcessModeHelper";

    public OcrProcessModeHelper() {}
    /**
     * Class-holder idiom: the shared instance is built when InstanceHolder is first initialized.
     * The constructor stays public, so separate instances are possible, but onCancelClick reads
     * its cancel text through this shared instance.
     */
    public static final class InstanceHolder {
        public static final OcrProcessModeHelper instance = new OcrProcessModeHelper();
    }

    /**
     * Volatile because network and UI callbacks read it from other threads. notifyFailed always
     * clears it, and notifySucceed clears it on full success, so each session delivers at most one
     * terminal callback.
     */
    public volatile ISdkOcrProcessModeListener listener;
    /**
     * Held weakly so the helper does not keep an Activity alive. startProcessMode prefers it over
     * its argument, and getResources and getErrorMessage use it as the last context fallback.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Copied from startConfig at the start of each session. It is sent in every request body,
     * appended to the signature source, and echoed in every success and error object.
     */
    public String ocrToken = "";
    /**
     * Raw OCRResult JSON for each side, written by onSideResult. It is kept even when warnings
     * follow, and resetCurrentSide or a later result overwrites it.
     */
    public String frontResult = "";
    public String backResult = "";
    /**
     * Base64 images taken from the double-side listener before each request. notifySucceed returns
     * them, and notifyFailed returns them only when asked to.
     */
    public String frontImage = "";
    public String backImage = "";
    /**
     * Counts the warnings since the last clean side result. handleRetry compares it with
     * getWarnRetryTimes() to choose between another retry prompt and ending the flow.
     */
    public int warnCount = 0;
    /**
     * Retry dialog, created lazily by showWarnDialog and reused until resetData drops the
     * reference.
     */
    public FilterState retryDialog = null;
    public Dialog exitDialog = null;
    /**
     * Set by onExitClick so the delayed exit runnable in showErrorDialog does not report the same
     * failure a second time.
     */
    public boolean exitClicked = false;
    /**
     * Session settings such as token, process type, retry limits, delays and dialog flags. Nothing
     * in this class checks it for null.
     */
    public OcrProcessStartConfig startConfig;

    /**
     * Maps server and SDK error codes to localized messages; getErrorMessage falls back to the raw
     * message for any key not listed.
     */
    public Map<String, Integer> errorCodeToResId = new HashMap<>();
    {
        // Keys must match the incoming code string exactly. There is no prefix fallback, so a code
        // such as "FailedOperation.Other" gets no entry from the plain "FailedOperation" key.
        errorCodeToResId.put("FailedOperation.CardSideError", R.string.txy_ocr_mode_xm_failedoperation_cardsideerror);
        errorCodeToResId.put("FailedOperation.DownLoadError", R.string.txy_ocr_mode_xm_failedoperation_downloaderror);
        errorCodeToResId.put("FailedOperation.EmptyImageError", R.string.txy_ocr_mode_xm_failedoperation_emptyimageerror);
        errorCodeToResId.put("FailedOperation.IdCardInfoIllegal", R.string.txy_ocr_mode_xm_failedoperation_idcardinfoillegal);
        errorCodeToResId.put("FailedOperation.IdCardTooSmall", R.string.txy_ocr_mode_xm_failedoperation_idcardtoosmall);
        errorCodeToResId.put("FailedOperation.ImageBlur", R.string.txy_ocr_mode_xm_failedoperation_imageblur);
        errorCodeToResId.put("FailedOperation.ImageDecodeFailed", R.string.txy_ocr_mode_xm_failedoperation_imagedecodefailed);
        errorCodeToResId.put("FailedOperation.ImageNoIdCard", R.string.txy_ocr_mode_xm_failedoperation_imagenoidcard);
        errorCodeToResId.put("FailedOperation.ImageSizeTooLarge", R.string.txy_ocr_mode_xm_failedoperation_imagesizetoolarge);
        errorCodeToResId.put("FailedOperation.MultiCardError", R.string.txy_ocr_mode_xm_failedoperation_multicarderror);
        errorCodeToResId.put("FailedOperation.OcrFailed", R.string.txy_ocr_mode_xm_failedoperation_ocrfailed);
        errorCodeToResId.put("FailedOperation.UnKnowError", R.string.txy_ocr_mode_xm_failedoperation_unknowerror);
        errorCodeToResId.put("FailedOperation.UnOpenError", R.string.txy_ocr_mode_xm_failedoperation_unopenerror);
        errorCodeToResId.put("InvalidParameter.ConfigFormatError", R.string.txy_ocr_mode_xm_invalidparameter_configformaterror);
        errorCodeToResId.put("InvalidParameterValue.InvalidParameterValueLimit", R.string.txy_ocr_mode_xm_invalidparametervalue_invalidparametervaluelimit);
        errorCodeToResId.put("LimitExceeded.TooLargeFileError", R.string.txy_ocr_mode_xm_limitexceeded_toolargefileerror);
        errorCodeToResId.put("ResourceUnavailable.InArrears", R.string.txy_ocr_mode_xm_resourceunavailable_inarrears);
        errorCodeToResId.put("ResourceUnavailable.ResourcePackageRunOut", R.string.txy_ocr_mode_xm_resourceunavailable_resourcepackagerunout);
        errorCodeToResId.put("ResourcesSoldOut.ChargeStatusException", R.string.txy_ocr_mode_xm_resourcessoldout_chargestatusexception);
        errorCodeToResId.put("UnsupportedOperation", R.string.txy_ocr_mode_xm_unsupportedoperation);
        errorCodeToResId.put("ResourceInUse", R.string.txy_ocr_mode_xm_resourceinuse);
        errorCodeToResId.put("InternalError", R.string.txy_ocr_mode_xm_internalerror);
        errorCodeToResId.put("RequestLimitExceeded", R.string.txy_ocr_mode_xm_requestlimitexceeded);
        errorCodeToResId.put("AuthFailure.SecretIdNotFound", R.string.txy_ocr_mode_xm_authfailure_secretidnotfound);
        errorCodeToResId.put("LimitExceeded", R.string.txy_ocr_mode_xm_limitexceeded);
        errorCodeToResId.put("NoSuchVersion", R.string.txy_ocr_mode_xm_nosuchversion);
        errorCodeToResId.put("ResourceNotFound", R.string.txy_ocr_mode_xm_resourcenotfound);
        errorCodeToResId.put("AuthFailure.SignatureFailure", R.string.txy_ocr_mode_xm_authfailure_signaturefailure);
        errorCodeToResId.put("AuthFailure.SignatureExpire", R.string.txy_ocr_mode_xm_authfailure_signatureexpire);
        errorCodeToResId.put("UnsupportedRegion", R.string.txy_ocr_mode_xm_unsupportedregion);
        errorCodeToResId.put("UnauthorizedOperation", R.string.txy_ocr_mode_xm_unauthorizedoperation);
        errorCodeToResId.put("InvalidParameter", R.string.txy_ocr_mode_xm_invalidparameter);
        errorCodeToResId.put("ResourceUnavailable", R.string.txy_ocr_mode_xm_resourceunavailable);
        errorCodeToResId.put("AuthFailure.MFAFailure", R.string.txy_ocr_mode_xm_authfailure_mfafailure);
        errorCodeToResId.put("AuthFailure.UnauthorizedOperation", R.string.txy_ocr_mode_xm_authfailure_unauthorizedoperation);
        errorCodeToResId.put("AuthFailure.InvalidSecretId", R.string.txy_ocr_mode_xm_authfailure_invalidsecretid);
        errorCodeToResId.put("AuthFailure.TokenFailure", R.string.txy_ocr_mode_xm_authfailure_tokenfailure);
        errorCodeToResId.put("DryRunOperation", R.string.txy_ocr_mode_xm_dryrunoperation);
        errorCodeToResId.put("FailedOperation", R.string.txy_ocr_mode_xm_failedoperation);
        errorCodeToResId.put("UnknownParameter", R.string.txy_ocr_mode_xm_unknownparameter);
        errorCodeToResId.put("UnsupportedProtocol", R.string.txy_ocr_mode_xm_unsupportedprotocol);
        errorCodeToResId.put("InvalidParameterValue", R.string.txy_ocr_mode_xm_invalidparametervalue);
        errorCodeToResId.put("InvalidAction", R.string.txy_ocr_mode_xm_invalidaction);
        errorCodeToResId.put("MissingParameter", R.string.txy_ocr_mode_xm_missingparameter);
        errorCodeToResId.put("ResourceInsufficient", R.string.txy_ocr_mode_xm_resourceinsufficient);
        errorCodeToResId.put("FailedOperation.ArrearsError", R.string.txy_ocr_mode_xm_failedoperation_arrearserror);
        errorCodeToResId.put("FailedOperation.CountLimitError", R.string.txy_ocr_mode_xm_failedoperation_countlimiterror);
        errorCodeToResId.put("FailedOperation.DetectFailed", R.string.txy_ocr_mode_xm_failedoperation_detectfailed);
        errorCodeToResId.put("FailedOperation.EngineRecognizeTimeout", R.string.txy_ocr_mode_xm_failedoperation_enginerecognizetimeout);
        errorCodeToResId.put("FailedOperation.ImageNoBusinessCard", R.string.txy_ocr_mode_xm_failedoperation_imagenobusinesscard);
        errorCodeToResId.put("FailedOperation.ImageNoText", R.string.txy_ocr_mode_xm_failedoperation_imagenotext);
        errorCodeToResId.put("FailedOperation.InvoiceMismatch", R.string.txy_ocr_mode_xm_failedoperation_invoicemismatch);
        errorCodeToResId.put("FailedOperation.LanguageNotSupport", R.string.txy_ocr_mode_xm_failedoperation_languagenotsupport);
        errorCodeToResId.put("InvalidParameter.EngineImageDecodeFailed", R.string.txy_ocr_mode_xm_invalidparameter_engineimagedecodefailed);
        errorCodeToResId.put("InvalidParameter.InvalidGTINError", R.string.txy_ocr_mode_xm_invalidparameter_invalidgtinerror);
        errorCodeToResId.put("ResourceNotFound.NoInvoice", R.string.txy_ocr_mode_xm_resourcenotfound_noinvoice);
        errorCodeToResId.put("OcrSdk.UserCancelOcr", R.string.txy_ocr_mode_xm_ocrsdk_usercancelocr);
        errorCodeToResId.put("OcrSdk.InnerOcrError", R.string.txy_ocr_mode_xm_ocrsdk_innerocrerror);
        errorCodeToResId.put("OcrSdk.CallInitFirst", R.string.txy_ocr_mode_xm_ocrsdk_callinitfirst);
        errorCodeToResId.put("OcrSdk.InnerOcrErrorClipError", R.string.txy_ocr_mode_xm_ocrsdk_innerocrerrorcliperror);
        errorCodeToResId.put("OcrSdk.PermissionError", R.string.txy_ocr_mode_xm_ocrsdk_permissionerror);
        errorCodeToResId.put("OcrSdk.PermissionError_GoSetting", R.string.txy_ocr_mode_xm_ocrsdk_permissionerror_gosetting);
        errorCodeToResId.put("OcrSdk.AutoModeTimeOut", R.string.txy_ocr_mode_xm_ocrsdk_automodetimeout);
        errorCodeToResId.put("OcrSDK.CheckOcrTyp", R.string.txy_ocr_mode_xm_ocrsdk_checkocrtyp);
        errorCodeToResId.put("OcrSdk.ParamCheckError", R.string.txy_ocr_mode_xm_ocrsdk_paramcheckerror);
        errorCodeToResId.put("OcrSdk.WarnErrorManyTimes", R.string.txy_ocr_mode_xm_ocrsdk_warnerrormanytimes);

        // These warning names are looked up like any other key. getWarnMessage picks its texts
        // from numeric warn codes instead and does not use them.
        errorCodeToResId.put("CopyWarn", R.string.txy_ocr_mode_xm_copywarn);
        errorCodeToResId.put("BorderCheckWarn", R.string.txy_ocr_mode_xm_bordercheckwarn);
        errorCodeToResId.put("ReshootWarn", R.string.txy_ocr_mode_xm_reshootwarn);
        errorCodeToResId.put("DetectPsWarn", R.string.txy_ocr_mode_xm_detectpswarn);
        errorCodeToResId.put("TempIdWarn", R.string.txy_ocr_mode_xm_tempidwarn);
    }

    /**
     * 开始OCR拍摄
     * @param activity 未保存Activity时使用的Activity
     */
    public void startProcessMode(Activity activity) {
        // A previously stored Activity takes precedence over the argument, which is used only when
        // none is stored or it has been collected.
        Activity savedActivity = null;
        if (activityRef != null) {
            savedActivity = activityRef.get();
        }
        if (savedActivity != null) {
            activity = savedActivity;
        }
        // Reset must come before the token is read, because resetData clears ocrToken.
        resetData();
        // The token comes from the start config, not from the caller, so startConfig must already
        // hold the session token.
        ocrToken = startConfig.getOcrToken();
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "realStartOcrProcessMode");
        }

        // Only ID_CARD sets explicit front and back types. Any other process type leaves
        // DoubleSideConfig at its own defaults.
        OcrProcessType ocrType = startConfig.getOcrProcessType();
        DoubleSideConfig doubleSideConfig = new DoubleSideConfig();
        if (ocrType == OcrProcessType.ID_CARD) {
            doubleSideConfig.setFirstType(OcrType.IDCardOCR_FRONT);
            doubleSideConfig.setSecondType(OcrType.IDCardOCR_BACK);
        }
        // Token mode is switched on and the kit's own dialog is turned off, because this helper
        // shows its own retry and exit dialogs.
        doubleSideConfig.setOcrTokenMode(true);
        doubleSideConfig.setShowDialog(false);
        // A non-null UI config from startConfig is changed in place, so the defaults below are
        // written into the caller's object.
        CustomConfigUi customConfigUi = startConfig.getCustomConfigUi();
        if (customConfigUi == null) {
            customConfigUi = new CustomConfigUi();
        }
        // -2 is the "not set" value for these fields; getColor also returns -2 when no Resources
        // are available, so the default can stay unset.
        if (customConfigUi.getWarnErrorTextColor() == -2) {
            // For example, a caller that left only the warn text colour at -2 gets the warn colour
            // resource here, while its other colours stay as configured.
            customConfigUi.setWarnErrorTextColor(getColor(R.color.txy_ocr_pro_mode_warn));
        }
        if (customConfigUi.getSuccessRemindTextColor() == -2) {
            customConfigUi.setSuccessRemindTextColor(getColor(R.color.txy_ocr_pro_mode_success));
        }
        if (customConfigUi.getCardFrameColor() == -2) {
            customConfigUi.setCardFrameColor(getColor(R.color.txy_ocr_pro_mode_success));
        }
        if (customConfigUi.getCardFrameDefaultColor() == -2) {
            customConfigUi.setCardFrameDefaultColor(getColor(R.color.txy_ocr_pro_mode_default));
        }
        if (customConfigUi.getPortraitLayoutResId() == -2) {
            customConfigUi.setPortraitLayoutResId(R.layout.txy_public_ocr_detect_fragment);
        }
        if (customConfigUi.getLandscapeLayoutResId() == -2) {
            customConfigUi.setLandscapeLayoutResId(R.layout.txy_public_ocr_detect_hor_fragment);
        }
        // The title bar is always hidden in this mode, whatever the caller configured.
        customConfigUi.setShowTitleBar(false);
        // sdkDoubleSideListener receives every capture result and failure from this UI. That is
        // where images enter the request path.
        OcrSDKKitBase.getInstance().startDoubleSideOcr(activity,doubleSideConfig,
                customConfigUi,
                false, sdkDoubleSideListener);
        // Installed after the UI starts; the callback overrides nothing.
        OcrSdkConfig.InstanceHolder.instance.processModeCallback = new ProcessModeCallback() {};
    }

    public final void showErrorDialog(String message) {
        // The dialog binds to the kit's current Activity, not to activityRef, so a screen showing
        // the camera is required.
        Activity activity = OcrSDKKitBase.getInstance().getCurrentActivity();
        if (activity != null && startConfig.isShowWarnDialog()) {
            // The exit dialog is built once per session and reused; resetData clears it so a new
            // session builds a fresh one with the current Activity.
            if (exitDialog == null) {
                boolean isLandscape = false;
                // Orientation comes from the global UI config in OcrSdkConfig, which can differ
                // from the config object built in startProcessMode.
                CustomConfigUi customConfigUi = OcrSdkConfig.InstanceHolder.instance.customConfigUi;
                if(null != customConfigUi) {
                    isLandscape = customConfigUi.isLandscape();
                }
                String negative = getStringById(R.string.txy_ocr_mode_warn_dialog_title);
                String positive = getStringById(R.string.txy_ocr_mode_warn_dialog_title_exit);
                // Only the exit callback acts; the other callback only logs. In both branches the
                // dialog therefore ends the session, by button or by timer.
                exitDialog = ActionCallback.createDialog(activity, negative,message,positive,positive,
                        isLandscape,true, true,
                        OcrProcessModeHelper::onOtherClick, this::onExitClick); }
            OcrSDKKitBase.getInstance().showDialogInMainThread(exitDialog);
            // The timer is posted every time the dialog is shown and ends the flow with
            // WarnErrorManyTimes unless the exit button was pressed first, so the dialog closes
            // itself after getOcrWarnExitTime() ms.
            OcrSDKKitBase.getInstance().postEventRunnable(new Runnable() {
                @Override
                public void run() {
                    // Once the exit button has been pressed, onExitClick has already reported and
                    // cleared the listener. Skipping here avoids a second closeAllUi and error
                    // report.
                    if (!exitClicked) {
                        OcrSDKKitBase.getInstance().localDialogDismiss(exitDialog);
                        reportErrorCode("OcrSdk.WarnErrorManyTimes", "OcrSdk.WarnErrorManyTimes", true);
                    }
                }
            }, startConfig.getOcrWarnExitTime());
        } else {
            // Without a dialog the message goes into the tips text and the flow still ends after
            // the exit delay.
            OcrSDKKitBase.getInstance().updateTipsTxtAndColor(message, true, getColor(R.color.txy_ocr_pro_mode_error));
            OcrSDKKitBase.getInstance().postEventRunnable(new Runnable() {
                @Override
                public void run() {
                    reportErrorCode("OcrSdk.WarnErrorManyTimes", "OcrSdk.WarnErrorManyTimes", true);
                }
            }, startConfig.getOcrWarnExitTime());
        }
    }
    /**
     * Sets exitClicked before reporting so the pending timer in showErrorDialog sees it. The
     * report maps to error 300113 and closes the UI.
     */
    private void onExitClick(View view) {
        exitClicked = true;
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "click exit!");
        }
        OcrSDKKitBase.getInstance().localDialogDismiss(exitDialog);
        reportErrorCode("OcrSdk.WarnErrorManyTimes", "OcrSdk.WarnErrorManyTimes", true);
    }

    /**
     * Synchronized with resetCurrentSide so a session reset and a side reset never interleave on
     * the result fields.
     */
    public final synchronized void resetData() {
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "get! resetData");
        }
        // Dialog references are dropped without being dismissed, so the next show builds fresh
        // dialogs bound to the Activity current at that time.
        warnCount = 0;
        ocrToken = "";
        frontResult = "";
        backResult = "";
        frontImage = "";
        backImage = "";

        // exitClicked is cleared so the exit timer of a new session can fire again.
        exitClicked = false;
        exitDialog = null;
        retryDialog = null;
    }

    public final synchronized void resetCurrentSide() {
        // The side is read from the kit at call time, so the retry clears whichever side the
        // camera is on now.
        int cstate = OcrSDKKitBase.getInstance().getCurrentDoubleState();
        // State 1 is the front side and 2 the back side; other states clear nothing but still
        // reset the engine.
        if (cstate == 1) {
            frontResult = "";
            frontImage = "";
        }
        if (cstate == 2) {
            backResult = "";
            backImage = "";
        }
        // The engine is restarted in every case, so retrying resumes capture even when neither
        // side's fields were cleared.
        OcrSDKKitBase.getInstance().realResetEngine();
    }

    /**
     * Returns "" when no Resources are reachable, so dialog titles and messages can become empty
     * strings instead of throwing.
     */
    public String getStringById(int id) {
        Resources res = getResources();
        if (res == null) {
            return "";
        }
        return res.getString(id);
    }

    /**
     * Looks for a context in order: application, current, then the stored Activity; returns null
     * when none exists, which callers turn into "" or -2.
     */
    public final Resources getResources() {
        // The application context is tried first because it outlives screens. The others cover
        // setups where it is not set.
        Context context = OcrSdkConfig.InstanceHolder.instance.getAppContext();
        if (context == null) {
            context = OcrSdkConfig.InstanceHolder.instance.getCurrentContext();
        }
        if (context == null) {
            if (activityRef != null) {
                context = activityRef.get();
            }
        }
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    /**
     * Shows a warning for one rejected side and offers a retry. onRetryClick and the no-dialog
     * timer both lead to resetCurrentSide, while onCancelClick ends the session as a user cancel.
     */
    public final void showWarnDialog(String message) {
        Activity activity = OcrSDKKitBase.getInstance().getCurrentActivity();
        if (activity != null && startConfig.isShowWarnDialog()) {
            boolean isLandscape = false;
            CustomConfigUi customConfigUi = OcrSdkConfig.InstanceHolder.instance.customConfigUi;
            if(null != customConfigUi) {
                isLandscape = customConfigUi.isLandscape();
            }
            String title = getStringById(R.string.txy_ocr_mode_warn_dialog_title);
            // The retry text is the positive button and the exit text the negative one. They are
            // wired to onRetryClick and onCancelClick respectively.
            String positive = getStringById(R.string.txy_ocr_mode_warn_dialog_retry);
            String negative = getStringById(R.string.txy_ocr_mode_warn_dialog_retry_exit);
            // The retry dialog is reused across warnings, so its message is replaced through
            // customize before each show; the dialog's own message stays the first one.
            if(retryDialog == null)
                retryDialog = ActionCallback.createDialog(activity, title, message,negative,positive,
                        isLandscape,false, false,
                        this::onCancelClick, this::onRetryClick);
            if(retryDialog.customize != null)
                retryDialog.customize.setMsg(message);
            // Showing is delegated to the kit's main-thread helper, because this method can be
            // reached from the network callback through decodeResult.
            OcrSDKKitBase.getInstance().showDialogInMainThread(retryDialog);
        } else {
            // Without a dialog the warning is shown briefly and the current side is cleared
            // automatically after getOcrIntervalTime() ms, letting the camera try again.
            OcrSDKKitBase.getInstance().updateTipsTxtAndColor(message, true, getColor(R.color.txy_ocr_pro_mode_warn));
            OcrSDKKitBase.getInstance().postEventRunnable(new Runnable() {
                @Override
                public void run() {
                    resetCurrentSide();
                }
            }, startConfig.getOcrIntervalTime());
        }
    }
    /**
     * Cancelling maps to error 200101. The message passed here is replaced by the table text for
     * "OcrSdk.UserCancelOcr" whenever getErrorMessage finds a context.
     */
    private void onCancelClick(View view) {
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "click left!");
        }
        OcrSDKKitBase.getInstance().localDialogDismiss(retryDialog);
        reportErrorCode("OcrSdk.UserCancelOcr", InstanceHolder.instance.getStringById(R.string.txt_user_cancel_ocr), true);
    }

    /**
     * warnCount is not reset here, so repeated retries still add up toward getWarnRetryTimes().
     */
    private void onRetryClick(View view) {
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "click right!");
        }
        OcrSDKKitBase.getInstance().localDialogDismiss(retryDialog);
        resetCurrentSide();
    }

    /**
     * Used for the extra button of the exit dialog. It only logs and leaves the session running
     * until the timer or the exit button ends it.
     */
    public static void onOtherClick(View view) {
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "click other!");
        }
    }

    /**
     * Failed results are ignored. A result is stored even when it carries warnings, so a retry
     * overwrites it.
     */
    public final void onSideResult(boolean success, String resultJson, List<Integer> warnCodeArray) {
        if(success) {
            // Read once into a local, so ocrProcessModeToNextStepOnlyUI in the front branch cannot
            // make the back branch below run for the same result.
            int cstate = OcrSDKKitBase.getInstance().getCurrentDoubleState();
            if(cstate == 1) {
                frontResult = resultJson;
                // An empty message means either no warn codes or warnings turned off in
                // startConfig. Both count as a clean side here.
                String warnMsg = getWarnMessage(cstate, warnCodeArray);
                if(TextUtils.isEmpty(warnMsg)) {
                    if (OcrLogger.InstanceHolder.instance.enabled) {
                        AiLog.debug(TAG, "CURRENT_FIRST_STATE Success!");
                    }
                    warnCount = 0;
                    // With a back side pending, a partial success is reported with allSuccess
                    // false, then the UI moves to the back step and the engine restarts after the
                    // interval so the front frame is not recognized again.
                    if(!startConfig.isNeedBackSide()) {
                        // Without a back side the front result completes the session: allSuccess
                        // true closes the UI and clears the listener.
                        notifySucceed(true);
                    } else {
                        notifySucceed(false);
                        // The tip text switches to the double-side prompt in white before the UI
                        // moves on to the back step.
                        OcrSDKKitBase.getInstance().updateTipsTxtAndColor(getStringById(R.string.txy_doubule_side_dialog_title), true, getColor(R.color.txy_white));
                        OcrSDKKitBase.getInstance().ocrProcessModeToNextStepOnlyUI();
                        OcrSDKKitBase.getInstance().postEventRunnable(new Runnable() {
                            @Override
                            public void run() {
                                OcrSDKKitBase.getInstance().realResetEngine();
                            }
                        },startConfig.getOcrIntervalTime());
                    }
                } else {
                    handleRetry(warnMsg);
                }
            }
            // Reached only with the camera on the back side. A state other than 1 or 2 stores
            // nothing and calls nothing.
            if(cstate == 2) {
                backResult = resultJson;
                String warnMsg = getWarnMessage(cstate, warnCodeArray);
                if(TextUtils.isEmpty(warnMsg)) {
                    if (OcrLogger.InstanceHolder.instance.enabled) {
                        // This is the back side; the log text is shared with the front branch.
                        AiLog.debug(TAG, "CURRENT_FIRST_STATE Success!");
                    }
                    warnCount = 0;
                    // The back side always finishes the session, and the result carries the front
                    // data stored earlier in the same session.
                    notifySucceed(true);
                } else {
                    handleRetry(warnMsg);
                }
            }
        }
    }

    /**
     * Decides between another retry prompt and ending the session, using warnCount as the running
     * tally of warned results.
     */
    public final void handleRetry(String warnMsg) {
        // The check runs before the increment, so with getWarnRetryTimes() = 2 the user sees two
        // retry prompts and the third warning ends the flow. A limit of 0 ends it on the first
        // warning.
        if (warnCount >= startConfig.getWarnRetryTimes()) {
            if (OcrLogger.InstanceHolder.instance.enabled) {
                AiLog.debug(TAG, "get! warnCount to many!");
            }
            // Integer division, so an exit time of 2500 ms is shown as "2".
            String multiNum = startConfig.getOcrWarnExitTime() / 1000 + "";
            String oneError = getStringById(R.string.txy_ocr_try_times_error_info);
            String twoError = getStringById(R.string.txy_ocr_try_times_error_info_2);
            String threeError = getStringById(R.string.txy_ocr_try_times_error_info_3);
            // With oneError "A", an exit time of 3000 ms, twoError "B" and threeError "C", the
            // message reads "A3BC".
            showErrorDialog(oneError + multiNum + twoError + threeError);
        } else {
            warnCount++;
            // The count goes up only when a retry prompt is actually offered, so the final error
            // dialog does not add to it.
            showWarnDialog(warnMsg);
        }
    }
    /**
     * Bridge from the double-side camera UI: capture failures go straight to reportErrorCode, and
     * captured images go to sendOcrRequest.
     */
    private ISDKDoubleSideListener sdkDoubleSideListener = new ISDKDoubleSideListener() {

        @Override
        public void onProcessFailed(Map<String, String> map) {
            // Missing keys give empty strings; an empty code maps to 300110 in reportErrorCode.
            String errorCode = "";
            if (map.containsKey("onFailErrorCode")) {
                errorCode = map.get("onFailErrorCode");
            }
            String errorMsg = "";
            if (map.containsKey("onFailErrorMsg")) {
                errorMsg = map.get("onFailErrorMsg");
            }
            // needCloseUi is false, so on these failures the helper leaves closing the camera
            // screen to the kit. The listener is still notified and cleared.
            reportErrorCode(errorCode, errorMsg, false);
        }

        @Override
        public void onProcessSucceed(Map<String, String> map) {
            // Both keys are checked independently, so a map holding both images sends two
            // requests, each tagged with the same current side state.
            if (map.containsKey("onSuccessFirstImage")) {
                frontImage = map.get("onSuccessFirstImage");
                sendOcrRequest(OcrProcessModeHelper.this, frontImage);
            }
            if (map.containsKey("onSuccessSecondImage")) {
                backImage = map.get("onSuccessSecondImage");
                sendOcrRequest(OcrProcessModeHelper.this, backImage);
            }
        }
    };

    /**
     * Static, and it takes the helper explicitly, so all state it uses (the token) comes from that
     * instance. The network result is handled asynchronously through the callback object created
     * at the end.
     */
    public static void sendOcrRequest(OcrProcessModeHelper helper, String imageBase64) {
        if (imageBase64 != null) {
            if (OcrLogger.InstanceHolder.instance.enabled) {
                AiLog.debug(TAG, "get! sendSuccessCallBack" + imageBase64.length());
            }
        }
        // The side is read at send time, not when the image was taken; a state other than 1 or 2
        // sends neither side nor image.
        int cstate = OcrSDKKitBase.getInstance().getCurrentDoubleState();
        // Fixed endpoint; the request goes out as a POST with a JSON body and no gzip.
        String url = "https://api.example/ocr/saas/api/cardOcr";
        OcrModeReq ocrModeReq = new OcrModeReq();
        if(cstate == 1) {
            ocrModeReq.setCardSide("FRONT");
            ocrModeReq.setFrontImageBase64(imageBase64);
        }
        if(cstate == 2) {
            ocrModeReq.setCardSide("BACK");
            ocrModeReq.setBackImageBase64(imageBase64);
        }
        // The token is in the JSON body and also appended to the signature source. Changing either
        // field changes the summary header.
        ocrModeReq.setToken(helper.ocrToken);
        // Gson serializes the request object, and that exact string is both signed and sent, so
        // the signature covers the bytes on the wire.
        String reqData = new Gson().toJson(ocrModeReq);
        Map<String, String> headers = new HashMap<>();
        // request signature: lower-case MD5 hex of the request body followed by the token
        String signSource = reqData + helper.ocrToken;
        String summary = "";
        if (!TextUtils.isEmpty(signSource)) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(signSource.getBytes());
                byte[] digest = md5.digest();
                StringBuilder builder = new StringBuilder();
                if (digest != null && digest.length > 0) {
                    for (byte value : digest) {
                        // Masking with 0xff turns a negative byte into its unsigned value, so byte
                        // -1 becomes "ff" rather than a sign-extended string.
                        String hex = Integer.toHexString(value & 0xff);
                        // Bytes below 0x10 are padded so each byte always gives two hex characters
                        // and the summary is 32 characters long.
                        if (hex.length() < 2) {
                            // For example, byte 5 gives "5" and becomes "05". Without padding the
                            // summary would be shorter and would not match a 32-character digest.
                            builder.append(0);
                        }
                        builder.append(hex);
                    }
                    summary = builder.toString().toLowerCase();
                }
            } catch (NoSuchAlgorithmException e) {
                if (OcrLogger.InstanceHolder.instance.enabled) {
                    AiLog.error("OcrPublicConst", "md5 error: " + e.getLocalizedMessage());
                }
            }
        }
        headers.put("summary", summary);
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "get! send url: " + url);
        }
        if (OcrLogger.InstanceHolder.instance.enabled) {
            AiLog.debug(TAG, "get! send request: " + ocrModeReq.toString());
        }
        // Two retries are requested from the HTTP layer, and the headers carry only the summary.
        NetWorkParam param = NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(url)
                .setHttpMethod(HttpMethod.POST)
                .setRequestData(reqData)
                .setGzip(false)
                .setRequestHeaders(headers)
                .setRetryTimes(2)
                .createNetWorkParam();

        long startTime = System.currentTimeMillis();
        // The callback object receives the helper and the send time. Nothing after this line waits
        // for the response.
        TXCHttp.sendRequest(param, new LayoutNode(helper, startTime));
    }

    /**
     * Three outcomes are possible: a side result (clean or warned) goes to onSideResult, a server
     * or format error goes to notifyFailed, and a card side mismatch goes through the warning
     * path.
     */
    public static void decodeResult(OcrProcessModeHelper helper, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A response without ErrorCode is treated as malformed and fails with 300102 without
            // returning images; ErrorCode 0 is the only value that continues to OCRResult parsing.
            if (jsonObject.has("ErrorCode")) {
                // optInt returns 0 for a value that is not numeric, so a non-numeric ErrorCode
                // continues as if it were 0.
                int errorCode = jsonObject.optInt("ErrorCode");
                if(errorCode != 0){
                    // A top-level error closes the UI but returns no images, unlike the errors
                    // found inside OCRResult below.
                    helper.notifyFailed(errorCode, jsonObject.optString("ErrorMsg"), true, false);
                    return;
                }
                if(jsonObject.has("OCRResult")) {
                    JSONObject ocrResultJson = jsonObject.getJSONObject("OCRResult");
                    // -999 marks a card side mismatch
                    int nopic_warn_code = -999;
                    if(ocrResultJson.has("Code")) {
                        String Code = ocrResultJson.optString("Code");
                        // When IntCode is absent, the reported code falls back to 300102 while the
                        // message still comes from Code.
                        int intCode = 300102;
                        if(ocrResultJson.has("IntCode")) {
                            intCode = ocrResultJson.optInt("IntCode");
                        }
                        // A card side mismatch is not a hard failure: it is turned into the -999
                        // warn code so it goes through the retry path in onSideResult like any
                        // other warning.
                        if ("FailedOperation.CardSideError".equals(Code)) {
                            ArrayList<Integer> warnCodeArray = new ArrayList<>();
                            warnCodeArray.add(nopic_warn_code);
                            helper.onSideResult(true, ocrResultJson.toString(), warnCodeArray);
                            return;
                        } else if (!"Success".equals(Code)) {
                            String ErrorMsg = ocrResultJson.has("Message") ? ocrResultJson.optString("Message") : "";
                            // The message comes from the table when Code has an entry, else from
                            // the response's Message, else "".
                            String Msg = helper.getErrorMessage(Code, ErrorMsg);
                            helper.notifyFailed(intCode, Msg, true, true);
                            return;
                        }
                    } else {
                        if (OcrLogger.InstanceHolder.instance.enabled) {
                            AiLog.error(TAG, "decodeResult do not have Code");
                        }
                        // After this failure the method returns, so IDCardInfo is not parsed once
                        // the listener has been notified and cleared.
                        helper.notifyFailed(300102, "json is Code!", true, true);
                        return;
                    }

                    // When Code is "Success" but IDCardInfo is absent, the flow fails with 300102.
                    if (ocrResultJson.has("IDCardInfo")) {
                        JSONObject idCardInfo = ocrResultJson.getJSONObject("IDCardInfo");
                        if (!idCardInfo.has("WarnCodes")) {
                            // A result without WarnCodes passes null, which getWarnMessage treats
                            // as no warnings.
                            helper.onSideResult(true, ocrResultJson.toString(), null);
                            return;
                        }
                        JSONArray warnCodes = idCardInfo.getJSONArray("WarnCodes");
                        // An empty WarnCodes array counts as a clean result, the same as a missing
                        // one.
                        if (warnCodes.length() <= 0) {
                            helper.onSideResult(true, ocrResultJson.toString(), null);
                            return;
                        }
                        ArrayList<Integer> warnCodeArray = new ArrayList<>();
                        for (int i = 0; i < warnCodes.length(); ++i) {
                            // getInt throws for a non-numeric element. The catch below then fails
                            // the whole session with 300102 instead of skipping that element.
                            warnCodeArray.add(warnCodes.getInt(i));
                        }
                        helper.onSideResult(true, ocrResultJson.toString(), warnCodeArray);
                    } else {
                        helper.notifyFailed(300102, "json is IDCardInfo!", true, true);
                    }
                } else {
                    helper.notifyFailed(300102, "json is OCRResult!", true, true);
                }
            } else {
                if (OcrLogger.InstanceHolder.instance.enabled) {
                    AiLog.error(TAG, "decodeResult do not have ErrorCode");
                }
                helper.notifyFailed(300102, "json is ErrorCode!", true, false);
            }
        } catch (JSONException e) {
            if (OcrLogger.InstanceHolder.instance.enabled) {
                AiLog.error(TAG, "get! decodeResult" + e.getMessage());
            }
            helper.notifyFailed(300102, "json is error!", true, false);
        }
    }

    /**
     * Returns "" when the side should be accepted, otherwise the text for the retry prompt.
     * onSideResult relies on an empty result meaning success.
     */
    public final String getWarnMessage(int state, List<Integer> warnCodeArray) {
        // With warnings turned off, every successful response is accepted, even one that carries a
        // card side mismatch.
        if (!startConfig.isNeedWarn()) {
            return "";
        }
        if (warnCodeArray == null || warnCodeArray.size() == 0) {
            return "";
        }
        // Only the first element is checked for -999; decodeResult always sends it as the sole
        // entry. State 1 gets the front-side hint, any other state the back-side hint.
        if(warnCodeArray.get(0) == -999) {
            if(state == 1) {
                return getStringById(R.string.ocr_card_orientation_head_side);
            } else {
                return getStringById(R.string.ocr_card_orientation_badge_side);
            }
        }
        // Any of these codes anywhere in the list selects the tampered-image message; every other
        // non-empty list selects the covered-card message.
        int[] ignore = new int[] {-9102, -9108, -9103, -9104, -9106};
        boolean existWarn = false;
        // For example, [-9103] gives the tampered-image text, [-1] gives the covered-card text,
        // and [-1, -9104] gives the tampered-image text because one match anywhere is enough.
        for (int warnCode : warnCodeArray) {
            for (int ig : ignore) {
                if (warnCode == ig) {
                    existWarn = true;
                    break;
                }
            }
        }
        if (existWarn) {
            return getStringById(R.string.txy_ocr_error_warn_msg_ps);
        } else {
            return getStringById(R.string.txy_ocr_error_warn_msg_covered);
        }
    }

    /**
     * Sends a success to the listener with both sides' data. After a front-only success in a
     * two-sided flow, the back image and back result are still "" from resetData.
     */
    public void notifySucceed(boolean allSuccess) {
        // The success tip is shown even when no listener is registered.
        OcrSDKKitBase.getInstance().updateTipsTxtAndColor(getStringById(R.string.txy_ocr_mode_current_success), true, getColor(R.color.txy_ocr_pro_mode_success));
        if (listener != null) {
            OcrProcessModeResult result = new OcrProcessModeResult();
            result.setOcrToken(ocrToken);
            result.setAllOcrFinish(allSuccess);

            result.setOcrImageBase64(frontImage);
            result.setOcrBackImageBase64(backImage);

            result.setOcrResult(frontResult);
            result.setOcrBackResult(backResult);
            listener.onProcessSucceed(result);
        }
        // The listener is only cleared on full success, so the partial front-side callback keeps
        // it for the back-side result.
        if(allSuccess){
            OcrSDKKitBase.getInstance().closeAllUi();
            listener = null;
        }
    }
    /**
     * The error carries the session token. needReturnImage decides whether the stored images go
     * with it, and needCloseUi whether the camera UI is closed.
     */
    public void notifyFailed(int errorCode, String errorMessage, boolean needCloseUi, boolean needReturnImage) {
        if (listener != null) {
            OcrProcessModeError error = new OcrProcessModeError();
            error.setErrorCode(errorCode);
            error.setErrorMsg(errorMessage);
            error.setOcrToken(ocrToken);
            if(needReturnImage){
                error.setImageBase64(frontImage);
                error.setImageBackBase64(backImage);
            }
            // The listener is cleared after one failure, so later failures in the same session
            // only log.
            listener.onProcessFailed(error);
            listener = null;
        } else {
            if (OcrLogger.InstanceHolder.instance.enabled) {
                AiLog.error(TAG, "mSdkOcrProcessModeListener is null");
            }
        }
        // The UI is closed even when no listener was present.
        if (needCloseUi) {
            OcrSDKKitBase.getInstance().closeAllUi();
        }
    }
    /**
     * Returns -2 when no Resources are reachable. That is the same value startProcessMode treats
     * as an unset colour, so such colours stay unset.
     */
    public int getColor(int colorId) {
        Resources res = getResources();
        if(res == null){
            return -2;
        }
        return res.getColor(colorId);
    }
    /**
     * Converts a string failure code into a numeric one and a display message, then ends the
     * session through notifyFailed with images attached.
     */
    public void reportErrorCode(String onFailErrorCode, String onFailErrorMsg, boolean needCloseUi) {
        int errorCode;
        //manual find to transfer errorCode
        if (onFailErrorCode.equals("OcrSdk.ParamError")) {
            // Only exact matches are mapped. For example, "OcrSdk.PermissionError_GoSetting" gives
            // 100103, while "" or any unlisted code gives 300110.
            errorCode = 100100;
        } else if (onFailErrorCode.equals("OcrSdk.InnerOcrError")) {
            errorCode = 300110;
        } else if (onFailErrorCode.equals("OcrSdk.UserCancelOcr")) {
            errorCode = 200101;
        } else if (onFailErrorCode.equals("OcrSdk.AuthLicenseError")) {
            errorCode = 300107;
        } else if (onFailErrorCode.equals("OcrSdk.CallInitFirst")) {
            errorCode = 300101;
        } else if (onFailErrorCode.equals("OcrSdk.PermissionError") || onFailErrorCode.equals("OcrSdk.PermissionError_GoSetting")) {
            errorCode = 100103;
        } else if (onFailErrorCode.equals("OcrSdk.AutoModeTimeOut")) {
            errorCode = 300109;
        } else if (onFailErrorCode.equals("FailedOperation.OcrFailed")) {
            errorCode = 300102;
        } else if (onFailErrorCode.equals("OcrSdk.InnerOcrErrorClipError")) {
            errorCode = 300111;
        } else if (onFailErrorCode.equals("OcrSDK.CheckOcrType")) {
            errorCode = 300112;
        } else if (onFailErrorCode.equals("OcrSdk.WarnErrorManyTimes")) {
            errorCode = 300113;
        } else {
            errorCode = 300110;
        }
        // The message comes from the table when the code has an entry, otherwise the given message
        // is passed through.
        notifyFailed(errorCode, getErrorMessage(onFailErrorCode, onFailErrorMsg), needCloseUi, true);
    }
    /**
     * Looks up a localized text for an error code. Any failure along the way falls back to the
     * message it was given, so callers always get a string back.
     */
    public final String getErrorMessage(String errorCode, String errorMsg) {
        try {
            // The context lookup follows the same order as getResources: application, then
            // current, then the stored Activity.
            Context context = OcrSdkConfig.InstanceHolder.instance.getAppContext();
            if (context == null) {
                context = OcrSdkConfig.InstanceHolder.instance.getCurrentContext();
            }
            if (context == null) {
                if (activityRef != null) {
                    context = activityRef.get();
                }
            }
            if (context == null) {
                context = null;
            }
            // A code with no table entry returns the given message; a missing context with a known
            // code throws inside the try and also returns the given message.
            Integer strId = errorCodeToResId.get(errorCode);
            if (strId == null) {
                return errorMsg;
            }
            return context.getString(strId);
        } catch (Exception e) {
            OcrLogger.InstanceHolder.instance.error(e.getMessage());
            return errorMsg;
        }
    }
}
