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

import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * A message dialog with an optional title and one button that closes it.
 */
public class TitleMessageFragment extends SdkFragment {
    public interface ITitleMsgCallback {
        void doneClick();
    }

    private String title;
    private String msg;
    private String btnText;
    private ITitleMsgCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(inflater.getContext());
            tvTitle.setText(title);
            root.addView(tvTitle);
        }
        TextView tvMsg = new TextView(inflater.getContext());
        tvMsg.setText(msg);
        root.addView(tvMsg);
        Button done = new Button(inflater.getContext());
        done.setText(TextUtils.isEmpty(btnText) ? "我知道了" : btnText);
        done.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) callback.doneClick();
        });
        root.addView(done);
        return root;
    }

    public static class Builder {
        private final TitleMessageFragment fragment = new TitleMessageFragment();

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            fragment.msg = msg;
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
