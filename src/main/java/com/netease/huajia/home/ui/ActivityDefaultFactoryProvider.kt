/*
 * Function object that hands back the activity's defaultViewModelProviderFactory, read from the
 * activity at each invoke call.
 */
package com.netease.huajia.home.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactoryProvider(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
