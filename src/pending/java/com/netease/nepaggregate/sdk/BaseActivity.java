/*
 * Ties every activity of this type to the SdkManager singleton by registering it in onCreate after
 * the superclass call and unregistering it in onDestroy.
 */
package com.netease.nepaggregate.sdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import manager.SdkManager;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().unregister(this);
    }
}
