/*
 * Runs a transparent, UI-less activity that finds a controller by name, builds a pre-check action
 * from a class name in the intent, and runs it. The static start helpers put the controller name,
 * action class name and business id into intent extras, and onCreateSdkActivity reads them back.
 * It closes on any missing piece, and once the controller is found each later failure is first
 * reported to it as FC0302. The created action then gets onResume and destroy callbacks, and its
 * class name extends the page name.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base0.R;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.Locale;

/**
 * @desc 该页面本身无UI
 */
public class CommonEntranceActivity extends SdkActivity implements IPageWithoutUI, INamedPage {
    /**
     * Extra keys shared by both start helpers and onCreateSdkActivity, so a key must change in all
     * of them together.
     */
    public static final String KEY_PRE_CHECK_ACTION = "biz-pre-check-action";
    public static final String KEY_CURRENT_CONTROLLER = "biz-current-controller";
    public static final String BIZ_ID = "biz-uuid";

    private String actionName;
    private String controllerName;
    public String uuid;

    private BaseController controller;

    private AbsPreCheckAction action;

    @Override
    protected boolean shouldLockScreenOrientation() {
        return true;
    }

    @Override
    protected boolean shouldUnlockScreenOrientation() {
        return true;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // A transparent layout keeps the page visually empty while the action runs.
        setContentView(R.layout.epaysdk_actv_transparent);

        Intent intent = getIntent();
        controllerName = intent.getStringExtra(KEY_CURRENT_CONTROLLER);
        actionName = intent.getStringExtra(KEY_PRE_CHECK_ACTION);
        uuid = intent.getStringExtra(BIZ_ID);
        // With no controller name there is nothing to report a failure to, so the page just
        // finishes.
        if (TextUtils.isEmpty(controllerName)) {
            close();
            return;
        }
        controller = (BaseController) ControllerRouter.getController(controllerName);
        if (controller == null) {
            close();
            return;
        }
        // From here the controller exists, so each failure is reported to it before closing.
        if (TextUtils.isEmpty(actionName)) {
            failedOnExecution();
            close();
            return;
        }
        createAction();
        if (action == null) {
            failedOnExecution();
            close();
            return;
        }
        try {
            // Only exceptions thrown synchronously from execute are caught and reported here.
            action.execute();
        } catch (Exception ignored) {
            failedOnExecution();
            close();
        }
    }

    private void createAction() {
        try {
            // The named class must be an AbsPreCheckAction with a public (SdkActivity,
            // BaseController) constructor; any reflection or cast failure leaves action null,
            // which onCreateSdkActivity treats as failure.
            action = (AbsPreCheckAction) Class.forName(actionName).getConstructor(SdkActivity.class, BaseController.class)
                    .newInstance(this, controller);
        } catch (Exception ignored) {
        }
    }

    private void failedOnExecution() {
        controller.deal(new BaseEvent("FC0302", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa", this));
    }

    private void close() {
        // Skips finish when the activity is already finishing, so repeated close calls are
        // harmless.
        if (!isFinishing())
            finish();
    }

    public static void start(Context context, String controllerAction, String actionName, String uuid) {
        Intent intent = new Intent(context, CommonEntranceActivity.class);
        intent.putExtra(KEY_PRE_CHECK_ACTION, actionName);
        intent.putExtra(KEY_CURRENT_CONTROLLER, controllerAction);
        intent.putExtra(BIZ_ID, uuid);
        context.startActivity(intent);
    }

    public static void startActivityForResult(SdkActivity sdkActivity, String controllerAction, String actionName, String uuid, int requestCode) {
        Intent intent = new Intent(sdkActivity, CommonEntranceActivity.class);
        intent.putExtra(KEY_PRE_CHECK_ACTION, actionName);
        intent.putExtra(KEY_CURRENT_CONTROLLER, controllerAction);
        intent.putExtra(BIZ_ID, uuid);
        sdkActivity.startActivityForResult(intent, requestCode);
    }

    // 只有当前页面无UI时才使用支付弹窗背景
    public void setCommonBg() {
        if (FrameworkActivityManager.getInstance().currentActivity() instanceof IPageWithoutUI)
            setPayDialogBg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (action != null) {
            action.onResume();
        }
    }

    public String bizId() {
        return uuid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destruction bizId returns null.
        this.uuid = null;
        if (action != null) {
            action.destroy();
        }
    }

    public AbsPreCheckAction getAction() {
        return action;
    }

    @Override
    public String getPageName() {
        if (action == null) {
            return "CommonEntranceActivity";
        } else {
            // For an action class named X this gives "CommonEntranceActivity/X"; before an action
            // exists only the base name is returned.
            return String.format(Locale.ENGLISH, "%s/%s", "CommonEntranceActivity", action.getClass().getSimpleName());
        }
    }

    @Override
    public String getControllerAction() {
        return controllerName;
    }
}
