/*
 * Stand-in for the QiYu customer-service SDK's chat screen (not served by any registry; the vendor's
 * chat runs against its own service, which can't be had here): a plain screen that says what it is
 * and shows the title it is opened with. Opened through newIntent, as the app opens the vendor's.
 */
package com.qiyukf.unicorn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.uikit.common.activity.BaseFragmentActivity;
import com.qiyukf.unicorn.api.ConsultSource;

public class ServiceMessageActivity extends BaseFragmentActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";

    public static Intent newIntent(Context context, String title, ConsultSource source) {
        return new Intent(context, ServiceMessageActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        TextView note = new TextView(this);
        note.setText("七鱼客服的替身：此构建没有客服服务，这里不收发消息。");
        root.addView(title);
        root.addView(note);
        setContentView(root);
    }
}
