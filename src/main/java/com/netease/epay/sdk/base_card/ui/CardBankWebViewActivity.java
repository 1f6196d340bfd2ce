/*
 * Opens a web page in its own activity. launch packs the URL, post data and title options as
 * intent extras, and onCreateSdkActivity unpacks them into a CardBankWebFragment that fills the
 * content view.
 */
package com.netease.epay.sdk.base_card.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;

/**
 * The bank's own page for adding a card in one step (its sign form posted to the bank), in a
 * CardBankWebFragment.
 */
public class CardBankWebViewActivity extends SdkActivity {

    public static void launch(Activity activity, String url, String postData, boolean isNeedTitle, String titleName,
                              boolean isNeedBack, String helpAddress, boolean isNeedSecondTitle) {
        // A null activity makes the call do nothing, with no error.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CardBankWebViewActivity.class);
        // These extra keys must match the names read back in onCreateSdkActivity.
        intent.putExtra("url", url);
        intent.putExtra("postData", postData);
        intent.putExtra("isNeedTitle", isNeedTitle);
        intent.putExtra("titleName", titleName);
        intent.putExtra("isNeedBack", isNeedBack);
        intent.putExtra("helpAddress", helpAddress);
        intent.putExtra("isNeedSecondTitle", isNeedSecondTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        if (savedInstanceState != null) {
            // After a recreation the fragment manager restores the fragment it had, so adding one
            // again would stack a second copy.
            return;
        }
        Intent intent = getIntent();
        // Missing extras fall back to showing the title and back control, and hiding the second
        // title.
        CardBankWebFragment fragment = CardBankWebFragment.newInstance(intent.getBooleanExtra("isNeedTitle", true),
                intent.getStringExtra("titleName"), intent.getBooleanExtra("isNeedSecondTitle", false),
                intent.getBooleanExtra("isNeedBack", true), intent.getStringExtra("helpAddress"),
                intent.getStringExtra("url"), intent.getStringExtra("postData"), null, null);
        // commitAllowingStateLoss lets the transaction go through even if the state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
