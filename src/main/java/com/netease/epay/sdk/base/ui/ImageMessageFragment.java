/*
 * Shows a dialog with a title bar, an optional picture and a message, all taken from a Builder
 * that is stored serialized in the fragment's arguments. Builder.build() puts itself under the
 * "builder" key, and onCreateView reads it back from the same key to fill the views. Clicking the
 * title bar's close control dismisses the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.view.FragmentTitleBar;

import java.io.Serializable;

public class ImageMessageFragment extends SdkFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments or no stored builder, the inflated layout is returned with its default
        // title, text and picture untouched.
        Builder builder = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            builder = (Builder) bundle.getSerializable("builder");
        }

        View view = inflater.inflate(R.layout.epaysdk_frag_img_msg, null);
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        ftb.setCloseListener(this);
        ImageView ivPic = view.findViewById(R.id.iv_picmsg_pic);
        TextView tvDesc = view.findViewById(R.id.tv_picmsg_desc);

        if (builder != null) {
            ftb.setTitle(builder.title);
            tvDesc.setText(builder.msg);
            // An id of zero or below hides the picture instead of setting it. That includes the
            // default -1 left when topImage was never called.
            if (builder.imageRes > 0) {
                ivPic.setImageResource(builder.imageRes);
            } else {
                ivPic.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar has this fragment as its close listener, so clicks are matched against the
        // close control's id. Any other id does nothing.
        if (id == R.id.iv_frag_close_c) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder implements Serializable, TipDialogBuilder {
        private String title;

        /**
         * -1 marks "no picture". onCreateView hides the image view for any value not above zero.
         */
        private int imageRes = -1;

        private String msg;

        @Override
        public DialogFragment build() {
            ImageMessageFragment dialog = new ImageMessageFragment();
            Bundle bundle = new Bundle();
            // The builder itself is stored, so every field set before build() reaches
            // onCreateView, which looks it up under this same key.
            bundle.putSerializable("builder", this);
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public TipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public TipDialogBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public TipDialogBuilder topImage(int resId) {
            this.imageRes = resId;
            return this;
        }

        @Override
        public TipDialogBuilder setShowPhoneLink(boolean showPhoneLink) {
            // TODO 此dialog暂时未实现该属性
            return this;
        }
    }
}
