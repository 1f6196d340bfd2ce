/*
 * Shows a full-screen dialog that asks the user to confirm identity authorization, showing their
 * masked name and masked ID number as read-only fields plus an authorization hint. getInstance
 * copies four fields of a QueryIdentityInfo into a serializable SyncOwnedCardsAuthIdentityInfo
 * stored in the arguments. onCreate picks the presenter and tracks entry, and onCreateView wraps
 * the inflated layout in a MockDialogFragmentLayout. onViewCreated reads the arguments back and
 * binds the views, with the close and next buttons delegating to the presenter. When the arguments
 * hold no identity info, the back handling closes the dialog and finishes the host activity.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.SyncOwnedCardsAuthIdentityInfo;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;

/**
 * 补全身份信息弹窗
 **/
public class SyncOwnedCardsAuthDialogFragment extends SdkFragment implements IFullScreenDialogFragment {

    /**
     * Set in onCreate; the listeners still null-check it because a registered provider supplies
     * it.
     */
    private SyncOwnedCardsAuthPresenter presenter;

    /**
     * queryIdentityInfo is dereferenced, so it must not be null; only the masked name, masked ID
     * number, auth text and origin are carried over.
     */
    public static SyncOwnedCardsAuthDialogFragment getInstance(QueryIdentityInfo queryIdentityInfo) {

        SyncOwnedCardsAuthDialogFragment dialogFragment = new SyncOwnedCardsAuthDialogFragment();
        SyncOwnedCardsAuthIdentityInfo identityInfo = new SyncOwnedCardsAuthIdentityInfo();
        identityInfo.maskedTrueName = queryIdentityInfo.maskedTrueName;
        identityInfo.maskedCertNo = queryIdentityInfo.maskedCertNo;
        identityInfo.identityAuthText = queryIdentityInfo.identityAuthText;
        identityInfo.identityOrigin = queryIdentityInfo.identityOrigin;
        Bundle argument = new Bundle();
        // The key must match the one read in getIdentityInfoFromArgs, or the dialog treats the
        // info as missing.
        argument.putSerializable("identityInfo", identityInfo);
        dialogFragment.setArguments(argument);
        return dialogFragment;
    }

    /**
     * Returns without binding anything when the arguments hold no identity info, leaving listeners
     * unset.
     */
    private void init(View rootView) {
        SyncOwnedCardsAuthIdentityInfo identityInfo = getIdentityInfoFromArgs();
        if (identityInfo == null) {
            return;
        }
        FragmentTitleBar ftb = rootView.findViewById(R.id.ftb);
        // Close only tracks and dismisses this dialog, while back (onDialogBackPressed) also
        // finishes the activity.
        ftb.setCloseListener(v -> {
            if (presenter != null) {
                presenter.trackCloseClickEvent();
            }
            dismissAllowingStateLoss();
        });

        InputItemLayout name = rootView.findViewById(R.id.input_name);
        name.setContent(identityInfo.maskedTrueName);
        // Both identity fields are shown as non-editable text; the user can only confirm or close.
        name.setModifyMode(false);
        name.disEnabledEditText();

        InputItemLayout idCard = rootView.findViewById(R.id.input_idcard);
        idCard.setContent(identityInfo.maskedCertNo);
        idCard.setModifyMode(false);
        idCard.disEnabledEditText();

        TextView tvAuthInfoTip = rootView.findViewById(R.id.tv_auth_info_tip);
        tvAuthInfoTip.setText(identityInfo.identityAuthText);

        View btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(view -> {
            if (presenter == null) {
                return;
            }
            presenter.confirmAuth();
        });
    }

    /**
     * Returns null when no arguments were set or the "identityInfo" entry is absent.
     */
    public SyncOwnedCardsAuthIdentityInfo getIdentityInfoFromArgs() {

        SyncOwnedCardsAuthIdentityInfo identityInfo = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            identityInfo = (SyncOwnedCardsAuthIdentityInfo) arguments.getSerializable("identityInfo");
        }
        return identityInfo;
    }

    /**
     * A presenter from SyncOwnedCardsHelper's provider takes precedence; the default presenter is
     * built only when no provider is registered.
     */
    protected void initPresenter() {
        SyncOwnedCardsHelper.IPresenterProvider presenterProvider = SyncOwnedCardsHelper.getPresenterProvider();
        if (presenterProvider != null) {
            presenter = presenterProvider.getPresenter(this);
        } else {
            presenter = new SyncOwnedCardsAuthPresenter(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        if (presenter != null) {
            presenter.trackEnter();
        }
    }

    /**
     * Dismisses the dialog, finishes the host activity and removes it from
     * FrameworkActivityManager; returning true marks the back press as consumed.
     */
    @Override
    public boolean onDialogBackPressed() {
        dismissAllowingStateLoss();
        if (getActivity() != null) {
            getActivity().finish();
        }
        FrameworkActivityManager.getInstance().popActivity(getActivity());
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing identity info closes the whole flow; init then returns early for the same
        // reason.
        if (getIdentityInfoFromArgs() == null) {
            onDialogBackPressed();
        }
        init(view);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epaysdk_addcard_sync_owned_auth, container, false);
        return new MockDialogFragmentLayout(getActivity(), layout);
    }
}
