/*
 * Supplies CreationExtras for view model creation: the given supplier's result when one is passed,
 * otherwise the activity's default extras.
 */
package com.netease.huajia.home.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasHolder(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
}
