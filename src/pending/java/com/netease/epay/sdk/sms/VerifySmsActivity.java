/*
 * Hosts VerifySmsFragment, either full page or half page according to the "isFullPage" extra. It
 * first decides whether SMS verification can happen at all. A non-empty quickPayId shows the page
 * straight away. Otherwise get_account_info.htm is requested and the returned mobile picks one
 * outcome: show the page, switch to NoSmsCbgActivity, or fail with FC1203. Results and aborts go
 * to the "verifySms" controller from ControllerRouter when one is registered, and to direct exit
 * calls otherwise. isFullPage is read before anything else. It drives fragment placement, the
 * status bar style and back handling.
 */
package com.netease.epay.sdk.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class VerifySmsActivity extends SdkActivity {

    /**
     * The window's root content container, which holds the fragment in full-page mode.
     */
    private static final int FRAGMENT_LAYOUT_ID = android.R.id.content;

    public static final String TITLE = "title";
    public static final String TIPS = "tips";
    /**
     * Overwritten in onCreateSdkActivity with the "isCbgCombinePay" extra, which defaults to
     * false, whenever an intent is present. It decides whether an account with no phone goes to
     * NoSmsCbgActivity or fails.
     */
    private boolean isCbgCombinePay = true;

    /**
     * 展示短信认证页
     * isFullPage 是全屏还是半屏显示
     */
    private void showSmsPage(String mobile, String uuid, String title, String tips, boolean isVoice, String quickPayId, String businessType) {
        // This can run from the network callback, so it returns early if the activity has already
        // been destroyed.
        if (isDestroyed()) {
            return;
        }

        // In full-page mode the fragment goes into the content container through the support
        // fragment manager. Otherwise LogicUtil.showFragmentInActivity presents it over this
        // activity.
        if (isFullPage) {
            getSupportFragmentManager().p()
                    .b(FRAGMENT_LAYOUT_ID, VerifySmsFragment.newInstance(isFullPage, mobile, uuid, title, tips, isVoice, quickPayId, businessType))
                    .k();
        } else {
            LogicUtil.showFragmentInActivity(VerifySmsFragment.newInstance(isFullPage, mobile, uuid, title, tips, isVoice, quickPayId, businessType), this);
        }
    }

    private boolean isFullPage = false;

    @Override
    protected boolean isTransparentStatusBar() {
        // A half-page sheet keeps the status bar transparent, and a full page does not.
        return !isFullPage;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only full-page mode reports an abort here. Half-page mode relies on the base handling
        // alone.
        if (isFullPage) {
            Fragment curFragment = getSupportFragmentManager().j0(android.R.id.content);
            // If the verification fragment is showing, its close listener is reused with a null
            // view, so back acts like the close button. Any other fragment gets a USER_ABORT event
            // instead.
            if (curFragment instanceof VerifySmsFragment) {
                ((VerifySmsFragment) curFragment).closeClick.onClick(null);
            } else {
                VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
                } else {
                    ExitUtil.failCallback("FC0000", "用户手动退出该业务");
                }
            }
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before setContentView and before the restore check, so that
            // isTransparentStatusBar and onBackPressed get the right mode after recreation too.
            isFullPage = intent.getBooleanExtra("isFullPage", false);
        }

        setContentView(R.layout.epaysdk_actv_transparent);

        // On recreation the layout is set and nothing more. The framework restores the fragment,
        // and no second account request is sent.
        if (savedInstanceState != null) {
            return;
        }

        String uuid = null;
        String title = null;
        String tips = null;
        String mobile = null;
        String quickPayId = null;
        String businessType = null;
        boolean isVoice = false;
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            title = intent.getStringExtra(TITLE);
            tips = intent.getStringExtra(TIPS);
            isVoice = intent.getBooleanExtra("isVoice", false);
            mobile = intent.getStringExtra("mobile");
            quickPayId = intent.getStringExtra("quickPayId");
            businessType = intent.getStringExtra("businessType");
            isCbgCombinePay = intent.getBooleanExtra("isCbgCombinePay", false);
        }

        // A non-empty quickPayId skips the account lookup, and the page opens with a null mobile.
        if (!TextUtils.isEmpty(quickPayId)) {
            showSmsPage(mobile, uuid, title, tips, isVoice, quickPayId, businessType);
        } else {
            JSONObject jsonObject = new JsonBuilder().build();
            // Copies for the anonymous callback. The originals are reassigned above, so they are
            // not effectively final and cannot be captured.
            String finalUuid = uuid;
            String finalTitle = title;
            String finalTips = tips;
            String finalBusinessType = businessType;
            boolean finalIsVoice = isVoice;
            HttpClient.startRequest("get_account_info.htm", jsonObject, false, this,
                    new NetCallback<AccountInfoDto>() {
                        @Override
                        public boolean parseFailureBySelf(NewBaseResponse ori) {
                            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                            if (controller != null) {
                                controller.deal(new BaseEvent(ori.retcode, ori.retdesc, VerifySmsActivity.this));
                            }
                            return true;
                        }

                        @Override
                        public void success(FragmentActivity fm, AccountInfoDto response) {
                            String mobile = response != null ? response.getMobile() : null;
                            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                            // Shows the page if the account has a mobile, or if the controller
                            // marks a wallet-balance payment. For example, an empty mobile with
                            // isCbgWalletBalancePay true still shows the page, with a null mobile.
                            if (!TextUtils.isEmpty(mobile) || (controller != null && controller.isCbgWalletBalancePay)) {
                                showSmsPage(mobile, finalUuid, finalTitle, finalTips, finalIsVoice, null, finalBusinessType);
                                if (controller != null) {
                                    // false records that the SMS page was shown. The redirect
                                    // branch below passes true.
                                    controller.uploadPreVerifyEvent(VerifySmsActivity.this, false);
                                }
                            } else {
                                if (isCbgCombinePay) {
                                    NoSmsCbgActivity.start(VerifySmsActivity.this, finalUuid);
                                    if (controller != null) {
                                        controller.uploadPreVerifyEvent(VerifySmsActivity.this, true);
                                    }
                                    // Finishes after starting NoSmsCbgActivity, so the new screen
                                    // takes this one's place.
                                    finish();
                                } else {
                                    if (controller != null) {
                                        // No phone and no combine pay: FC1203 with the
                                        // no-safe-phone message goes to the controller. Without a
                                        // controller the SDK exits with FC1204.
                                        controller.deal(new BaseEvent("FC1203",
                                                VerifySmsActivity.this.getString(R.string.epaysdk_failed_no_safe_phone)));
                                    } else {
                                        SdkExitKeeper.callExitFailed("FC1204", "SDK内部出现错误退出");
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
