/*
 * Shows an error description above a row of suggestion buttons, one button per SuggestAction.
 * newInstance stores the actions, error code, description and home flag in the arguments. onCreate
 * reads them back, and onViewCreated builds one equal-width SuggestButton per action. The dismiss
 * flag, network callback and close listener are plain fields rather than arguments, and
 * onViewCreated copies their values into the buttons. The setters must therefore run before the
 * view is created. A fragment rebuilt from its arguments alone starts with their defaults.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.SuggestButton;
import com.netease.epay.sdk.base0.R;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.Arrays;
import java.util.List;

public class SuggestActionFragment extends SdkFragment{
    /**
     * Argument keys written by newInstance and read back in onCreate; they are protected so
     * subclasses can read the same keys.
     */
    protected static final String ERROR_CODE = "errorcode";
    protected static final String ERROR_DESC = "errordesc";
    protected static final String IS_HOME = "isHome";
    protected static final String SUGGESTIONS = "suggestions";

    private SuggestAction[] suggestActions;
    private String errorCode;
    private String errorDesc;
    private boolean isHome;
    private INetCallback callback;
    /**
     * Handed to every button in onViewCreated; it stays true unless setShouldDismissDialog is
     * called before the view is built.
     */
    private boolean shouldDismissDialog = true; // 默认为true
    private View.OnClickListener closeClickListener;

    /**
     * Records the trigger event first, then tries to create the given subclass through its
     * no-argument constructor. A null class or a failed reflective creation falls back to a plain
     * SuggestActionFragment, so the method always returns a fragment carrying the same arguments.
     */
    @Keep
    public static SuggestActionFragment newInstance(Class<? extends SuggestActionFragment> clazz, List<SuggestAction> suggestActions, String errorCode, String errorDesc, boolean isHome) {
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", errorCode, errorDesc);
        Bundle bundle = new Bundle();
        // The list is stored as a typed Parcelable array so the actions can travel in the argument
        // Bundle.
        bundle.putParcelableArray(SUGGESTIONS, suggestActions.toArray(new SuggestAction[0]));
        bundle.putString(ERROR_CODE, errorCode);
        bundle.putString(ERROR_DESC, errorDesc);
        bundle.putBoolean(IS_HOME, isHome);
        SuggestActionFragment suggestActionFragment = null;
        if (clazz != null) {
            try {
                suggestActionFragment = clazz.newInstance();
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0177");
            }
        }
        if (suggestActionFragment == null) {
            suggestActionFragment = new SuggestActionFragment();
        }
        suggestActionFragment.setArguments(bundle);
        return suggestActionFragment;
    }

    /**
     * Builds the button at index pos among size buttons. Only when there are exactly two does the
     * first get grey text. For example, size 2 gives a grey left button and a default right one,
     * while size 1 or 3 leaves every button default. Subclasses can override this to style buttons
     * differently.
     */
    protected SuggestButton getBtn(int pos, int size) {
        SuggestButton ret = new SuggestButton(getContext());
        if (size == 2 && pos == 0) {
            ret.setTextColor(Color.parseColor("#999999"));
        }
        return ret;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorCode = getArguments().getString(ERROR_CODE);
        errorDesc = getArguments().getString(ERROR_DESC);
        isHome = getArguments().getBoolean(IS_HOME);
        Parcelable[] tmp = getArguments().getParcelableArray(SUGGESTIONS);
        // An array restored as a plain Parcelable[] is copied into a SuggestAction[]; a missing
        // array ends the business flow rather than showing an empty dialog.
        if (tmp instanceof SuggestAction[]) {
            suggestActions = (SuggestAction[]) tmp;
        } else if (tmp != null) {
            suggestActions = Arrays.copyOf(tmp, tmp.length, SuggestAction[].class);
        } else {
            BaseData.callExit("FC0000", "用户手动退出该业务");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_frag_suggestaction, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the close listener so the destroyed fragment no longer references it.
        this.closeClickListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvMsg = (TextView) UiUtil.findById(view, R.id.tv_titlemsg_msg);
        tvMsg.setText(errorDesc);
        // Links tapped in the description open in WebViewActivity, and a null or empty URL is
        // ignored.
        UiUtil.optimizeTextViewLinkify(tvMsg, getResources().getColor(R.color.epaysdk_text_link), false, new UiUtil.OnTextLinkUrlClickListener() {
            @Override
            public boolean onClick(Context widget, String url) {
                if (url != null && !TextUtils.isEmpty(url)) {
                    WebViewActivity.launch(SuggestActionFragment.this.getActivity(), url, true, false);
                }
                return false;
            }
        });

        // Buttons are added here each time the view is created, using whatever the setter-backed
        // fields hold at that moment.
        ViewGroup btnContainer = (LinearLayout) UiUtil.findById(view, R.id.btnContainer);

        if (suggestActions != null) {
            int length = suggestActions.length;
            // More than two actions is reported, but every action still gets a button.
            if (length > 2) {
                ExceptionUtil.uploadSentry("EP01G7", "suggest action size is more than 2");
            }
            for (int i = 0; i < length; i++) {
                SuggestAction suggestAction = suggestActions[i];
                SuggestButton btn = getBtn(i, length);
                btn.setSuggestAction(this, suggestAction, errorCode, errorDesc);
                btn.setIsHomeUrl(isHome);
                btn.setCloseClick(closeClickListener);
                btn.setNetCallback(callback);
                btn.setShouldDismissDialog(shouldDismissDialog);
                // A width of 0 with weight 1 splits the row equally, so two buttons each take half
                // of the container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                btnContainer.addView(btn, params);
            }
        }
    }

    public void setShouldDismissDialog(boolean shouldDismissDialog) {
        this.shouldDismissDialog = shouldDismissDialog;
    }

    public void setSuggestCallback(INetCallback callback) {
        this.callback = callback;
    }

    public void setSuggestCloseClick(View.OnClickListener clickListener) {
        this.closeClickListener = clickListener;
    }

}
