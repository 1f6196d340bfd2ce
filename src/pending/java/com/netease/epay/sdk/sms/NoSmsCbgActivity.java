/*
 * Screen shown when no phone is available for SMS verification. It offers to add a bank card or to
 * leave the flow. The next button routes to the "card" controller with the uuid passed in through
 * start. The result of adding a card goes back to the registered "verifySms" controller. Cancel
 * and back both end the business with code FC0000. Whenever no verifySms controller is registered,
 * each path instead calls SdkExitKeeper.callExitFailed directly.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class NoSmsCbgActivity extends SdkActivity {

    private String uuid;

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The controller is looked up on every click, so it reflects whatever is registered at
            // that moment and may be null.
            final VerifySmsController baseController = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (view.getId() == R.id.btnNext) {
                ControllerRouter.route("card",
                        NoSmsCbgActivity.this,
                        ControllerJsonBuilder.getAddCardCtrlJson(false, uuid, null),
                        new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                if (baseController != null) {
                                    // Passes the add-card result code and message on unchanged,
                                    // with this activity as the event's context.
                                    baseController.deal(new BaseEvent(result.code, result.msg, NoSmsCbgActivity.this));
                                } else {
                                    SdkExitKeeper.callExitFailed(result.code, result.msg);
                                }
                            }
                        });
            } else if (view.getId() == R.id.tv_cancel_card) {
                if (baseController != null) {
                    baseController.deal(new BaseEvent("FC0000", "用户手动退出该业务"));
                    // Only this branch finishes the screen itself. The fallback branch leaves that
                    // to callExitFailed.
                    finish();
                } else {
                    SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
                }
            }
        }
    };

    /**
     * The uuid travels as the "uuid" extra and is read back in onCreateSdkActivity.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, NoSmsCbgActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    public void back(View view) {
        // The base back handling runs first. Then the same FC0000 user-exit result as the cancel
        // button is reported.
        super.back(view);
        final VerifySmsController baseController = (VerifySmsController) ControllerRouter.getController("verifySms");
        if (baseController != null) {
            baseController.deal(new BaseEvent("FC0000", "用户手动退出该业务"));
        } else {
            SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_frag_no_sms_cbg);
        if (getIntent() != null) {
            // Stays null when the activity is started without the extra, and is then passed as
            // null into the add-card JSON.
            uuid = getIntent().getStringExtra("uuid");
        }
        findViewById(R.id.btnNext).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel_card).setOnClickListener(onClickListener);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // This screen never uses a transparent status bar.
        return false;
    }
}
