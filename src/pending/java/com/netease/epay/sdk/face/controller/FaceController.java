/*
 * Face controller that, on start, keeps the context and opens a transparent activity with no
 * extras. It keeps the construction JSON as params so degradeToH5Face can route the same input to
 * the "faceH5" controller and pass that result to exitByCallBack. degradeToH5Face reads the
 * context saved by start, so start must run first or a null context is routed.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;
import com.netease.epay.sdk.face_base.controller.BaseFaceController;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤起人脸识别
 */
public class FaceController extends BaseFaceController {

    private Context context;
    protected JSONObject params;

    @Keep
    public FaceController(JSONObject jsonObject, ControllerCallback callback) throws JSONException {
        super(jsonObject, callback);
        params = jsonObject;
    }

    public static JSONObject getJsonForFace() {
        // The cast throws ClassCastException if the router holds a controller of another type
        // under "face".
        BaseFaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller == null) {
            // With no active controller, callers get an empty object rather than null.
            return new JsonBuilder().build();
        }
        return controller.getDataForFace();
    }

    @Override
    @Keep
    public void start(Context context) {
        this.context = context;
        JumpUtil.go2Activity(context, FaceTransparentActivity.class, null);
    }

    public void degradeToH5Face() {
        // Only the result is forwarded: the nested controller's result ends this controller
        // through exitByCallBack.
        ControllerRouter.route("faceH5", context, params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                exitByCallBack(controllerResult);
            }
        });
    }
}
