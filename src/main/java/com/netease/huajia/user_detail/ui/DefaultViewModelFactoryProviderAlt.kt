/*
 * Same as DefaultViewModelFactoryProvider: each call fetches the activity's current default
 * ViewModel factory.
 */
package com.netease.huajia.user_detail.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProviderAlt(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
