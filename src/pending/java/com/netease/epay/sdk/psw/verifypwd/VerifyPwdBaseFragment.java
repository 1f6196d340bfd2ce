/*
 * Base for the password-verification screens. Subclasses supply a layout and a way to clear their
 * input, and call startCheck with the processed password. startCheck forwards it to a presenter
 * picked in onCreateView from the hosting VerifyPwdActivity's validateType. The title bar's close
 * button dismisses the screen and reports a user abort to the verifyPwd controller.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.VerifyPwdController;

public abstract class VerifyPwdBaseFragment extends SdkFragment
{

    /**
     * Null until onCreateView runs, and it stays null when validateType is not 1, 2 or 3;
     * startCheck then does nothing.
     */
    private IVerifyPwdBasePresenter presenter;

    public interface IVerifyPwdBasePresenter
    {
        void startVerify(String pwd);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so subclasses wrap the returned view themselves.
        View view = inflater.inflate(getLayoutRes(), null);

        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        ftb.setCloseListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the short-password screen records the close tap for tracking.
                if (VerifyPwdBaseFragment.this instanceof VerifyShortPwdFragment)
                {
                    DATrackUtil.trackEvent("closeButtonClicked", "validateShortPassword", "validateShortPassword", null);
                }
                // The screen is dismissed first. Then the verifyPwd controller, if one is
                // registered, receives a USER_ABORT event carrying the activity.
                dismissAllowingStateLoss();
                VerifyPwdController cb = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
                if (cb != null)
                    cb.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, (VerifyPwdActivity) getActivity()));
            }
        });

        // 1: SDK 内部, 2: 贷款, 3: App
        int validateType = ((VerifyPwdActivity) getActivity()).validateType;
        if (validateType == 2)
        {
            presenter = new LoanVerifyPwdBasePresenter(this);
        } else if (validateType == 1)
        {
            presenter = new SdkInnerVerifyPwdBasePresenter(this);
        } else if (validateType == 3)
        {
            presenter = new AppVerifyPwdBasePresenter(this);
        }

        return view;

    }

    protected void startCheck(String pwd)
    {
        if (presenter != null)
            presenter.startVerify(pwd);
    }

    public abstract void clearPwd();

    abstract int getLayoutRes();

}
