/*
 * Shows a loading dialog whose look depends on the request path it was created for, and removes
 * itself after a timeout. newInstance stores the path and an optional reveal delay in the
 * arguments. onCreateView picks the pay-style dots or the plain wheel, applies any configured spin
 * speed and schedules the delayed reveal. It then calls checkLoadingDelay, which posts a report
 * task and a self-removal task on the Handler made in onCreate. onDestroy cancels both tasks. The
 * update and reset methods later swap which loading panel is visible.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.view.ProgressWheelView;
import com.netease.epay.sdk.base0.R;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.HashMap;
import java.util.Map;

public class LoadingFragment extends SdkFragment {
    /**
     * Action name attached to every show and hide record sent by recordDelayAction.
     */
    private static final String LOADING_DEDAY_ACTION = "LoadingDelayAction";

    /**
     * 缓存自定义的loading旋转速度
     */
    private static final String SP_KEY_LOADING_SPIN_SPEED = "loading_spin_speed";

    /**
     * 缓存的 loading 自动移除时长
     */
    private static final String SP_KEY_DISMISS_LOADING_DELAY = "dismiss_loading_delay_millis";

    /**
     * Set in onDestroy and checked by the delayed reveal posted on the view, so a reveal that
     * fires after destruction does nothing.
     */
    private boolean isDestroyed = false;

    private String sdkApiUrl;

    /**
     * Created in onCreate on the main looper. checkLoadingDelay posts on it, so onCreate must run
     * before onCreateView reaches that call.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    private Runnable removeFragmentRunnable;

    /**
     * 应用自定义的loading旋转速度
     */
    private void applySpinSpeed(View contentView) {
        // A result of -1 from getLoadingSpinSpeed means no override, and the layout's own spin
        // speed stays.
        float speed = getLoadingSpinSpeed();
        if (speed <= 0 || contentView == null) {
            return;
        }

        // Each wheel view is looked up and set separately, and a view the layout lacks is skipped.
        ProgressWheelView pwv = contentView.findViewById(R.id.pwv);
        if (pwv != null) {
            pwv.setSpinSpeed(speed);
        }
        ProgressWheelView pwvPb = contentView.findViewById(R.id.pwv_pb);
        if (pwvPb != null) {
            pwvPb.setSpinSpeed(speed);
        }
    }

    /**
     * 兜底逻辑，如果 loading 常驻则自动上报异常 or 强行取消
     */
    private void checkLoadingDelay() {
        // The report task is only armed when gray config is on, a per-path timeout map exists and
        // this fragment has a path. The self-removal below is set up either way.
        if (BaseData.sCfgData != null && DemoteCfgData.isGray(BaseData.sCfgData.commonConfig) && BaseData.sCfgData.commonConfig.checkLoadingDelayConfig != null && !TextUtils.isEmpty(sdkApiUrl)) {
            Map<String, Long> map = BaseData.sCfgData.commonConfig.checkLoadingDelayConfig;
            long timeout = 0;
            // An exact path entry wins over the "*" wildcard. With {"pay.htm": 5000, "*": 8000},
            // pay.htm waits 5000 ms and any other path waits 8000 ms. With no match, timeout stays
            // 0 and nothing is posted.
            if (map.containsKey(sdkApiUrl)) {
                timeout = map.get(sdkApiUrl);
            } else if (map.containsKey("*")) {
                timeout = map.get("*");
            }
            if (timeout > 0) {
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> exceptionInfo = new HashMap<>(1);
                        exceptionInfo.put("sdkApiUrl", sdkApiUrl);
                        // This task only reports that the loading is still showing; it closes
                        // nothing.
                        ExceptionUtil.uploadSentry("EP01GB", "loading超时显示未消失!", exceptionInfo);
                    }
                };
                handler.postDelayed(timeoutRunnable, timeout);
            }
        }

        // 统一策略: 超过指定时间(sp > BaseData.sCfgData > 默认60s)后移除 LoadingFragment
        long dismissTimeout = getDismissLoadingDelayMillis();
        LogUtil.i("LoadingFragment #dismissLoadingDelayMillis: " + dismissTimeout);
        // A value of zero or below turns off automatic removal.
        if (dismissTimeout > 0) {
            removeFragmentRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("LoadingFragment #checkLoadingDelay removeFragment: %s", LoadingFragment.this);
                    removeFragment();
                }
            };
            handler.postDelayed(removeFragmentRunnable, dismissTimeout);
        }
    }

    private long getDismissLoadingDelayMillis() {
        // Checks a positive stored value first, then the gray config value, then falls back to
        // 60000 ms. For example, a stored 30000 wins over a gray 45000. The gray value is returned
        // even when it is zero or negative, which disables removal.
        long spValue = SharedPreferencesUtil.readLong(getContext(), SP_KEY_DISMISS_LOADING_DELAY, -1L);
        if (spValue > 0) {
            LogUtil.d("LoadingFragment", "使用离线包响应配置(SP) dismissLoadingDelayMillis: " + spValue);
            return spValue;
        }

        if (BaseData.sCfgData != null && DemoteCfgData.isGray(BaseData.sCfgData.commonConfig)) {
            long value = BaseData.sCfgData.commonConfig.dismissLoadingDelayMillis;
            LogUtil.d("LoadingFragment", "使用灰度配置 dismissLoadingDelayMillis: " + value);
            return value;
        }

        return 60_000L;
    }

    private float getLoadingSpinSpeed() {
        // Uses the same order as the dismiss delay, but the gray value must also be positive.
        // Otherwise -1 signals that no custom speed applies.
        float spValue = SharedPreferencesUtil.readFloat(getContext(), SP_KEY_LOADING_SPIN_SPEED, -1);
        if (spValue > 0) {
            LogUtil.d("LoadingFragment", "使用SP缓存 loadingSpinSpeed: " + spValue);
            return spValue;
        }

        if (BaseData.sCfgData != null && DemoteCfgData.isGray(BaseData.sCfgData.commonConfig)) {
            float value = BaseData.sCfgData.commonConfig.loadingSpinSpeed;
            if (value > 0) {
                LogUtil.d("LoadingFragment", "使用灰度配置 loadingSpinSpeed: " + value);
                return value;
            }
        }

        return -1;
    }

    private boolean isPaying(String sdkApiUrl) {
        // These two paths get the paying-style dots panel instead of the plain wheel.
        return "pay.htm".equals(sdkApiUrl) || "base_verify.htm".equals(sdkApiUrl);
    }

    public static LoadingFragment newInstance() {
        // A null path and zero delay give the plain wheel, shown at once, with no per-path timeout
        // report.
        return newInstance(null, 0);
    }

    private void recordDelayAction(String sdkApiUrl, boolean show) {
        LogUtil.d("LoadingFragment", "recordDelayAction url=" + sdkApiUrl +", isShow=" +show);

        SWBuilder builder = new SWBuilder();
        builder.action(LOADING_DEDAY_ACTION).errorCode("FC0012").actionURL(sdkApiUrl);
        builder.errorDes(show ? "show" : "hide");
        builder.setLevel(1);
        // Sent at level 1 with a fixed code. The description is "hide" when the spinner area is
        // first hidden and "show" when it is revealed.
        PacManHelper.eat(builder.build());
    }

    /**
     * 直接移除当前 fragment
     */
    private void removeFragment() {
        // With no attached activity there is no manager to remove from, so nothing happens.
        // commitAllowingStateLoss lets the removal run even after state was saved.
        FragmentActivity ctx = getActivity();
        if (ctx != null) {
            FragmentManager fm = ctx.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.epaysdk_BlackDialog);

        // Tasks posted here run on the main thread, where removeFragment must touch the fragment
        // manager.
        handler = new Handler(Looper.getMainLooper());
    }

    //参数 sdk_api_url 决定 loading 样式，sdk_loading_delay 为 loading 延迟显示的毫秒数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Depends on the arguments set by newInstance, which always puts both keys.
        sdkApiUrl = getArguments().getString("sdk_api_url");
        final long delays = getArguments().getLong("sdk_loading_delay");

        View view = inflater.inflate(R.layout.epaysdk_actv_progress, null);
        final RelativeLayout rlLoading = view.findViewById(R.id.rl_loading);
        final View pwvVerify = view.findViewById(R.id.pwv);
        final View llVerify = view.findViewById(R.id.ll_dlv_loading);
        if (isPaying(sdkApiUrl)) {
            pwvVerify.setVisibility(View.GONE);
            llVerify.setVisibility(View.VISIBLE);
        } else {
            pwvVerify.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.GONE);
        }

        applySpinSpeed(view);

        // The delay only applies when the path is non-empty. For example, newInstance("pay.htm",
        // 500) shows an empty dialog for 500 ms, then reveals the dots panel.
        if (!TextUtils.isEmpty(sdkApiUrl) && delays > 0) {
            if (rlLoading != null) {
                rlLoading.setVisibility(View.INVISIBLE);
                recordDelayAction(sdkApiUrl, false);
            }

            // Posted on the view rather than the handler, so onDestroy does not cancel it; the
            // isDestroyed flag guards it instead.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rlLoading != null && !isDestroyed) {
                        rlLoading.setVisibility(View.VISIBLE);
                        recordDelayAction(sdkApiUrl, true);
                    }
                }
            }, delays);
        }

        // Any failure while reading config or scheduling is reported and caught, so the loading
        // view is still returned.
        try {
            checkLoadingDelay();
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP01GC");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        LogUtil.i("LoadingFragment #onDestroy: " + this);
        if (handler != null) {
            // Cancels the pending report and self-removal so neither runs after destruction.
            handler.removeCallbacks(timeoutRunnable);
            handler.removeCallbacks(removeFragmentRunnable);
        }
    }

    /**
     * 切换为支付中的打点样式
     */
    public void resetToPayDotting() {
        // Each of the three view-update methods returns quietly when the view is gone, the
        // fragment is detached or its activity is finishing.
        LoadingFragment loadingFragment = this;
        View view = loadingFragment.getView();
        if (view == null) {
            return;
        }
        if (!loadingFragment.isAdded()) {
            return;
        }
        if (loadingFragment.getActivity() == null || loadingFragment.getActivity().isFinishing()) {
            return;
        }
        ProgressWheelView pwv = (ProgressWheelView) view.findViewById(R.id.pwv);
        // Switches to the dots panel and hides the text and toast panels.
        pwv.setVisibility(View.GONE);

        LinearLayout llPay = (LinearLayout) view.findViewById(R.id.ll_dlv_loading);
        llPay.setVisibility(View.VISIBLE);
        View llLoad3 = view.findViewById(R.id.ll_load_3);
        llLoad3.setVisibility(View.GONE);
        View llLoadToast = view.findViewById(R.id.ll_load_toast);
        llLoadToast.setVisibility(View.GONE);
    }

    public void show(FragmentActivity activity) {
        if (activity != null && activity.getSupportFragmentManager() != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Added under the class's simple name as its tag. commitAllowingStateLoss lets this
            // run after the activity has saved state.
            ft.add(this, getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public String toString() {
        Bundle bundle = getArguments();
        // Appends the stored path and delay to the default text, so log lines such as the one in
        // onDestroy can tell instances apart.
        String address = super.toString();
        if (bundle != null) {
            String sdkApiUrl = bundle.getString("sdk_api_url");
            long delays = bundle.getLong("sdk_loading_delay");
            return address + "=>{" + sdkApiUrl + " " + delays + "}";
        }
        return address;
    }

    public void updateStyleProgress(String msg) {
        LoadingFragment loadingFragment = this;
        View view = loadingFragment.getView();
        if (view == null) {
            return;
        }
        if (!loadingFragment.isAdded()) {
            return;
        }
        if (loadingFragment.getActivity() == null || loadingFragment.getActivity().isFinishing()) {
            return;
        }
        // Hides the wheel, dots and toast panels, then shows the text panel with msg.
        View pwvVerify = view.findViewById(R.id.pwv);
        pwvVerify.setVisibility(View.GONE);
        LinearLayout llVerify = (LinearLayout) view.findViewById(R.id.ll_dlv_loading);
        llVerify.setVisibility(View.GONE);
        View llLoadToast = view.findViewById(R.id.ll_load_toast);
        llLoadToast.setVisibility(View.GONE);

        View llLoad3 = view.findViewById(R.id.ll_load_3);
        llLoad3.setVisibility(View.VISIBLE);
        TextView tvLoad3 = (TextView) llLoad3.findViewById(R.id.tv_loading_3);
        tvLoad3.setText(msg);

    }

    public void updateToastStyle(String msg) {
        LoadingFragment loadingFragment = this;
        View view = loadingFragment.getView();
        if (view == null) {
            return;
        }
        if (!loadingFragment.isAdded()) {
            return;
        }
        if (loadingFragment.getActivity() == null || loadingFragment.getActivity().isFinishing()) {
            return;
        }

        // Leaves only the toast panel visible, with msg as its text.
        ProgressWheelView pwvVerify = (ProgressWheelView) view.findViewById(R.id.pwv);
        pwvVerify.setVisibility(View.GONE);

        LinearLayout llVerify = (LinearLayout) view.findViewById(R.id.ll_dlv_loading);
        llVerify.setVisibility(View.GONE);

        View llLoad3 = view.findViewById(R.id.ll_load_3);
        llLoad3.setVisibility(View.GONE);

        View llLoadToast = view.findViewById(R.id.ll_load_toast);
        llLoadToast.setVisibility(View.VISIBLE);
        TextView tvLoadToast = (TextView) view.findViewById(R.id.tv_loading_toast);
        tvLoadToast.setText(msg);
    }

    public static LoadingFragment newInstance(String sdkApiUrl, long sdkLoadingDelay) {
        LogUtil.i("LoadingFragment #newInstance url=%s, delay=%s", sdkApiUrl, sdkLoadingDelay);

        LoadingFragment inst = new LoadingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sdk_api_url", sdkApiUrl);
        // Kept in the arguments rather than in fields, so the values survive when the system
        // re-creates the fragment.
        arguments.putLong("sdk_loading_delay", sdkLoadingDelay);
        inst.setArguments(arguments);
        return inst;
    }
}
