/*
 * Stand-in for the QiYu customer-service SDK's media screen AlbumPreviewActivity (not served by any
 * registry): the app only recognises it to give it a dark navigation bar.
 */
package com.qiyukf.unicorn.mediaselect.internal.ui.activity;

import com.qiyukf.uikit.common.activity.BaseFragmentActivity;

public class AlbumPreviewActivity extends BaseFragmentActivity {
}
