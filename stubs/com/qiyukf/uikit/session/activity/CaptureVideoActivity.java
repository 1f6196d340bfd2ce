/*
 * Stand-in for the QiYu customer-service SDK's media screen CaptureVideoActivity (not served by any
 * registry): the app only recognises it to give it a dark navigation bar.
 */
package com.qiyukf.uikit.session.activity;

import com.qiyukf.uikit.common.activity.BaseFragmentActivity;

public class CaptureVideoActivity extends BaseFragmentActivity {
}
