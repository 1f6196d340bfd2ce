/*
 * Handles results from the bank card scanning SDK for BankCardActivity and turns them into an
 * activity result. A recognized card is returned with its fields in the result intent, while a
 * null card ends with code 3001; either way an analytics event is tracked and the activity
 * finishes. On failure scanning is stopped. Five listed codes open a retry dialog and leave the
 * screen open, while every other code is tracked, mapped to a result code and finishes the
 * activity. The dialog is built once and reused across failures.
 */
package com.netease.epay.brick.ocrkit.bank;

import res.Ids;
import res.Layouts;
import res.ResultCodeMapper;
import res.Styles;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sensetime.senseid.sdk.ocr.bank.BankCardApi;
import com.sensetime.senseid.sdk.ocr.bank.BankCardInfo;
import com.sensetime.senseid.sdk.ocr.bank.CloudInfo;
import com.sensetime.senseid.sdk.ocr.bank.OnBankCardScanListener;
import com.sensetime.senseid.sdk.ocr.bank.ResultStatus;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

import java.util.HashMap;

class ScanResultListener implements OnBankCardScanListener {
    final BankCardActivity activity;
    /**
     * Created on the first retryable failure and kept for later ones, so repeated failures do not
     * stack dialogs.
     */
    private Dialog retryDialog;

    @Override
    public void onOnlineCheckBegin() {
    }

    ScanResultListener(BankCardActivity bankCardActivity) {
        this.activity = bankCardActivity;
        this.retryDialog = null;
    }

    @Override
    public void onSuccess(BankCardInfo bankCardInfo, CloudInfo cloudInfo) {
        // Event attributes: result is success or fail, and resultdesc uses the form
        // code&description.
        HashMap hashMap = new HashMap();
        if (bankCardInfo != null) {
            hashMap.put("result", "success");
            Intent intent = new Intent();
            intent.putExtra("extra_card_number", bankCardInfo.getCardNumber());
            intent.putExtra("extra_bank_name", bankCardInfo.getBankName());
            intent.putExtra("extra_bank_id", bankCardInfo.getBankId());
            intent.putExtra("extra_card_name", bankCardInfo.getCardName());
            intent.putExtra("extra_card_type", bankCardInfo.getCardType());
            intent.putExtra("extra_card_type", bankCardInfo.getCardType());
            intent.putExtra("extra_card_image_rect", bankCardInfo.getNumberRect());
            // -1 is the standard OK result code.
            this.activity.setResult(-1, intent);
        } else {
            hashMap.put("result", "fail");
            hashMap.put("resultdesc", "3001&BankCardInfo is null");
            Intent failIntent = new Intent();
            failIntent.putExtra("intent_desc", "BankCardInfo is null");
            this.activity.setResult(3001, failIntent);
        }
        this.activity.trackEvent("bankOCR", "bankOCRDetectResult", "bankOCRDetectResult", hashMap);
        // The request id is reported only for a recognized card with cloud info present.
        if (cloudInfo != null && bankCardInfo != null) {
            this.activity.reportRequestId(cloudInfo.getRequestId(), "BANKCARD");
        }
        this.activity.finish();
    }

    @Override
    public void onFailure(ResultStatus resultStatus, CloudInfo cloudInfo) {
        ResultCode resultCode = resultStatus.getResultCode();
        // Scanning is stopped before branching; the dialog's retry button is what starts it again.
        BankCardApi.stop();
        // These five codes are treated as retryable and keep the activity open; anything else ends
        // it.
        switch (resultCode) {
            case STID_E_TIMEOUT:
            case STID_E_DETECT_FAIL:
            case STID_E_SERVER_ACCESS:
            case STID_E_SERVER_DETECT_FAIL:
            case STID_E_SERVER_TIMEOUT:
                showRetryDialog(resultCode);
                return;
            default:
                reportFailure(resultCode);
                return;
        }
    }

    private void reportFailure(ResultCode resultCode) {
        HashMap hashMap = new HashMap();
        hashMap.put("result", "fail");
        if (resultCode != null) {
            // resultdesc pairs the mapped numeric code with the enum name, matching the
            // code&description form used in onSuccess.
            hashMap.put("resultdesc", ResultCodeMapper.toResultCode(resultCode) + "&" + resultCode.name());
        } else {
            hashMap.put("resultdesc", "3001&ResultCode is null");
        }
        this.activity.trackEvent("bankOCR", "bankOCRDetectResult", "bankOCRDetectResult", hashMap);
        // The mapped code becomes the activity result, with no intent data.
        this.activity.setResult(ResultCodeMapper.toResultCode(resultCode));
        this.activity.finish();
    }

    private void showRetryDialog(ResultCode resultCode) {
        if (this.retryDialog == null) {
            // Left button: dismiss, then return the cancel code 0 unless the activity is already
            // finishing. Right button: dismiss and restart scanning.
            this.retryDialog = createDialog("提示", "银行卡号识别失败，是否重试？", "手动输入卡号", "再试一次", view -> {
                this.retryDialog.dismiss();
                if (this.activity.isFinishing()) {
                    return;
                }
                this.activity.setResult(0);
                this.activity.finish();
            }, view -> {
                this.retryDialog.dismiss();
                BankCardApi.start();
            });
        }
        // Skips show when the reused dialog is already visible.
        if (!this.retryDialog.isShowing()) {
            this.retryDialog.show();
        }
    }

    /**
     * Builds a non-cancelable dialog from the shared layout; any empty text hides its view, and an
     * empty button label also leaves that button without its listener.
     */
    private Dialog createDialog(String title, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        Dialog dialog = new Dialog(this.activity, Styles.dialogTheme);
        View contentView = inflater.inflate(Layouts.dialog, (ViewGroup) null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
        // Back presses and outside touches cannot dismiss it, so the user must choose a button.
        dialog.setCancelable(false);
        TextView titleView = (TextView) contentView.findViewById(Ids.title);
        if (TextUtils.isEmpty(title)) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            titleView.setVisibility(8);
        } else {
            titleView.setVisibility(0);
            titleView.setText(title);
        }
        TextView messageView = (TextView) contentView.findViewById(Ids.message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(8);
        } else {
            messageView.setVisibility(0);
            messageView.setText(message);
        }
        Button leftButton = (Button) contentView.findViewById(Ids.leftButton);
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(0);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(leftListener);
        } else {
            leftButton.setVisibility(8);
        }
        Button rightButton = (Button) contentView.findViewById(Ids.rightButton);
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(0);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setVisibility(8);
        }
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        return dialog;
    }
}
