/*
 * Supplies CreationExtras on demand: the given lambda's result when one is passed, otherwise the
 * activity's default creation extras.
 */
package com.netease.huajia.product_detail.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProvider(
    private val extras: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extras?.invoke() ?: activity.defaultViewModelCreationExtras
}
