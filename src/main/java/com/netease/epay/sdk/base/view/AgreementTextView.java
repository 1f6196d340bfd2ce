/*
 * Shows a fixed prefix followed by agreement titles, and opens the agreements on tap. A single
 * agreement goes straight to WebViewActivity. Several are listed as rows in a CustomActionSheet,
 * and each row opens its own address. The list given to setAgreementList is kept as it is and read
 * again on every click, and the view hides itself while that list is null or empty.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.view.actionsheet.CustomActionSheet;

import java.util.ArrayList;

/**
 * "Read and agree to ..." text: one agreement opens on click; several open a sheet listing them.
 */
public class AgreementTextView extends TextView implements View.OnClickListener {
    private ArrayList<SignAgreementInfo> agreementList;
    private CustomActionSheet sheet;
    private Window attachedWindow;

    public AgreementTextView(Context context) {
        this(context, null);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(this);
    }

    public void setAgreementList(ArrayList<SignAgreementInfo> list) {
        this.agreementList = list;
        StringBuilder text = new StringBuilder("阅读并同意");
        if (list != null) {
            for (SignAgreementInfo info : list) {
                // Titles are joined with no separator, so titles A and B show as the prefix
                // followed by AB.
                text.append(info.agreementTitle);
            }
        }
        setText(text);
        // Set after the text, so an empty list still leaves the prefix in place, just hidden.
        setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
    }

    public ArrayList<SignAgreementInfo> getAgreementList() {
        return agreementList;
    }

    public void setAttachedWindow(Window window) {
        this.attachedWindow = window;
    }

    public boolean isActionSheetShow() {
        return sheet != null && sheet.isShow();
    }

    public void disMissSheet() {
        if (sheet != null) sheet.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (agreementList == null || agreementList.isEmpty()) {
            return;
        }
        if (agreementList.size() == 1) {
            WebViewActivity.launch(getContext(), agreementList.get(0).agreementAddress);
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (SignAgreementInfo info : agreementList) {
            TextView item = new TextView(getContext());
            item.setText(info.agreementTitle);
            // Each lambda captures its own loop element, so row n opens agreement n's address.
            item.setOnClickListener(x -> WebViewActivity.launch(getContext(), info.agreementAddress));
            content.addView(item);
        }
        // The sheet is created once and reused, while its rows are rebuilt on each click, so a
        // changed list shows up on the next tap.
        if (sheet == null) sheet = new CustomActionSheet(getContext());
        sheet.show(content);
    }
}
