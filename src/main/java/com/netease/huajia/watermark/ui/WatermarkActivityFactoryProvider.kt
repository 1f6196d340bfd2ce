/*
 * Returns the activity's default ViewModel factory on each invocation, so the factory is looked up
 * at call time rather than at construction.
 */
package com.netease.huajia.watermark.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class WatermarkActivityFactoryProvider( internal val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
