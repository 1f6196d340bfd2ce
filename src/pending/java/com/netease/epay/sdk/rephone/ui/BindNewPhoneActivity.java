/*
 * Collects a new phone number for the phone change flow. The uuid from the launching intent is
 * required, and the page closes at once without it. On the next button, the number without spaces
 * and the uuid go to BindNewPhonePresenter, which checks that the business may proceed, sends an
 * SMS and then opens the verify page.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.rephone.R;
import com.netease.epay.sdk.rephone.presenter.BindNewPhonePresenter;

public class BindNewPhoneActivity extends AbsChangePhoneActivity<BindNewPhonePresenter> implements View.OnClickListener {
    private ContentWithSpaceEditText edtInputPhone;
    private Button btnNext;
    /**
     * Holds the check uuid read in onCreateSdkActivity; it is sent unchanged as the second value
     * of each request.
     */
    String uuid;

    /**
     * The "uuid" extra key must match the one read in onCreateSdkActivity, or the page closes on
     * open.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, BindNewPhoneActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_bind_new_phone);
        uuid = getIntent().getStringExtra("uuid");
        // Without the uuid from the verification steps the new number cannot be tied to a check,
        // so the page closes.
        if (TextUtils.isEmpty(uuid)) {
            finish();
            return;
        }
        setupViews();
    }

    /**
     * Runs only once the uuid check has passed, so the click handler can rely on uuid being
     * non-empty.
     */
    private void setupViews() {
        edtInputPhone = (ContentWithSpaceEditText) findViewById(R.id.epaysdk_etPhone);
        btnNext = (Button) findViewById(R.id.epaysdk_btnOk);
        btnNext.setOnClickListener(this);
        new EditBindButtonUtil(btnNext).addEditText(edtInputPhone);
        LogicUtil.showSoftInput(edtInputPhone);
    }

    @Override
    public void onClick(View v) {
        // Phone number goes first, then the uuid, matching BindNewPhonePresenter.
        presenter.startOperation(edtInputPhone.getTextWithoutSpace(), uuid);
    }
}
