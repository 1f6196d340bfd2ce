/*
 * Two-button message dialog driven by a callback held in a static field. getInstance stores the
 * callback, onCreateView takes the message, title and button labels from it, and onClick dismisses
 * the dialog and forwards the tap. Because the field is static, a later getInstance call replaces
 * the callback for any instance already showing. Clearing it after a click leaves later views
 * without one until getInstance runs again.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

public class TitleMsg2BtnFragment extends SdkFragment implements  View.OnClickListener{
    private static ITitleTwoBtnFragCallback callback;

    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback titleMsgCallback){
        callback=titleMsgCallback;
        return new TitleMsg2BtnFragment();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Any view other than btn_left counts as
        // the right button, and the callback is cleared so a tap is forwarded once.
        dismissAllowingStateLoss();
        if (callback == null){
            return;
        }
        if (v.getId()==R.id.btn_left){
            callback.leftClick();
        }else{
            callback.rightClick();
        }
        callback=null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaysdk_frag_titlemsg2btn, null);
        TextView tvMsg=(TextView)v.findViewById(R.id.tv_msg);
        TextView tvTitle=(TextView)v.findViewById(R.id.tv_title);

        // Without a callback there is nothing to fill in, so the dialog closes and the bare
        // inflated layout is returned.
        if(callback==null){
            dismissAllowingStateLoss();
            return v;
        }

        String msg=callback.getMsg();
        if(msg!=null){
            // Phone auto-linking is enabled only when LogicUtil finds a phone number in the
            // message.
            if(LogicUtil.catchPhoneNum(msg)!=null){
                tvMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tvMsg.setText(msg);
            UiUtil.optimizeTextViewLinkify(tvMsg, getResources().getColor(R.color.epaysdk_text_link));
        }

        if (TextUtils.isEmpty(callback.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(callback.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }

        Button leftBtn=(Button)v.findViewById(R.id.btn_left);
        Button rightBtn=(Button)v.findViewById(R.id.btn_right);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn.setText(callback.getLeft());
        rightBtn.setText(callback.getRight());
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() == null || getDialog().getWindow() == null){
            return;
        }
        // Fixes the dialog width at 300dp while the height wraps its content; this is skipped when
        // there is no dialog window.
        getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public interface ITitleTwoBtnFragCallback{
        String getMsg();
        String getTitle();
        String getLeft();
        String getRight();
        void leftClick();
        void rightClick();
    }
}
