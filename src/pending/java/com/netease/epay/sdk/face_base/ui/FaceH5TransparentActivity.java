/*
 * Runs the H5 face-verification entry step: it decides whether an agreement must be accepted and
 * whether camera permission is needed, then uploads identity data and opens a web page at the URL
 * the server returns. go2FaceActivity is the entry point. Permission grant, the dialog's right
 * button and the agreement-free path all end in uploadIndifityInfo, while cancel, denial and the
 * left button close the face controller with an error code. The agreementInfo field and the
 * controller fetched from ControllerRouter under "faceH5" are the shared state, and a successful
 * upload writes verifyId and suggestChannel into that controller before this activity finishes.
 */
package com.netease.epay.sdk.face_base.ui;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IOuterDaService;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.PermissionUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.model.UploadIndifityResp;
import com.netease.epay.sdk.face.net.WebankBiz;
import com.netease.epay.sdk.face_base.R;
import com.netease.epay.sdk.face_base.controller.BaseFaceController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在H5发起的验证中，该类负责上传身份信息并启动H5验证页面“FaceWebViewActivity”
 */

public class FaceH5TransparentActivity extends BaseFaceTransparentActivity{

    /**
     * Request code for the camera permission; onSDKPermissionGranted only continues to the upload
     * when this same code comes back.
     */
    private static final int REQ_CODE_FACE = 10;

    @Override
    public BaseFaceController getFaceController() {
        // Looked up on every call rather than cached, and may be null; each caller in this class
        // checks for that.
        return (BaseFaceController) ControllerRouter.getController("faceH5");
    }

    @Override
    protected String getPermissionWarmingInfo() {
        return getString(R.string.epaysdk_permission_open_camera_warming);
    }

    @Override
    protected String getSDKPermissionDesc(String permissionDesc) {
        // Joins the permission text and the agreement message with a Chinese comma; when no
        // agreement applies, the second part is the empty message from getDialogMessage.
        return String.format("%s，%s", permissionDesc, getDialogMessage());
    }

    @Override
    protected String getSDKPermissionDescLeftBtn() {
        return getString(R.string.epaysdk_permission_open_camera_left_button);
    }

    @Override
    protected String getSDKPermissionDescRightBtn() {
        return getString(R.string.epaysdk_permission_open_camera_right_button);
    }

    /**
     * The checks run in a fixed order. When camera permission is missing, the flow resumes in
     * onSDKPermissionGranted, which uploads directly without showing the agreement dialog.
     */
    @Override
    protected void go2FaceActivity(String verifyId) {
        // 无需同意协议
        if (!hasAgreementInfo()) {
            uploadIndifityInfo(this);
            return;
        }

        // 有同意协议，但没有开启摄像头权限，进入权限申请
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            requestSDKPermission(REQ_CODE_FACE, Manifest.permission.CAMERA);
            return;
        }

        // 不是h5调用，弹个框走之前流程
        BaseFaceController controller = getFaceController();
        if (controller == null || !controller.isInvokeByH5c()) {
            showAgreementDialog();
            return;
        }

        // 是h5调用，直接开始
        uploadIndifityInfo(this);
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        if (REQ_CODE_FACE == requestCode) {
            uploadIndifityInfo(this);
        }
    }

    @Override
    protected void onSDKPermissionCanceled() {
        super.onSDKPermissionCanceled();
        // Cancelling the permission request ends the business with the same code as the dialog's
        // left button.
        closeFaceController("FC0000", "用户手动退出该业务");
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String denyPermission) {
        super.onSDKPermissionDenied(requestCode, denyPermission);
        // The denial is recorded as EP0208 before the controller is closed with FC0102 and the
        // denial text.
        Watch.Builder builder = new SWBuilder();
        builder.action("face_permission_denied")
                .errorCode("EP0208")
                .errorDes(getString(R.string.epaysdk_permission_open_camera_denied));
        PacManHelper.eat(builder.build());
        closeFaceController("FC0102", getString(R.string.epaysdk_permission_open_camera_denied));
    }

    /**
     * True when the agreement content is non-empty, or when both address and title are non-empty.
     * For example, content "" with address "x" and title "" gives false.
     */
    private boolean hasAgreementInfo() {
        boolean hasAgreement;
        if (agreementInfo == null) {
            hasAgreement = false;
        } else {
            boolean hasAgreementContent = !TextUtils.isEmpty(agreementInfo.agreementContent);
            if (hasAgreementContent) {
                hasAgreement = true;
            } else {
                hasAgreement = !TextUtils.isEmpty(agreementInfo.agreementAddress)
                        && !TextUtils.isEmpty(agreementInfo.agreementTitle);
            }
        }
        return hasAgreement;
    }

    /**
     * Returns an empty message when there is no agreement, the content verbatim when present, and
     * otherwise an HTML link built from address and title.
     */
    private String getDialogMessage() {
        String message;
        if (!hasAgreementInfo()) {
            message = "";
        } else if (!TextUtils.isEmpty(agreementInfo.agreementContent)) {
            message = agreementInfo.agreementContent;
        } else {
            String format;
            // The title is known to be non-empty here, because hasAgreementInfo was true and the
            // content was empty. A title without 《 is wrapped in 《》, so a title of "服务协议" shows as
            // 《服务协议》 inside the link.
            if (agreementInfo.agreementTitle.contains("《")) {
                format = "为了更好地保障您的合法权益，请您阅读并同意<a href=\"%s\">%s</a>";
            } else {
                format = "为了更好地保障您的合法权益，请您阅读并同意<a href=\"%s\">《%s》</a>";
            }
            message = String.format(format, agreementInfo.agreementAddress, agreementInfo.agreementTitle);
        }
        return message;
    }

    /**
     * The dialog text is built lazily through getMsg, so it reflects agreementInfo at the moment
     * the fragment asks for it.
     */
    private void showAgreementDialog(){
        LogicUtil.showFragmentInActivity(
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

                    @Override
                    public String getMsg() {
                        return getDialogMessage();
                    }

                    @Override
                    public String getLeft() {
                        return getString(R.string.epaysdk_face_agreement_dialog_left_button);
                    }

                    @Override
                    public String getRight() {
                        return getString(R.string.epaysdk_permission_open_camera_right_button);
                    }

                    @Override
                    public void leftClick() {
                        trackBaseData(null, "back", "click", null);
                        closeFaceController("FC0000", "用户手动退出该业务");
                    }

                    @Override
                    public void rightClick() {
                        trackBaseData(null, "beiginButton", "click", null);
                        uploadIndifityInfo(FaceH5TransparentActivity.this);
                    }
                }), this);
        // Entry into the dialog is tracked with only the action "enter", separately from the
        // button-click events.
        trackBaseData(null, null, "enter", null);
    }

    private void uploadIndifityInfo(final FragmentActivity activity) {
        // The order id is read once, before the request, and sent with it as the business number.
        final String businessNo = BaseData.getBus().orderId;
        final BaseFaceController controller = getFaceController();

        // Without a controller there is nothing to close, so the SDK reports EP0209 and exits
        // through the global fail callback with FC0106.
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP0209");
            ExitUtil.failCallback("FC0106", "SDK内部出现错误退出");
            return;
        }

        JSONObject json = controller.getDataForFace();
        // Tags the payload sent with the upload as coming from the H5 terminal type.
        LogicUtil.jsonPut(json, "faceVerifyTermType", "h5");

        WebankBiz.uploadIdentity(activity, json, controller.getBizType(), controller.uuid, businessNo, new NetCallback<UploadIndifityResp>() {
            @Override
            public void success(FragmentActivity currentActivity, UploadIndifityResp resp) {
                // The server's order number becomes the controller's verifyId, and its channel
                // becomes suggestChannel, for the steps after the web page.
                controller.verifyId = resp.orderNo;
                controller.suggestChannel = resp.channel;
                // Opens the face page at resp.faceUrl, then finishes this transparent activity so
                // it does not stay under the web page.
                FaceWebViewActivity.launch(activity, resp.faceUrl, null, true, null, true, null, true);
                if (ControllerRouter.supportPluginMode()){
                    // In plugin mode the same event id is tracked with "1" on success and "0" on
                    // failure.
                    ApiProxyManager.get().visit(IOuterDaService.class).trackEvent("1060300219", BaseData.getBus().orderId, "1");
                }
                finish();
            }

            @Override
            public void onUnhandledFail(FragmentActivity currentActivity, NewBaseResponse resp) {
                // On failure the server's code and message are shown first; the controller is
                // closed with them only when the user dismisses the message.
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(resp.retcode, resp.retdesc,
                        new OnlyMessageFragment.IOnlyMessageCallback() {
                            @Override
                            public void callback(String code, String msg) {
                                closeFaceController(code, msg);
                            }
                        }), FaceH5TransparentActivity.this);
                if (ControllerRouter.supportPluginMode()){
                    ApiProxyManager.get().visit(IOuterDaService.class).trackEvent("1060300219", BaseData.getBus().orderId, "0");
                }
            }
        });
    }

    /**
     * Tracks a verifyBegin event under "faceDetect". A non-null extra map is written into
     * directly, so the caller's map gains isRealName and bizType. Nothing is tracked when no
     * controller is registered.
     */
    public void trackBaseData(String page, String button, String action, Map<String, String> extra) {
        BaseFaceController controller = getFaceController();
        if (controller == null) {
            return;
        }
        Map<String, String> datas = extra == null ? new HashMap<String, String>() : extra;
        datas.put("isRealName", String.valueOf(BaseData.isRealName()));
        datas.put("bizType", controller.getTrackDataBizType());
        EpayDaTrackUtil.trackEvent("faceDetect", "verifyBegin", page, button, action, datas);
    }
}
