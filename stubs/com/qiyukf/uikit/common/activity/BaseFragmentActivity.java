/*
 * Stand-in for the QiYu customer-service SDK's base screen (not served by any registry): the
 * SDK's own screens extend it; the app only checks for them and styles their window.
 */
package com.qiyukf.uikit.common.activity;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
