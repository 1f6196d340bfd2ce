/*
 * Returns a screenshot to a web page as Base64. The image path comes from the hosting activity's
 * intent. On a background thread the file is decoded at reduced size, compressed toward a size
 * limit and encoded, and the result is sent back on the UI thread. Without a path the page gets a
 * parameter error.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;
import com.netease.epay.sdk.base.image.EpayBitmapUtil;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用方式：
 * Activity类型，intent数据需增加 epay_screenshot_file_path 项
 *
 * 获取截图并压缩到指定大小
 */
public class GetScreenshotHandler extends FinanceHandler<BaseMsg> {

    /**
     * Passed as both the width and the height bound when the image is decoded.
     */
    private static final int LIMIT_SIZE = 960;
    /**
     * Target size given to compressImage2 when shrinking the decoded bitmap.
     */
    private static final int LIMIT_KB = 100;
    /**
     * Reset at the start of each request, so a path from an earlier call is never reused.
     */
    private String picFilePath;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        // handleRequest does not read the parsed message.
        return new SetClipboardMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, final JsCallback jsCallback) {
        // Created on the calling thread and filled in by the background task. The task hands it to
        // the callback only once the result is set.
        final FinanceRep financeRep = createRep(0, null);
        picFilePath = null;
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                picFilePath = intent.getStringExtra("epay_screenshot_file_path");
            }
        }
        if (picFilePath != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = EpayBitmapUtil.getimage(picFilePath, LIMIT_SIZE, LIMIT_SIZE);
                    bitmap = EpayBitmapUtil.compressImage2(bitmap, LIMIT_KB);
                    String base64 = EpayBitmapUtil.convertIconToString2(bitmap);
                    JSONObject result = new JSONObject();
                    try {
                        // If the put fails, the exception is handled and the reply is still sent,
                        // with an empty result object.
                        result.put("imageBase64", base64);
                    } catch (JSONException e) {
                        ExceptionUtil.handleException(e, "EP0116");
                    }
                    financeRep.result = result;
                    // The callback is invoked on the UI thread, not from the background worker.
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            jsCallback.confirm(financeRep);
                        }
                    });
                }
            });
        } else {
            replyParamErr(jsCallback, "param_invalidate", "picFilePath is null");
        }

    }
}
