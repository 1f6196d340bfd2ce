/*
 * Same as ViewModelStoreProvider: every call reads the ViewModelStore from the activity at that
 * moment.
 */
package com.netease.huajia.user_detail.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProviderAlt(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
