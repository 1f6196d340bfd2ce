package com.netease.epay.sdk.base.ui;

import android.view.View;

/**
 * A list row's views, kept on the row.
 */
public class BaseHolder {
    public final View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
    }
}
