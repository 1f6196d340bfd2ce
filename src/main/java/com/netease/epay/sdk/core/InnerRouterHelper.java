/*
 * Builds the JSON request for a verification flow (face, fingerprint, password, SMS, last four ID
 * digits, app verification) through ControllerJsonBuilder, then passes it to ControllerRouter
 * under a fixed route name with the caller's context and callback. The methods keep no state. Each
 * one builds the JSON, may tag it with the H5 scene through handleApiScene, and then routes it.
 * Any tag has to be added before route is called, because route receives the object at that point.
 */
package com.netease.epay.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class InnerRouterHelper {

    /**
     * The two keys go in together or not at all: "h5cScene" plus "verifySmsScene" set to true, and
     * only for a non-empty scene. A null or "" scene leaves obj unchanged.
     */
    private static void handleApiScene(String h5cScene, JSONObject obj) {
        if (!TextUtils.isEmpty(h5cScene)) {
            LogicUtil.jsonPut(obj, "h5cScene", h5cScene);
            LogicUtil.jsonPut(obj, "verifySmsScene", true);
        }
    }

    public static void routeToVerifyFace(Context context, String faceBizNo, String faceContrastId,
                                         ControllerCallback controllerCallback) {
        JSONObject jsonObject = ControllerJsonBuilder.getFaceJson("verify", faceBizNo,
                faceContrastId);
        ControllerRouter.route("face", context, jsonObject, controllerCallback);
    }

    /**
     * Unlike routeToVerifyFace, this sends the "verify_noAudit" action with only the contrast id
     * and no biz number.
     */
    public static void routeToVerifyFaceForModifySecretSecurityPhoneNumber(Context context, String faceContrastId,
                                                                           ControllerCallback controllerCallback) {
        JSONObject jsonObject = ControllerJsonBuilder
                .getFaceJson("verify_noAudit", faceContrastId);
        ControllerRouter.route("face", context, jsonObject, controllerCallback);
    }

    public static void routeToVerifyFinger(Context context, String token, String h5cScene,
                                           ControllerCallback controllerCallback) {
        JSONObject jsonObject = ControllerJsonBuilder.getFingerJson(4, true, token);
        // The scene tag is added after the fingerprint JSON is built, so a non-empty h5cScene adds
        // its keys to that JSON.
        handleApiScene(h5cScene, jsonObject);
        ControllerRouter.route("finger", context, jsonObject, controllerCallback);
    }

    public static void routeToVerifyForApp(Context context, String bizCode, String chainId, ControllerCallback callback) {
        JSONObject jsonObject = ControllerJsonBuilder.getVerify4AppJson(bizCode, chainId);
        ControllerRouter.route("verify4App", context, jsonObject, callback);
    }

    public static void routeToVerifyIdLast4(Context context, String token, ControllerCallback callback) {
        JSONObject jsonObject = ControllerJsonBuilder.getIdLast4Json(token);
        ControllerRouter.route("verifyIdLast4", context, jsonObject, callback);
    }

    /**
     * This differs from routeToVerifyPwd only in the two leading integers given to
     * getVerifyPwdJson; both route to "verifyPwd".
     */
    public static void routeToVerifyLongPwd(Context context, String token, String capacityType, String h5cScene,
                                            ControllerCallback callback) {
        JSONObject object = ControllerJsonBuilder.getVerifyPwdJson(2, 3,
                token, capacityType);
        handleApiScene(h5cScene, object);

        ControllerRouter.route("verifyPwd", context, object, callback);
    }

    public static void routeToVerifyPwd(Context context, String token, String capacityType, String h5cScene,
                                        ControllerCallback callback) {
        JSONObject object = ControllerJsonBuilder.getVerifyPwdJson(1, 2, token,
                capacityType);
        handleApiScene(h5cScene, object);
        ControllerRouter.route("verifyPwd", context, object, callback);
    }

    /**
     * Delegates with showChange and h5cScene set to null, so no scene keys are added and the SMS
     * builder gets a null showChange.
     */
    public static void routeToVerifySms(Context context, String capacityToken, String bankCardNo, String bizId,
                                        boolean showForgetPwd, String businessDesc, ControllerCallback controllerCallback) {
        routeToVerifySms(context, capacityToken, bankCardNo, bizId, showForgetPwd, businessDesc, null, null, controllerCallback);
    }

    public static void routeToVerifySms(Context context, String capacityToken, String bankCardNo, String bizId,
                                        boolean showForgetPwd, String businessDesc, String showChange, String h5cScene,
                                        ControllerCallback controllerCallback) {
        JSONObject object;
        // The capacity token picks the builder. An empty token uses getSMSJson, which takes
        // showChange and drops businessDesc. Otherwise getQuickJson takes businessDesc and the
        // token and drops showChange. For example, token "" with businessDesc "pay" loses "pay".
        if (TextUtils.isEmpty(capacityToken)) {
            object = ControllerJsonBuilder.getSMSJson(bankCardNo, bizId, showForgetPwd, showChange);
        } else {
            object = ControllerJsonBuilder.getQuickJson(bankCardNo, bizId, showForgetPwd, businessDesc, capacityToken);
        }
        handleApiScene(h5cScene, object);

        ControllerRouter.route("verifySms", context, object, controllerCallback);

    }

    /**
     * Routes JSON that the caller built to "face" as-is, with no builder call and no scene tag.
     */
    public static void routerToFace(Context context, JSONObject obj, ControllerCallback callback) {
        ControllerRouter.route("face", context, obj, callback);
    }
}
