/*
 * WebChromeClient that answers a web page's file-input and camera-permission requests for a
 * fragment hosted in an SdkActivity. Each request first stores the page's callback:
 * uploadMessageAboveL from onShowFileChooser, or uploadMessage from openFileChooser. It then asks
 * for the camera permission through the activity. onSDKPermissionGranted goes on to a file
 * chooser, the face-verify recording flow, or granting the WebView's PermissionRequest, and a
 * denial hands null back to the page. The host fragment must forward its onActivityResult here,
 * where the picked or captured URIs reach the stored callback, which is then cleared.
 * fragment.getActivity() is cast to SdkActivity throughout, so the host activity must be one.
 */
package com.netease.epay.sdk.base.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.image.EpayBitmapUtil;
import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.UriUtil;
import com.netease.epay.sdk.base.util.WBH5FaceVerifySDK;
import com.netease.epay.sdk.base0.R;

import java.io.File;
import java.util.List;

public class SdkWebChromeClient extends WebChromeClient implements SdkPermissionDelegate {
    private static final String TAG = "SdkWebChromeClient";
    /**
     * Activity-result codes for the chooser: 20 for the image chooser and 21 for direct video
     * capture.
     */
    private static final int FILE_REQUEST_CODE_IMAGE = 20;
    private static final int FILE_REQUEST_CODE_VIDEO = 21;

    Fragment fragment;
    /**
     * Output file the camera writes to. It is used as the result when a capture returns no data
     * URI.
     */
    private Uri imageFileUri;
    /**
     * Records which entry point ran last, and so which stored callback enterOldModeFaceVerify
     * hands on.
     */
    private boolean belowApi21;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private WebView webView;
    private String acceptType;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Pending WebView permission request from a face-verify page, kept until the camera permission
     * result arrives.
     */
    private PermissionRequest request;
    /**
     * GET_CONTENT intent built in openMediaFileChooser and kept until the camera permission is
     * granted, when imageChooserDialog opens it.
     */
    private Intent originMediaIntent = null;

    private static final int PERMISSION_REQUEST_FILE_CHOOSE = 40;
    /**
     * Codes 50 and 60 are used both as permission-request codes and as activity-result codes in
     * onActivityResult.
     */
    private static final int PERMISSION_REQUEST_RECORD_VERIFY = 50;
    private static final int PERMISSION_REQUEST_TRTC_CAMERA_VERIFY = 60;

    //默认打开相机
    private void imageChooserDialog(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent chooserIntent = Intent.createChooser(intent, fragment.getString(R.string.epaysdk_base_file_chooser_title));
        String superMimeType = intent.getType();
        Intent takeIntent = new Intent();
        String mimeType = "image/*";
        if (!TextUtils.isEmpty(superMimeType)) {
            mimeType = superMimeType;
        }
        if (mimeType.contains("image")) {
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each capture gets a new file named with the current millisecond time, so repeated
            // captures do not overwrite each other.
            final File file = new File(FileUtil.getFilePath(fragment.getActivity(), "epaysdk_Webview"),
                    System.currentTimeMillis() + "_temp.jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                imageFileUri = FileProvider.getUriForFile(fragment.getActivity(),
                        fragment.getActivity().getPackageName() + ".epay.fileprovider", file);
            } else {
                imageFileUri = Uri.fromFile(file);
            }
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else if (mimeType.contains("video")) {
            takeIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            //录制视频质量，0为低质量，1为高质量
            takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            //设置视频录制的最长时间（秒）
            takeIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            // Video capture opens the recorder directly with result code 21, at low quality (0)
            // and with a 10-second limit, and returns before the chooser below is opened.
            fragment.startActivityForResult(takeIntent, FILE_REQUEST_CODE_VIDEO);
            return;
        }
        // Puts the camera intent beside the content pickers in the chooser list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeIntent});
        fragment.startActivityForResult(chooserIntent, FILE_REQUEST_CODE_IMAGE);
    }

    public SdkWebChromeClient(Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Builds the Uri[] for the page's callback. The clip items are taken first, but a data
        // string replaces them with that single URI. For example, three clip items with no data
        // string give three URIs. If nothing comes back for an image request, imageFileUri from a
        // camera capture is used. A cancelled result sends null.
        if (uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (results == null && requestCode == FILE_REQUEST_CODE_IMAGE) {
                if (imageFileUri != null) {
                    results = new Uri[]{imageFileUri};
                }
            }
        } else {
            results = null;
        }

        //如果是选择图片途径的角度纠正
        if (requestCode == FILE_REQUEST_CODE_IMAGE && results != null && results.length > 0) {
            final Uri imageUri = results[0];
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String path = UriUtil.getPath(fragment.getContext(), imageUri);
                    if (path != null && path.length() > 0) {
                        // Input and output are the same path, so the corrected photo replaces the
                        // original file.
                        EpayBitmapUtil.amendRotatePhoto(path, fragment.getContext(), path);
                    }
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{imageUri});
                            uploadMessageAboveL = null;
                        }
                    });
                }
            });
        } else {
            // Covers video results, cancellations and empty results, delivered at once with no
            // correction.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }

    }

    /**
     * 后台打开Camera代码
     */
    public void enterOldModeFaceVerify() {
        LogUtil.d(TAG, "enterOldFaceVerify");
        // Hands on whichever stored callback matches the last entry point, together with the
        // parameters saved for it.
        if (belowApi21) {
            WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMessage, acceptType, fragment);
        } else {
            WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, uploadMessageAboveL, fragment, fileChooserParams);
        }
    }

    /**
     * 授权相机给Webview，使其可以用trtc打开Camera
     */
    public void enterTrtcFaceVerify() {
        LogUtil.v(TAG, "enterTrtcFaceVerify");
        // The camera is granted to the page only when its origin is recognized as face
        // verification. With no stored request, the WebView goes back one page if it can. A
        // request whose origin is null is left unanswered.
        if (request != null && request.getOrigin() != null) {
            LogUtil.v(TAG, "enterTrtcFaceVerify getOrigin()!=null");
            if (WBH5FaceVerifySDK.getInstance().isH5FaceVerify(request.getOrigin().toString())) {
                request.grant(request.getResources());//允许授权相机权限给Webview
                request.getOrigin();
            }
        } else if (request == null) {
            LogUtil.v(TAG, "enterTrtcFaceVerify request==null");
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 17 goes to WBH5FaceVerifySDK first and stops here if that call consumes it.
        if (requestCode == 17) {
            if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, intent)) {
                return;
            }
        } else if (requestCode == PERMISSION_REQUEST_TRTC_CAMERA_VERIFY) { //Trtc视频识别
            ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_TRTC_CAMERA_VERIFY, this, Manifest.permission.CAMERA);
        } else if (requestCode == PERMISSION_REQUEST_RECORD_VERIFY) { //旧版视频识别
            ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_RECORD_VERIFY, this, Manifest.permission.CAMERA);
        }
        //图片文件
        if (requestCode == FILE_REQUEST_CODE_IMAGE || requestCode == FILE_REQUEST_CODE_VIDEO) {
            // With neither callback pending, a late or duplicate result is ignored.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            // A missing intent or a result other than RESULT_OK gives null. This value is used
            // only on the pre-5.0 path.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            //android 5.0+
            if (uploadMessageAboveL != null) {
                // The array callback takes precedence when both are set.
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {// android 5.0-
                //默认ACTION_IMAGE_CAPTURE onActivityResult 传回来的result是null,这里判断如果是拍照途径的就替换result
                if (result == null && requestCode == FILE_REQUEST_CODE_IMAGE) {
                    if (imageFileUri != null) {
                        result = imageFileUri;
                    }
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        LogUtil.v(TAG, "onPermissionRequest");
        if (request != null && request.getOrigin() != null) {
            if (WBH5FaceVerifySDK.getInstance().isH5FaceVerify(request.getOrigin().toString())) { //如果是刷脸链接发出的相机权限申请
                LogUtil.v(TAG, "onPermissionRequest 发起h5刷脸的相机授权");
                this.request = request;
                ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_TRTC_CAMERA_VERIFY, this, Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    public void onSDKPermissionDenied(int requestCode, String permission) {
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE || requestCode == PERMISSION_REQUEST_RECORD_VERIFY) {//文件选择被拒之后直接回调null
            if (uploadMessageAboveL != null) {
                // On denial the pending callback receives null so the page's chooser does not
                // wait forever.
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            // Both callbacks are answered and cleared, so each one is invoked at most once.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onSDKPermissionGranted(int requestCode) {
        //文件选择
        if (requestCode == PERMISSION_REQUEST_FILE_CHOOSE) {
            imageChooserDialog(originMediaIntent);
            return;
        }
        //旧版视频识别
        if (requestCode == PERMISSION_REQUEST_RECORD_VERIFY) {
            enterOldModeFaceVerify();
            return;
        }
        //trtc视频识别
        if (requestCode == PERMISSION_REQUEST_TRTC_CAMERA_VERIFY) {
            enterTrtcFaceVerify();
            return;
        }
    }

    // For Android > 5.0支持多图上传
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        LogUtil.d(TAG, "onShowFileChooser-------");
        belowApi21 = false;
        // The callback is stored before branching, so every later path, including denial, can
        // answer it.
        this.uploadMessageAboveL = filePathCallback;
        if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView, fileChooserParams, null)) {
            this.webView = webView;
            this.fileChooserParams = fileChooserParams;
            ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_RECORD_VERIFY, this, Manifest.permission.CAMERA);
        } else {
            openMediaFileChooser(fileChooserParams.getAcceptTypes()[0]);
        }
        // Returning true tells the WebView that this client will invoke filePathCallback itself.
        return true;
    }

    @Keep
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.uploadMessage = uploadMsg;
        openMediaFileChooser(acceptType);
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogUtil.d(TAG, "openFileChooser-------");
        belowApi21 = true;
        this.uploadMessage = uploadMsg;
        if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(null, null, acceptType)) {
            this.acceptType = acceptType;
             ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_RECORD_VERIFY, this, Manifest.permission.CAMERA);
        } else {
            openMediaFileChooser(acceptType);
        }
    }

    private void openMediaFileChooser(String acceptType) {
        originMediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        originMediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String i = "image/*";
        if (!TextUtils.isEmpty(acceptType)){
            i = acceptType;
        }
        originMediaIntent.setType(i);
        List<ResolveInfo> resolveInfoList = fragment.getActivity().getPackageManager().queryIntentActivities(originMediaIntent, -1);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            // Both callbacks are cleared even if they were already null, leaving nothing pending
            // after the failure.
            uploadMessage = null;
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = null;
            ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.epaysdk_base_unsupport_picking_file));
        } else {
            ((SdkActivity) fragment.getActivity()).requestSDKPermission(PERMISSION_REQUEST_FILE_CHOOSE, this, Manifest.permission.CAMERA);
        }
    }
}
