/*
 * Returns the supplier's CreationExtras if a supplier was given, falling back to the activity's
 * default view model creation extras when null.
 */
package com.netease.huajia.home.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
}
