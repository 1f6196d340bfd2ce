package com.netease.epay.sdk.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;

/**
 * A full-screen page of an SDK flow. back(view) makes the view the page's back button (back(null)
 * goes back at once); backKeyAction lets the page take the back key first.
 */
public class FullSdkFragment extends SdkFragment implements IFullScreenFragment {
    protected View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
        initStatusBarColor();
    }

    /**
     * The page's view with that id (null before the page's view exists).
     */
    protected <T extends View> T findV(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void initStatusBarColor() {
        InnerBarUtils.initStatusBarColor(getActivity(), Color.WHITE);
    }

    /**
     * Background of the page's logo area; 0 for none.
     */
    protected int epayLogoBg() {
        return 0;
    }

    /**
     * True when the page handled the back key itself.
     */
    public boolean backKeyAction() {
        return false;
    }

    protected void back(View view) {
        if (view != null) {
            view.setOnClickListener(v -> goBack(v));
        } else {
            goBack(null);
        }
    }

    private void goBack(View view) {
        if (backKeyAction()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) activity).back(view);
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }
}
