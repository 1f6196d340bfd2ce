/*
 * Base for face dialogs: creation sets a title-less style and blocks cancelling, and view creation
 * sets a drawable background, a content description and then light/dark handling found by
 * reflection.
 */
package com.netease.epay.sdk.face.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.face.R;

import java.lang.reflect.Method;

public class BaseDialogFragment extends DialogFragment {

    private void handleCustomLightDark(View view) {
        // 通过反射应用 light/dark 主题适配
        try {
            // Any reflection failure, such as a missing method or an error thrown inside it, is
            // caught and printed, so the dialog still shows without the theme step.
            Method method = LightDarkSupport.class.getMethod("setLightOrDarkMode", Context.class, View.class);
            if (method != null) {
                method.invoke(LightDarkSupport.class, getContext(), view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.epaysdk_epaystface_dialog);
        // Back presses and outside taps no longer dismiss, so every dialog must close from its own
        // buttons or code.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackground(getResources().getDrawable(R.drawable.epaysdk_epaystface_bg_dialog));
        view.setContentDescription("epaysdk_alert_bg|GradientDrawable");
        // Runs last so the theme handling sees the background just set.
        handleCustomLightDark(view);
    }
}
