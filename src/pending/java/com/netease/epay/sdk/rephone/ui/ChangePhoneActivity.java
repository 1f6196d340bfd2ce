/*
 * Shows up to two verification options from the server's pre-check list and passes the chosen
 * option's check type to ChooseChangePhonePresenter. The list arrives through the intent. A
 * missing or empty list opens the customer service dialog instead of building the views. When the
 * list holds a single password-based option, a "not available" entry is also shown; it opens the
 * dialog as a user exit. The back button ends the flow with a user-abort event.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.rephone.R;
import com.netease.epay.sdk.rephone.model.QueryBizPrecheck;
import com.netease.epay.sdk.rephone.presenter.ChooseChangePhonePresenter;

import java.util.ArrayList;

//选择更换手机号校验方式的activity
public class ChangePhoneActivity extends AbsChangePhoneActivity<ChooseChangePhonePresenter> implements View.OnClickListener {
    /**
     * Read from the intent extra changeNumberType in onCreateSdkActivity.
     */
    public ArrayList<QueryBizPrecheck.PreCheck> validCheckList;
    /**
     * Fixed at two slots, so list entries after the second are never shown.
     */
    private TextView[] validateOptionViews = new TextView[2];
    private View tipView;
    private View notAvailableView;

    public static void start(Context context, ArrayList<QueryBizPrecheck.PreCheck> validCheckList) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        // The extra key must match the one read in onCreateSdkActivity.
        intent.putParcelableArrayListExtra("changeNumberType", validCheckList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_change_number);
        validCheckList = getIntent().getParcelableArrayListExtra("changeNumberType");
        // Returning here skips setupViews and setupActions, so no listeners are attached. Because
        // this class keeps transparentPage false, neither dialog button calls deal for FC1903.
        if (validCheckList == null || validCheckList.isEmpty()) {
            showCustomerServiceDialog("FC1903", "SDK内部出现错误退出");
            return;
        }
        setupViews();
        setupActions();
    }

    private void setupViews() {
        validateOptionViews[0] = (TextView) findViewById(R.id.epaysdk_line_1);
        validateOptionViews[1] = (TextView) findViewById(R.id.epaysdk_line_2);
        tipView = findViewById(R.id.epaysdk_changePhone_tvTips);
        notAvailableView = findViewById(R.id.epaysdk_changePhone_tvNotAvailable);

        int len = validCheckList.size();

        // With one entry only line_1 is filled. line_2 keeps its layout state and gets no tag.
        for (int i = 0; i < Math.min(validateOptionViews.length, len); i++)
            initOptionView(validCheckList.get(i), validateOptionViews[i]);
        // 只有一项且为支付密码校验方式时显示不可用副标题
        if (validCheckList.size() == 1){
            checkAndShowNotAvailableView(validCheckList.get(0).checkType);
        }
    }

    private void checkAndShowNotAvailableView(String checkType) {
        // Either password type counts, matching the two password routes in the presenter.
        if (TextUtils.equals("PAY_PASSWORD&MOBILE_SMS", checkType) || TextUtils.equals("SHORT_PAY_PASSWORD&MOBILE_SMS", checkType))
            notAvailableView.setVisibility(View.VISIBLE);
    }

    private void setupActions() {
        // Both option views get the listener even when only one is filled; handleClickOptionView
        // ignores clicks on untagged views.
        validateOptionViews[0].setOnClickListener(this);
        validateOptionViews[1].setOnClickListener(this);
        tipView.setOnClickListener(this);
        notAvailableView.setOnClickListener(this);
    }

    private void initOptionView(QueryBizPrecheck.PreCheck preCheck, TextView tv) {
        // The tag is set before the type is checked. An unknown type keeps its tag, while the
        // view's text and visibility stay as the layout defines them.
        tv.setTag(preCheck);
        int textResId = mapValidateOptionTextContent(preCheck.checkType);
        if (textResId != -1) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(textResId);
        }
    }

    /**
     * Both password types share one text. FACE_RECOGNITION has its own text, and -1 marks a type
     * with no matching text.
     */
    private int mapValidateOptionTextContent(String checkType) {
        // 新版支付密码引导文案
        if (TextUtils.equals(checkType, "SHORT_PAY_PASSWORD&MOBILE_SMS")) {
            return R.string.epaysdk_password_phone_pay_and_code;
        }

        // 老版支付密码引导文案
        if (TextUtils.equals(checkType, "PAY_PASSWORD&MOBILE_SMS")) {
            return R.string.epaysdk_password_phone_pay_and_code;
        }

        // face引导文案
        if (TextUtils.equals(checkType, "FACE_RECOGNITION")) {
            return R.string.epaysdk_password_phone_face;
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.epaysdk_line_1) {
            handleClickOptionView(v);
        } else if (id == R.id.epaysdk_line_2) {
            handleClickOptionView(v);
        } else if (id == R.id.epaysdk_changePhone_tvNotAvailable) {
            // FC0000 tells the dialog this is a user exit, so its buttons never call deal.
            showCustomerServiceDialog("FC0000", "用户手动退出该业务");
        }
    }

    @Override
    public void back(View view) {
        // After the base back handling, deal finishes the screen and reports USER_ABORT to the
        // controller.
        super.back(view);
        deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
    }

    private void handleClickOptionView(View v) {
        Object tag = v.getTag();
        // A null tag fails instanceof, so a click on an unfilled option does nothing. Otherwise
        // only the check type is passed on.
        if (tag instanceof QueryBizPrecheck.PreCheck) {
            QueryBizPrecheck.PreCheck preCheck = (QueryBizPrecheck.PreCheck) tag;
            presenter.startOperation(preCheck.checkType);
        }
    }
}
