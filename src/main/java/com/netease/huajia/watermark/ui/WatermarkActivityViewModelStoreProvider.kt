/*
 * Returns the activity's ViewModel store when invoked, so a ViewModel lookup binds to the
 * activity's scope.
 */
package com.netease.huajia.watermark.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class WatermarkActivityViewModelStoreProvider( private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
