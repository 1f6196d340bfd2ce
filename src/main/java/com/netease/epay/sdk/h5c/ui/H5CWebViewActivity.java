package com.netease.epay.sdk.h5c.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.Constants;
import com.netease.epay.sdk.h5c.H5CController;

import org.json.JSONObject;

/**
 * A page of an H5C flow: hosts the H5C web fragment for its URL, belongs to the controller that
 * opened it, and tells the controller when it finishes (and why). A page opened by another page
 * returns the result the page set.
 */
public class H5CWebViewActivity extends SdkActivity {
    private String h5cControllerId;
    private H5cPageConfig pageConfig;
    private Constants.ActivityFinishReason finishReason = Constants.ActivityFinishReason.NORMAL;
    private final JSONObject pageResult = new JSONObject();

    /**
     * Opens the first page of the controller's flow (its initial URL).
     */
    public static void initLaunch(String controllerId, Context context, H5cPageConfig config) {
        H5CController controller = ControllerRouter.getController("h5c");
        Intent intent = intent(controllerId, context, controller == null ? null : controller.getInitUrl(), config);
        intent.putExtra(Constants.Extra.KEY_FIRST_OPEN, true);
        context.startActivity(intent);
    }

    /**
     * Opens a further page of the flow; its result comes back to the opening page.
     */
    public static void launch(String controllerId, Context context, String url, H5cPageConfig config) {
        Intent intent = intent(controllerId, context, url, config);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2001);
        } else {
            context.startActivity(intent);
        }
    }

    private static Intent intent(String controllerId, Context context, String url, H5cPageConfig config) {
        Intent intent = new Intent(context, H5CWebViewActivity.class);
        intent.putExtra(Constants.Extra.KEY_CONTROLLER_ID, controllerId);
        intent.putExtra(Constants.Extra.KEY_URL, url);
        intent.putExtra(Constants.Extra.KEY_PAGE_CONFIG, config == null ? H5cPageConfig.NO_TITLE : config);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        h5cControllerId = getIntent().getStringExtra(Constants.Extra.KEY_CONTROLLER_ID);
        pageConfig = (H5cPageConfig) getIntent().getSerializableExtra(Constants.Extra.KEY_PAGE_CONFIG);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, H5CWebViewFragment.newInstance(getIntent().getStringExtra(Constants.Extra.KEY_URL), pageConfig), H5CWebViewFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public String getH5cControllerId() {
        return h5cControllerId;
    }

    public Constants.ActivityFinishReason getFinishReason() {
        return finishReason;
    }

    public void setFinishReason(Constants.ActivityFinishReason reason) {
        this.finishReason = reason;
    }

    public void finish(Constants.ActivityFinishReason reason) {
        setFinishReason(reason);
        finish();
    }

    private boolean interceptClose;

    /**
     * Set when the page asked to handle its own close (it then closes itself through the bridge).
     */
    public void setInterceptClose(boolean interceptClose) {
        this.interceptClose = interceptClose;
    }

    /**
     * True while the page handles its own close; a page closing for any reason but a normal close
     * is never held.
     */
    public boolean needIntercept() {
        return interceptClose && finishReason == Constants.ActivityFinishReason.NORMAL;
    }

    public String getPageInitData() {
        return pageConfig == null ? null : pageConfig.pageInitDta;
    }

    public boolean isTitleBarVisible() {
        return pageConfig != null && pageConfig.titleVisible;
    }

    /**
     * Adds to the result this page returns to the page that opened it.
     */
    public void mergePageResult(JSONObject data) {
        LogicUtil.jsonPutAll(pageResult, data);
        setResult(RESULT_OK, new Intent().putExtra("data", pageResult.toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            H5CController controller = ControllerRouter.getController("h5c");
            if (controller != null) {
                controller.handlePageFinish(this);
            }
        }
    }
}
