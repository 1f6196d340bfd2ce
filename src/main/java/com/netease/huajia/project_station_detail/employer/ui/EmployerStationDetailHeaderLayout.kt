/*
 * A RelativeLayout that inflates the settings item layout into itself when it is built and exposes
 * the binding so callers can fill it.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.ui.binding.SettingsItemBinding

class EmployerStationDetailHeaderLayout(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    /**
     * Passing true attaches the inflated views as children of this layout.
     */
    val viewBinding: SettingsItemBinding =
        SettingsItemBinding.inflate(LayoutInflater.from(context), this, true)

}
