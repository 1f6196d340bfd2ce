/*
 * Builds a message dialog in code: an optional title, the message, and one button that dismisses
 * the dialog and then calls the callback, if one is set. The Builder writes straight into a single
 * fragment instance, so build returns that same instance and show hands it to
 * LogicUtil.showFragmentInActivity. The fields are only read when the view is created, so setters
 * called after that do not change what is shown.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * A message dialog with an optional title and one button that closes it.
 */
public class TitleMessageFragment extends SdkFragment {
    /**
     * Called only from the button's click, after the dialog has been dismissed.
     */
    public interface ITitleMsgCallback {
        void doneClick();
    }

    private String title;
    private String msg;
    private String btnText;
    private boolean showPhoneLink;
    private ITitleMsgCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // A null or empty title leaves out the title view, so the message sits at the top.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(inflater.getContext());
            tvTitle.setText(title);
            root.addView(tvTitle);
        }
        TextView tvMsg = new TextView(inflater.getContext());
        // With showPhoneLink the message gets a second line holding a label and the number from
        // BaseData.getSerivcePhone.
        tvMsg.setText(showPhoneLink ? msg + "\n客服电话：" + BaseData.getSerivcePhone() : msg);
        root.addView(tvMsg);
        Button done = new Button(inflater.getContext());
        // A null or empty btnText falls back to a fixed default label.
        done.setText(TextUtils.isEmpty(btnText) ? "我知道了" : btnText);
        done.setOnClickListener(v -> {
            // Dismissing while allowing state loss avoids an exception when the click lands after
            // the activity has saved its state.
            dismissAllowingStateLoss();
            if (callback != null) callback.doneClick();
        });
        root.addView(done);
        return root;
    }

    public static class Builder implements TipDialogBuilder {
        private final TitleMessageFragment fragment = new TitleMessageFragment();

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            fragment.msg = msg;
            return this;
        }

        /**
         * This dialog has no picture above its text; the image dialog (ImageMessageFragment) has.
         */
        public Builder topImage(int resId) {
            return this;
        }

        /**
         * Adds the service phone under the message.
         */
        public Builder setShowPhoneLink(boolean showPhoneLink) {
            fragment.showPhoneLink = showPhoneLink;
            return this;
        }

        public Builder setBtnText(String btnText) {
            fragment.btnText = btnText;
            return this;
        }

        public Builder setCallback(ITitleMsgCallback callback) {
            fragment.callback = callback;
            return this;
        }

        public TitleMessageFragment build() {
            return fragment;
        }

        public void show(FragmentActivity activity) {
            LogicUtil.showFragmentInActivity(fragment, activity);
        }
    }
}
