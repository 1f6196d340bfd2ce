/*
 * Hands out the activity's default ViewModelProvider.Factory on each call, as a function object
 * for code that expects a factory lambda.
 */
package com.netease.huajia.product_order_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
