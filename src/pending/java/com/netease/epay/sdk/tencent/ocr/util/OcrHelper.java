/*
 * Runs a bank card scan with the Tencent OCR SDK. startBankCardOcr builds the OCR and UI settings
 * from TencentOcrInfo, initializes OcrSDKKit, sets temporary credentials, links the custom light
 * and album buttons in the scan layout to the SDK's own buttons, and starts recognition. Results
 * reach the caller through OcrCallback: parsed as OcrInfo on success, or as a code, message and
 * request id on failure. The static isLightOpen flag tracks the flashlight label across scans;
 * destroy releases the SDK and resets it.
 */
package com.netease.epay.sdk.tencent.ocr.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.tencent.ocr.R;
import com.netease.epay.sdk.tencent.ocr.util.model.OcrInfo;
import com.netease.epay.sdk.tencent.ocr.util.model.TencentOcrInfo;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.LanguageStyle;
import com.tencent.ocr.sdk.common.OcrEventListener;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.OcrProcessResult;

import java.util.HashMap;

public final class OcrHelper {

    /**
     * Flipped on each light-button click; it keeps its value between scans until destroy or
     * setIsLightOpen sets it.
     */
    private static boolean isLightOpen;

    private OcrHelper() {
    }

    /**
     * onFailed gets either the SDK's error code with its request id as response, or
     * "ocrConfigError" with an empty response when no config was given.
     */
    public interface OcrCallback {
        void onFailed(String errorCode, String errorMessage, String response);

        void onSuccess(OcrInfo ocrInfo);

    }

    /**
     * Also resets the light flag to false, so the next scan starts with the "light on" label.
     */
    public static void destroy() {
        // 释放占用的资源
        OcrSDKKit.getInstance().release();
        setIsLightOpen(false);
    }

    /**
     * With a null sdkConfig the album entry stays visible, since isRemoveAlbum keeps its false
     * default.
     */
    private static CustomConfigUi getCustomConfigUi(Context context, TencentOcrInfo.SdkConfig sdkConfig) {
        boolean isRemoveAlbum = false;
        if (sdkConfig != null) {
            isRemoveAlbum = sdkConfig.isRemoveAlbum;
        }
        CustomConfigUi customerUi = new CustomConfigUi();
        // 隐藏标题栏
        customerUi.setShowTitleBar(false);
        // 显示状态栏
        customerUi.setShowStatusBar(true);
        // 隐藏提示图标
        customerUi.setShowTipsIcon(false);
        // 移除相册入口
        customerUi.setRemoveAlbum(isRemoveAlbum);

        // 底部提示文本大小
        customerUi.setShowTipsTextSize(UiUtil.px2dp(context, 15));
        // 设置底部提示文本
        customerUi.setShowTipsText(LogicUtil.getStringByRes(R.string.epaysdk_ocr_scan_tip));
        // Lets the SDK show its own permission dialog within this customized UI.
        customerUi.setShowCustomPermissionDialog(true);
        // The onMainViewCreate handler below looks up btn_light, light_btn_text and
        // epaysdk_album_btn in this layout; a missing id simply leaves that button unwired.
        customerUi.setPortraitLayoutResId(R.layout.epaysdk_ocr_detect_fragment);
        // 设置标题栏返回图标
        customerUi.setBackActionIconResId(R.drawable.epaysdk_ocr_ic_back);
        return customerUi;
    }

    public static void setIsLightOpen(boolean state) {
        isLightOpen = state;
    }

    /**
     * context must be an SdkActivity, because it is cast to one when the scan starts.
     */
    public static void startBankCardOcr(Context context, TencentOcrInfo ocrInfo, OcrCallback callback) {

        // Without config, the SDK is never touched; the caller hears of the failure only when
        // callback is non-null.
        if (ocrInfo == null) {
            if (callback != null) {
                callback.onFailed("ocrConfigError", "config error", "");
            }
            return;
        }

        TencentOcrInfo.SdkConfig sdkConfig = ocrInfo.sdkConfig;
        // A missing sdkConfig falls back to a default-constructed one, so the reads of its fields
        // below need no null checks.
        if (sdkConfig == null) {
            sdkConfig = new TencentOcrInfo.SdkConfig();
        }

        OcrModeType modeType = OcrModeType.OCR_DETECT_AUTO;
        OcrType ocrType = OcrType.BankCardOCR;

        // No fixed keys go to the builder; access comes from the temporary credentials passed to
        // updateFederationToken after init.
        OcrSDKConfig.Builder configBuilder = OcrSDKConfig.newBuilder("", "", null);

        float ratio = sdkConfig.compressionRatio;

        // Only positive ratios are applied: 0.5 is set, while 0 or -1 leaves the SDK's own
        // compression setting.
        if (ratio > 0) {
            configBuilder.setCompressionRatio(ratio);
        }

        OcrSDKConfig config =
                configBuilder.setOcrType(ocrType)
                        .setModeType(modeType)
                        .setLanguageStyle(LanguageStyle.SIMPLIFIED_CHINESE)
                        .setEnableQualityValue(sdkConfig.enableQualityValue)
                        .setRetBorderCutImage(sdkConfig.retBorderCutImage)
                        .setRetCardNoImage(sdkConfig.retCardNoImage)
                        .setCopyWarn(sdkConfig.copyWarn)
                        .setBorderCheckWarn(sdkConfig.borderCheckWarn)//边框检测失败预警信息状态
                        .setReshootWarn(sdkConfig.reshootWarn)//重摄预警信息状态
                        .setSupportOnlyAlbumMode(true)//是否开启仅相册识别模式
                        .setOpenClipImage(false)
                        .setAutoTimeout(sdkConfig.autoTimeout)
                        .setOpenDebugLog(sdkConfig.openDebugLog)
                        .isOpenLog(sdkConfig.openLog)// 是否打印日志
                        .build();
        // The UI config is built before initWithConfig but is only used when startProcessOcr runs.
        CustomConfigUi customConfigUi = getCustomConfigUi(context, sdkConfig);
        // 初始化SDK
        OcrSDKKit.getInstance().initWithConfig(context, config);

        // Each scan refreshes the temporary secret id, key and token after init and before
        // processing starts.
        OcrSDKKit.getInstance().updateFederationToken(ocrInfo.decryptedTmpSecretId, ocrInfo.decryptedTmpSecretKey, ocrInfo.decryptedToken);

        OcrSDKKit.getInstance().setOcrEventListener(new OcrEventListener() {
            @Override
            public void onMainViewCreate(View mainView) {
                if (mainView != null) {
                    View lightBtnParent = mainView.findViewById(R.id.btn_light);
                    if (lightBtnParent != null) {
                        lightBtnParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag flips first, so after the first click it is true and
                                // the label shows the "light off" text. The click then goes to the
                                // SDK's hidden light button, which switches the torch. If that
                                // button is missing, the flag still flips but the label stays as
                                // it was.
                                isLightOpen = !isLightOpen;
                                ImageButton realLightBtn = (ImageButton) mainView.findViewById(R.id.light_image_button);
                                if (realLightBtn != null) {
                                    TextView lightBtnText = (TextView) mainView.findViewById(R.id.light_btn_text);
                                    if (lightBtnText != null) {
                                        lightBtnText.setText(isLightOpen ? R.string.epaysdk_ocr_light_off : R.string.epaysdk_ocr_light_on);
                                    }
                                    realLightBtn.performClick();
                                }
                            }
                        });
                    }

                    Button btnAlbum = (Button) mainView.findViewById(R.id.epaysdk_album_btn);
                    if (btnAlbum != null) {
                        btnAlbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Forwards the click to the SDK's own album button, so the SDK
                                // opens and handles the album picker itself.
                                ImageButton realAlbumBtn = (ImageButton) mainView.findViewById(R.id.album_image_button);
                                if (realAlbumBtn != null) {
                                    realAlbumBtn.performClick();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onEventParamMap(HashMap<String, Object> hashMap) {

            }

            @Override
            public void onMainViewDestroy() {
            }

        });
        // 启动SDK的银行卡OCR功能
        OcrSDKKit.getInstance().startProcessOcr((SdkActivity) context, ocrType, customConfigUi, new ISDKKitResultListener() {
            // The request id from the result is passed as the response argument of onFailed.
            @Override
            public void onProcessFailed(String errorCode, String errorMessage, OcrProcessResult result) {
                // 处理失败回调
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage, result.getRequestId());
                }
            }


            @Override
            public void onProcessSucceed(String bizSeqNo, OcrProcessResult result) {
                //处理成功回调
                if (bizSeqNo != null) {
                    // bizSeqNo holds the JSON to parse. If it is null or parses to null, neither
                    // callback method runs, so the caller gets no answer.
                    OcrInfo ocrInfo = SdkGson.toObject(bizSeqNo, OcrInfo.class);
                    if (callback != null && ocrInfo != null) {
                        callback.onSuccess(ocrInfo);
                    }
                }
            }
        });

    }
}
