/*
 * Shows the result of an auto-renewal signup as rows inflated from a layout. showInfo fills three
 * of the rows from an AutoRenewalInfo and stores its id. Tapping the pay-sequence row routes
 * "setAutoRenewalPaySequence" with that id. Until showInfo has stored a non-empty id, the tap does
 * nothing.
 */
package com.netease.epay.sdk.base_pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.model.AutoRenewalInfo;
import com.netease.epay.sdk.base.view.CommonItemLayout;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

public class AutoRenewalResultView extends LinearLayout {

    private CommonItemLayout itemServiceName;
    private CommonItemLayout itemPlatformAccount;
    private CommonItemLayout itemServiceDesc;
    private CommonItemLayout itemPaySequence;
    /**
     * Set only by showInfo and read by the pay-sequence click handler. It stays null until
     * showInfo runs, so earlier taps return early.
     */
    private String autoRenewalId;

    public AutoRenewalResultView(Context context) {
        this(context, null);
    }

    public AutoRenewalResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRenewalResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here, passing null attrs and zero style values, so init
     * runs once per instance.
     */
    public AutoRenewalResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.epaysdk_view_auto_renewal_result, this);
        itemServiceName = (CommonItemLayout) findViewById(R.id.item_service_name);
        itemPlatformAccount = (CommonItemLayout) findViewById(R.id.item_platform_account);
        itemServiceDesc = (CommonItemLayout) findViewById(R.id.item_service_desc);
        itemPaySequence = (CommonItemLayout) findViewById(R.id.item_pay_sequence);

        // The listener reads autoRenewalId when the row is tapped, not when it is attached, so a
        // later showInfo call changes the id that is sent.
        itemPaySequence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(autoRenewalId)) {
                    return;
                }
                // The callback ignores the result, so this view does not change after the routed
                // flow finishes.
                ControllerRouter.route("setAutoRenewalPaySequence", getContext(), ControllerJsonBuilder.getSetAutoRenewalPaySequenceJson(autoRenewalId), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                    }
                });
            }
        });
    }

    /**
     * The argument is dereferenced directly and must not be null. itemPaySequence gets no value
     * here; showInfo only supplies the id that its tap sends.
     */
    public void showInfo(AutoRenewalInfo autoRenewalInfo) {
        autoRenewalId = autoRenewalInfo.autoRenewalId;
        itemServiceName.setValue(autoRenewalInfo.serviceContent);
        itemPlatformAccount.setValue(autoRenewalInfo.platformAccountId);
        itemServiceDesc.setValue(autoRenewalInfo.serviceDesc);
    }
}
