/*
 * Supplies CreationExtras for ViewModel creation: the given provider's result when one is passed,
 * otherwise the activity's default extras.
 */
package com.netease.huajia.product_order_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val provider: (() -> CreationExtras)?, private val activity: ComponentActivity
): Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return provider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
