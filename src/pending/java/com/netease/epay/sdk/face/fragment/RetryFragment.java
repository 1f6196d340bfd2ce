/*
 * Two-button dialog whose title comes from its arguments and whose button labels and click
 * handling come from a callback kept in a static field. getInstance stores that callback for the
 * whole class, so a newer instance replaces an older one's callback. A click dismisses the dialog,
 * calls leftClick or rightClick, then clears the field. A dialog rebuilt after that shows the
 * default cancel and confirm labels and ignores clicks.
 */
package com.netease.epay.sdk.face.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.face.R;

import java.lang.reflect.Method;

/**
 * 两个按钮的对话框
 */
public class RetryFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_TITLE = "title";
    /**
     * Shared by all instances and not saved in the arguments bundle, so it lives only as long as
     * this class stays loaded.
     */
    private static ITitleTwoBtnFragCallback callback;

    public static RetryFragment getInstance(String title, ITitleTwoBtnFragCallback callback) {
        RetryFragment msgFrag = new RetryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        RetryFragment.callback = callback;
        msgFrag.setArguments(bundle);
        return msgFrag;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back; the state-loss variant also works after the host has
        // saved its state.
        dismissAllowingStateLoss();
        // Any view other than the left button, which here means the right button, counts as a
        // right click.
        if (v.getId() == R.id.btn_twobtnmsg_dialog_left) {
            if (callback != null) {
                callback.leftClick();
            }
        } else {
            if (callback != null) {
                callback.rightClick();
            }
        }
        // Cleared after one click, so each callback reaches at most one button press.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaysdk_epaystface_frag_retry, null);
        Bundle bd = getArguments();
        // Null arguments or an empty title leave the layout's own title text.
        String msg = bd != null ? bd.getString(BUNDLE_KEY_TITLE) : null;
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) v.findViewById(R.id.tvTitle)).setText(msg);
        }
        Button left = v.findViewById(R.id.btn_twobtnmsg_dialog_left);
        Button right = v.findViewById(R.id.btn_twobtnmsg_dialog_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        TextView tvLightTip = v.findViewById(R.id.tvLightTip);
        TextView tvDirectionTip = v.findViewById(R.id.tvDirectionTip);
        TextView tvSlowTip = v.findViewById(R.id.tvSlowTip);

        // 通过反射为提示文字应用 light/dark 主题着色
        try {
            // getColor returns a resolved color value, not a resource id, so that value is what
            // the tint call receives.
            int colorRes = getResources().getColor(R.color.epaysdk_high_primary);
            Method method = LightDarkSupport.class.getMethod("handleSuffixTint", View.class, int.class);
            if (method != null) {
                method.invoke(LightDarkSupport.class, tvLightTip, colorRes);
                method.invoke(LightDarkSupport.class, tvDirectionTip, colorRes);
                method.invoke(LightDarkSupport.class, tvSlowTip, colorRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Labels follow the current static callback; without one the defaults are shown.
        if (callback != null) {
            left.setText(callback.getLeft());
            right.setText(callback.getRight());
        } else {
            left.setText(R.string.epaysdk_cancel);
            right.setText(R.string.epaysdk_confirm);
        }
        return v;
    }

    public interface ITitleTwoBtnFragCallback {

        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }

}
