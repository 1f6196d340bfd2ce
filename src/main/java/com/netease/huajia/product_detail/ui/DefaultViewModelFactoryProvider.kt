/*
 * Returns the activity's default ViewModelProvider.Factory, reading the property again on every
 * invocation instead of capturing it once.
 */
package com.netease.huajia.product_detail.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
