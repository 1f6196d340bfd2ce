/*
 * Shows a dialog-style fragment that offers to turn on fingerprint payment, with a "later" link
 * and an "open now" button. Both buttons log a tracking event through the PayResultFragment found
 * in the same fragment manager, then dismiss. "Open now" also asks that fragment to open
 * fingerprint directly and runs ClickBiometricsOpenTrackEventBiz, both with the scene
 * "PAY_SUCCESS_POP". When no PayResultFragment is found, the calls made through it are skipped,
 * but the dialog still dismisses.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.biz.ClickBiometricsOpenTrackEventBiz;

import java.util.List;
import java.util.ListIterator;

public class FingerprintEnhanceAllureFragment extends SdkFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the XML root are not applied.
        View rootView = inflater.inflate(R.layout.epaysdk_frag_fp_enhance_allure, null);
        rootView.findViewById(R.id.tv_open_later).setOnClickListener(this);
        rootView.findViewById(R.id.btn_open_now).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        initDialogConfig();
    }

    @Override
    protected int getContentStaticHeight() {
        View root= getView();
        if(root!=null){
            // Both specs are UNSPECIFIED, so the view reports its natural height without any
            // parent limit. Before the view exists, the base class value is used instead.
            root.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return root.getMeasuredHeight();
        }
        return super.getContentStaticHeight();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.tv_open_later){
            trackData("nextTime","click");
            dismiss();
        } else if (v.getId()==R.id.btn_open_now){
            // The result fragment is looked up on every click rather than kept, so a missing one
            // only skips the open call.
            PayResultFragment callingFragment= findCallingFragment();
            if(callingFragment!=null){
                callingFragment.openFingerprintDirectly("PAY_SUCCESS_POP");
            }
            trackData("openNow","click");
            new ClickBiometricsOpenTrackEventBiz().execute(getActivity(), "PAY_SUCCESS_POP");
            dismiss();
        }
    }

    public static void show(SdkActivity activity) {
        FingerprintEnhanceAllureFragment enhanceAllureFragment = new FingerprintEnhanceAllureFragment();
        LogicUtil.showFragmentKeepAll(enhanceAllureFragment,"FingerprintEnhanceAllureFragment",activity);
    }

    /**
     * Tracking depends entirely on the calling fragment; without one the event is dropped.
     */
    private void trackData(String elecod,String event){
        PayResultFragment callingFragment=findCallingFragment();
        if(callingFragment==null){
            return;
        }
        // The "fingerGuide" scene is set immediately before each event is tracked.
        callingFragment.setBizTypeScene("fingerGuide");
        callingFragment.trackData(null,elecod,event,null);
    }

    private PayResultFragment findCallingFragment(){
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            List<Fragment> list = manager.getFragments();
            if (list == null || list.isEmpty()) {
                return null;
            }
            // Walks backward from the end, so the most recently added PayResultFragment wins when
            // there are several.
            ListIterator<Fragment> operatingState = list.listIterator(list.size());
            while (operatingState.hasPrevious()) {
                Fragment f = operatingState.previous();
                if (f instanceof PayResultFragment) {
                    return (PayResultFragment) f;
                }
            }
        }
        return null;
    }
}
