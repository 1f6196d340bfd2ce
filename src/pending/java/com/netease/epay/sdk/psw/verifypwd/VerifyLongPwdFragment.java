/*
 * Screen for verifying the long payment password. The user types into one text field, and the done
 * button hands the field's MD5 digest to the base class's startCheck, which passes it to the
 * presenter chosen from the activity's validateType. The forgot-password link routes to resetPwd
 * with the hosting activity's reset callback. onCreateView wraps the inflated layout in a
 * MockDialogFragmentLayout so it can be shown full screen.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class VerifyLongPwdFragment extends VerifyPwdBaseFragment
        implements View.OnClickListener, IFullScreenDialogFragment
{


    private EditText edtPwd;
    private TextView tvTips;
    private TextView tvForgetPwdTips;

    /**
     * Puts the clean-up icon at the field's right edge, sized to its intrinsic bounds, while the
     * text is non-empty, and removes every compound drawable once the field is cleared.
     */
    TextWatcher watcher = new SimpleTextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s != null && s.length() != 0)
            {
                edtPwd.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.epaysdk_icon_cleanup), null);
            } else
            {
                edtPwd.setCompoundDrawables(null, null, null, null);
            }
        }
    };

    @Override
    public void clearPwd()
    {
        edtPwd.setText("");
    }


    @Override
    int getLayoutRes()
    {
        return R.layout.epaysdk_frag_wlaat_check_longpwd;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_done)
        {
            // startCheck receives the MD5 digest of the typed text, not the text itself.
            startCheck(DigestUtil.getMD5(edtPwd.getText().toString()));

        } else if (v.getId() == R.id.tvTips)
        {
            // The reset flow gets getResetPwdJson(false, 1) and a callback taken from
            // VerifyPwdActivity, so this fragment must be hosted by that activity or the cast
            // fails.
            ControllerRouter.route("resetPwd", getActivity(),
                    ControllerJsonBuilder.getResetPwdJson(false, 1),
                    ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }


    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button btn = view.findViewById(R.id.btn_done);
        // Here tvTips holds the R.id.tv view, while the forgot-password link with id tvTips is
        // kept in tvForgetPwdTips.
        tvTips = view.findViewById(R.id.tv);
        btn.setText("确 定");
        btn.setOnClickListener(this);
        edtPwd = view.findViewById(R.id.et_paypwd_input_pwd);
        edtPwd.addTextChangedListener(watcher);
        EditBindButtonUtil helper = new EditBindButtonUtil(btn);
        helper.addEditText(edtPwd);
        tvForgetPwdTips = view.findViewById(R.id.tvTips);
        tvForgetPwdTips.setOnClickListener(this);
        // Arguments must be set, because getString is called on them without a check; only a
        // non-empty tips value replaces the layout's text.
        String tips = getArguments().getString("tips");
        if (!TextUtils.isEmpty(tips))
        {
            tvTips.setText(tips);
        }
        // The keyboard is forced open so the user can type at once.
        forceShowKeyboard(edtPwd);
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
