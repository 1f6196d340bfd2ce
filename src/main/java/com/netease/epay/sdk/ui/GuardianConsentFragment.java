/*
 * Builds and drives the minor-consent popup. show attaches the consent Runnable and cardBindType
 * to a new fragment, shows it and reports a "REMINDER_POP" event. onClick sends the right button
 * to onRightClick and treats any other click as cancel. Every path that closes the popup also
 * nulls callback, so clicks that arrive afterwards are ignored.
 */
package com.netease.epay.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base0.R;
import com.netease.epay.sdk.biz.GuardianConsentCollectBiz;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 未满14周岁用户的监护人同意确认弹窗。
 *
 * <p>交互：
 * <ul>
 *   <li>取消：上报取消事件并关闭弹窗。</li>
 *   <li>已征得同意：发起 modify_auth_info.htm(authFlag=Y, authType=FOURTEEN_YEAR_OLD_AUTH)。
 *       成功后触发 onConsented；
 *       失败则关闭弹窗并 toast 服务端返回的 retdesc。</li>
 * </ul>
 */
public class GuardianConsentFragment extends TwoButtonMessageFragment {

    /**
     * Also used as the fragment manager tag and the log prefix.
     */
    private static final String TAG = "GuardianConsentFragment";

    private static final String AUTH_TYPE_MINOR = "FOURTEEN_YEAR_OLD_AUTH";
    private static final String AUTH_FLAG_YES = "Y";

    private static final String DEFAULT_CONTENT = "根据相关法律法规，未满14周岁用户需获得监护人同意后方可继续。";

    /**
     * Looked up on the first right click and cleared in onDestroyView.
     */
    private Button mBtnRight;
    private Runnable mOnConsented;
    private String mCardBindType;

    /**
     * @param activity    宿主 Activity
     * @param content     弹窗文本，为空时使用默认文案
     * @param cardBindType 上报用的 cardBindType
     * @param onConsented 监护人同意成功后的回调
     */
    public static void show(FragmentActivity activity, String content, String cardBindType, Runnable onConsented) {
        // Returns with no popup and no report event.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e(TAG + " show: activity is null or finishing");
            return;
        }
        // A null or empty content falls back to DEFAULT_CONTENT.
        final String showContent = TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content;
        GuardianConsentFragment fragment = new GuardianConsentFragment();
        fragment.mOnConsented = onConsented;
        fragment.mCardBindType = cardBindType;
        fragment.callback = new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return showContent;
            }

            @Override
            public String getLeft() {
                return "取消";
            }

            @Override
            public String getRight() {
                return "已征得同意";
            }

            @Override
            public boolean autoDismiss() {
                return false;
            }

            @Override
            public void rightClick() {
                // handled in onClick
            }
        };
        fragment.show(activity.getSupportFragmentManager(), TAG);
        new GuardianConsentCollectBiz("REMINDER_POP", cardBindType).execute(activity);
    }

    @Override
    protected void setMessage(TextView msgTV) {
        super.setMessage(msgTV);
    }

    @Override
    public void onClick(View view) {
        // Once callback has been nulled after a dismiss, repeated or late taps do nothing.
        if (callback == null) {
            return;
        }
        if (view.getId() == R.id.btn_right) {
            if (mBtnRight == null) {
                // Found through the root view so it can be disabled during the request.
                mBtnRight = view.getRootView().findViewById(R.id.btn_right);
            }
            onRightClick();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                new GuardianConsentCollectBiz("REMINDER_POP_ACTION", mCardBindType, "cancel").execute(activity);
            }
            dismissAllowingStateLoss();
            callback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With mOnConsented cleared, a response that arrives after the view is destroyed does not
        // run it.
        mBtnRight = null;
        mOnConsented = null;
        mCardBindType = null;
    }

    private void onRightClick() {
        FragmentActivity activity = getActivity();
        // Without a live activity, nothing is reported and no request is sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new GuardianConsentCollectBiz("REMINDER_POP_ACTION", mCardBindType, "agreed").execute(activity);

        // Disabled so a second tap cannot send another request while one is pending.
        if (mBtnRight != null) {
            mBtnRight.setEnabled(false);
        }

        // Starts from JsonBuilder's base body and adds authFlag and authType.
        JSONObject req = new JsonBuilder().build();
        LogicUtil.jsonPut(req, "authFlag", AUTH_FLAG_YES);
        LogicUtil.jsonPut(req, "authType", AUTH_TYPE_MINOR);

        HttpClient.startRequest("modify_auth_info.htm", req, false, activity, new AbsNetCallback<Object>() {
            @Override
            public void success(FragmentActivity hostActivity, Object data) {
                LogUtil.i(TAG + ": modify_auth_info success");
                // The popup is closed and callback cleared before the consent Runnable runs.
                dismissAllowingStateLoss();
                callback = null;
                if (mOnConsented != null) {
                    mOnConsented.run();
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                LogUtil.e(TAG, "modify_auth_info failed, code=%s", response.retcode);
                dismissAllowingStateLoss();
                callback = null;
                // The activity is read again because the fragment may have detached during the
                // request; the toast is skipped when it has detached or when retdesc is empty.
                FragmentActivity current = getActivity();
                if (current != null && !TextUtils.isEmpty(response.retdesc)) {
                    ToastUtil.show(current, response.retdesc);
                }
                // Returns true after closing the popup and showing any message.
                return true;
            }
        }, true);
    }
}
