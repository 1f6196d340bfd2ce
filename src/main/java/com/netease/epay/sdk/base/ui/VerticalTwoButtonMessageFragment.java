/*
 * Same dialog as TwoButtonMessageFragment, except that getInflaterLayout supplies the vertical
 * layout. Its own getInstance overloads are needed because the parent's create a
 * TwoButtonMessageFragment. These build this class and set the same argument and callback fields.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base0.R;

public class VerticalTwoButtonMessageFragment extends TwoButtonMessageFragment  {
    /**
     * 获取布局文件
     */
    @Override
    protected View getInflaterLayout(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.epaysdk_frag_titlemsg2btn_vertical, null);
    }

    public static VerticalTwoButtonMessageFragment getInstance(TwoBtnFragCallback twoBtnFragCallback) {
       // Links are not underlined unless the two-argument overload asks for it.
       return getInstance(false,twoBtnFragCallback);
    }

    public static VerticalTwoButtonMessageFragment getInstance(boolean showLinkUnderLine, TwoBtnFragCallback twoBtnFragCallback) {
        VerticalTwoButtonMessageFragment ret = new VerticalTwoButtonMessageFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOWLINKUNDERLINE, showLinkUnderLine);
        ret.setArguments(args);
        ret.callback = twoBtnFragCallback;
        return ret;
    }

}
