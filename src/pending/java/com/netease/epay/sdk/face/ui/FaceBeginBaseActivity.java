/*
 * Abstract first screen of face verification; subclasses supply onNextButtonClick, called after
 * the next-button click is tracked. On create it builds the layout, shows close and "change
 * verification method" actions according to flags on the "face" controller, fills the confirm hint
 * from the intent's maskName, builds a tappable agreement line and starts a fade loop over two
 * face images. Back, permission denial and changing method all leave through
 * FaceExitUtil.finishFace with distinct codes. The activity registers with FaceExitUtil on create
 * and unregisters on destroy. trackBaseData tags each event with real-name state, biz type and the
 * controller's channel.
 */
package com.netease.epay.sdk.face.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.util.FaceExitUtil;
import com.netease.epay.sdk.face_base.controller.BaseFaceController;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入人脸识别后第一界面
 */
public abstract class FaceBeginBaseActivity extends SdkActivity implements View.OnClickListener {

    protected static final int REQ_CODE_ID_OCR = 11;
    protected static final int REQ_CODE_FACE = 12;

    private ImageView tvFaceIcon;
    private View btnNext;

    private ObjectAnimator fadeInAnim;
    private ObjectAnimator fadeOutAnim;

    /**
     * The fade loop cycles through these two drawables in order.
     */
    private int[] images = {R.drawable.epaysdk_face_male, R.drawable.epaysdk_face_female};
    /**
     * Index into images; loadNextImage keeps it in 0..images.length-1.
     */
    private int currentIndex = 0;
    /**
     * Milliseconds for each fade direction, so one out-and-in cycle takes 6000 ms at a duration
     * scale of 1.
     */
    private long duration = 3000;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // llAgree also uses this listener but matches no branch, so tapping it does nothing here.
        if (v.getId() == R.id.btnNext) {
            trackBaseData(null, "beiginButton", "click", null);
            onNextButtonClick();
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        String maskName = getIntent().getStringExtra("maskName");
        // Normalised to empty so the hint check below can choose the generic text.
        if (maskName == null) maskName = "";
        setContentView(R.layout.epaysdk_actv_facebegin);
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            View rootView = ((ViewGroup) content).getChildAt(0);
            if (rootView != null) {
                // Deferred with post so the logo is placed after the root view has been laid out
                // and measured.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.setBackgroundLogoWithNavigationBarMargin(rootView, FaceBeginBaseActivity.this, R.drawable.epaysdk_icon_fullpage_logo, R.color.epaysdk_v3_BG_Low, 10);
                    }
                });
            }
        }

        ActivityTitleBar atb = findViewById(R.id.atb);
        // The close button and its handler are set only when a controller exists and it sets
        // isShowClose.
        BaseFaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            if (controller.isShowClose && atb != null) {
                atb.setCloseShow(true);
                // Same exit code as the back button, but it calls the SDK exit directly rather
                // than FaceExitUtil.finishFace.
                atb.setCloseListener(v -> SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务"));
            }
        }
        setVerifyChangeVisible(atb);

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        initFaceIcon();

        TextView confirmHint = findViewById(R.id.tvConfirmHint);
        if (TextUtils.isEmpty(maskName)) {
            confirmHint.setText(R.string.epaysdk_face_begin_confirm_verify_hint);
        } else {
            // The string resource is formatted with maskName and then parsed as HTML, so the hint
            // can carry markup such as emphasis.
            confirmHint.setText(Html.fromHtml(getString(R.string.epaysdk_face_begin_confirm_hint, maskName)));
        }

        findViewById(R.id.llAgree).setOnClickListener(this);
        initAgreementView();

        trackBaseData(null, null, "enter", null);

        // Paired with unRegActivity in onDestroy.
        FaceExitUtil.regActivity(this);
    }

    /**
     * Null-safe so subclasses can call it before onCreateSdkActivity has found the button.
     */
    protected void setNextBtnEnable(boolean enable) {
        if (btnNext != null) {
            btnNext.setEnabled(enable);
        }
    }

    private void initFaceIcon() {
        tvFaceIcon = findViewById(R.id.ivFaceIcon);

        // The loop starts on index 0 at full opacity and fades out first.
        tvFaceIcon.setImageResource(images[currentIndex]);
        startFadeInOutAnimation();
    }

    private void initAgreementView() {
        TextView tvServiceProtocol = findViewById(R.id.tvServiceProtocol);

        String agreementUrl = getIntent().getStringExtra("agreementUrl");
        String agreementText = getIntent().getStringExtra("agreementText");

        // With no agreement text the view keeps whatever the layout set.
        if (!TextUtils.isEmpty(agreementText)) {
            SpannableStringBuilder agreementSpan = new SpannableStringBuilder();

            // 我已阅读并同意部分
            SpannableString agreementPrefix = new SpannableString("我已阅读并同意");
            // The prefix gets a span whose click does nothing, so it takes this color and taps on
            // it do nothing.
            agreementPrefix.setSpan(new EpayClickableSpan(false, ContextCompat.getColor(this, R.color.epaysdk_v2_low_primary)) {
                @Override
                public void onClick(View widget) {
                    // 无点击行为
                }
            }, 0, agreementPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpan.append(agreementPrefix);

            // 协议名称部分
            String agreementContent = agreementText;
            // Wraps plain names in book-title marks, e.g. "ABC" becomes "《ABC》"; text already
            // containing "《" is used unchanged.
            if (!agreementContent.contains("《")) {
                agreementContent = String.format("《%s》", agreementText);
            }
            SpannableString agreementContentSpan = new SpannableString(agreementContent);
            agreementContentSpan.setSpan(new EpayClickableSpan(false, ContextCompat.getColor(this, R.color.epaysdk_v2_text_link)) {
                @Override
                public void onClick(View widget) {
                    // A missing or empty URL makes the agreement name do nothing when tapped.
                    if (!TextUtils.isEmpty(agreementUrl)) {
                        WebViewActivity.launch(FaceBeginBaseActivity.this, agreementUrl);
                    }
                }
            }, 0, agreementContentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpan.append(agreementContentSpan);

            tvServiceProtocol.setText(agreementSpan);
            // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides
            // the tap background.
            tvServiceProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            tvServiceProtocol.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void startFadeInOutAnimation() {
        try {
            // Reads the system animator duration scale, using 1.0 if the setting is absent.
            float animatorDurationScale = Settings.Global.getFloat(
                    getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1.0f
            );
            // At scale 0 each animator ends at once, so the end listeners would restart the chain
            // with no pause; the loop is stopped instead.
            if (animatorDurationScale == 0.0f) {
                // 系统动画时长缩放为 0（动画已关闭）时停止动画
                stopFaceIconAnimations();
                return;
            }
        } catch (Throwable e) {
            // If the setting can't be read, the loop runs as if animations were on.
            LogUtil.e("FaceBeginBaseActivity", "startFadeInOutAnimation: 获取动画速度失败", e);
        }
        // 取消之前的动画
        if (fadeOutAnim != null) {
            // Cancelling fires onAnimationCancel before onAnimationEnd, so each old animator's own
            // flag keeps it from starting the next step.
            fadeOutAnim.cancel();
        }

        if (fadeInAnim != null) {
            fadeInAnim.cancel();
        }

        // 创建透明度1到0的动画
        fadeOutAnim = ObjectAnimator.ofFloat(tvFaceIcon, "alpha", 1.0f, 0.0f);
        fadeOutAnim.setDuration(duration);

        // Single-element array so the anonymous listener can set a flag scoped to this one
        // animator.
        final boolean[] isCancelled = {false};
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                isCancelled[0] = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isCancelled[0]) {
                    // The chain goes on only while the icon is still attached, which ends the loop
                    // once the window is gone.
                    if (tvFaceIcon.getWindowToken() != null && tvFaceIcon.isAttachedToWindow()) {
                        // The image is swapped while alpha is 0, so the change is hidden before
                        // fading back in.
                        loadNextImage();
                        // 在第一个动画完成后开始第二个动画
                        fadeInAnimation();
                    }
                }
            }
        });
        fadeOutAnim.start();
    }

    private void fadeInAnimation() {
        try {
            float animatorDurationScale = Settings.Global.getFloat(
                    getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1.0f
            );
            if (animatorDurationScale == 0.0f) {
                // 系统动画时长缩放为 0（动画已关闭）时停止动画
                stopFaceIconAnimations();
                return;
            }
        } catch (Throwable ignore) {
        }
        // 取消之前的动画
        if (fadeInAnim != null) {
            fadeInAnim.cancel();
        }

        // 创建透明度0到1的动画
        fadeInAnim = ObjectAnimator.ofFloat(tvFaceIcon, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(duration);

        final boolean[] isCancelled = {false};
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled[0] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancelled[0]) {
                    // 在第二个动画完成后，重新开始第一个动画
                    if (tvFaceIcon.getWindowToken() != null && tvFaceIcon.isAttachedToWindow()) {
                        // Completes the cycle: out(image 0), swap to 1, in(1), out(1), swap to 0,
                        // and so on.
                        startFadeInOutAnimation();
                    }
                }
            }
        });
        fadeInAnim.start();
    }

    private void loadNextImage() {
        currentIndex++;
        // Wraps back to the first image, e.g. index 1 becomes 2, which equals the length, so it is
        // reset to 0.
        if (currentIndex >= images.length) {
            currentIndex = 0;
        }
        tvFaceIcon.setImageResource(images[currentIndex]);
    }

    private void setVerifyChangeVisible(ActivityTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        BaseFaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller == null) {
            return;
        }
        // The action is shown only when the controller allows switching; tapping it exits with
        // code FC2603.
        if (controller.isSupportChangeWay) {
            titleBar.setDoneShow(true);
            titleBar.setDoneText("更换验证方式");
            titleBar.setDoneTextColor(this, R.color.epaysdk_v2_text_link);
            titleBar.setDoneTextSize(1, 12);
            titleBar.setDoneListener((view) -> {
                FaceExitUtil.finishFace(this, "FC2603", "更换验证方式");
            });
        }
    }

    private void stopFaceIconAnimations() {
        if (fadeOutAnim != null) {
            // Listeners are removed before cancel so the cancel and end callbacks can't restart
            // the chain.
            fadeOutAnim.removeAllListeners();
            fadeOutAnim.cancel();
            // Nulled so a later start creates new animators rather than cancelling stale ones.
            fadeOutAnim = null;
        }
        if (fadeInAnim != null) {
            fadeInAnim.removeAllListeners();
            fadeInAnim.cancel();
            fadeInAnim = null;
        }
        if (tvFaceIcon != null) {
            // Also cancels any view property animation, but only while the icon is attached.
            if (tvFaceIcon.getWindowToken() != null && tvFaceIcon.isAttachedToWindow()) {
                ViewPropertyAnimator animator = tvFaceIcon.animate();
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
    }

    @Override
    public void back(View view) {
        // The parent's back handling runs first, then the event is tracked and the face flow ends
        // with FC0000.
        super.back(view);
        trackBaseData(null, "back", "click", null);
        FaceExitUtil.finishFace(this, "FC0000", "用户手动退出该业务");
    }

    @Override
    protected String getPermissionWarmingInfo() {
        return getString(R.string.epaysdk_permission_open_camera_warming);
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String errorMsg) {
        super.onSDKPermissionDenied(requestCode, errorMsg);

        // Records a "-201" face error event before ending with FC0102.
        Watch.Builder builder = new SWBuilder();
        builder.action("EPayFaceError").errorCode("-201").errorDes("未赋予权限");
        PacManHelper.eat(builder.build());

        FaceExitUtil.finishFace(this, "FC0102", "未赋予权限");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, leaving FaceExitUtil no reference to this activity.
        FaceExitUtil.unRegActivity(this);
    }

    protected abstract void onNextButtonClick();

    public void trackBaseData(String area, String button, String eventType, Map<String, String> extra) {
        BaseFaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller == null) {
            return;
        }
        // A map the caller passes in is changed in place, and these three keys overwrite any the
        // caller set.
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put("isRealName", String.valueOf(BaseData.isRealName()));
        extra.put("bizType", controller.getTrackDataBizType());
        extra.put("faceServiceProvider", controller.suggestChannel);
        // Does nothing when no "face" controller is active, so events from a screen without one
        // are dropped.
        EpayDaTrackUtil.trackEvent("faceDetect", "verifyBegin", area, button, eventType, extra);
    }

}
