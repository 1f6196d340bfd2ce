/*
 * Controller for the change-phone flow. start saves BaseData.subBizType, overrides it when the
 * core business is phone modification, and opens the entrance screen. deal closes the flow's
 * screens, exits, then restores the saved value, so deal depends on start having run first.
 */
package com.netease.epay.sdk.rephone;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.rephone.ui.ChangePhoneEntranceActivity;

import org.json.JSONObject;

public class ModifyPhoneController extends BaseController {

    private boolean cbgCustom = false;

    @Keep
    public ModifyPhoneController(JSONObject jsonParams, ControllerCallback callback) {
        super(jsonParams, callback);
        // When jsonParams is null or lacks the key, cbgCustom stays false.
        if (jsonParams != null){
            cbgCustom = jsonParams.optBoolean("cbgCustom",false);
        }
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        // The value is saved before it might be overwritten, so deal can put it back.
        backupBizType = BaseData.subBizType;
        // The override applies only when CoreData.biz is BIZ_MODIFY_PHONE; otherwise the saved
        // value stays in effect.
        if (CoreData.biz == BizType.BIZ_MODIFY_PHONE) {
            BaseData.subBizType = "changeProtoectPhone";
        }
        ChangePhoneEntranceActivity.start(context,cbgCustom);
    }

    @Keep
    @Override
    public void deal(BaseEvent event) {
        // Screen cleanup and exit run before subBizType is restored, so code reached during exit
        // still sees the value set in start.
        FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(ChangePhoneEntranceActivity.class);
        exit(event);
        BaseData.subBizType = backupBizType;
    }
}
