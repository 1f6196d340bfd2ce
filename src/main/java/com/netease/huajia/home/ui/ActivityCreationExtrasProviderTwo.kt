/*
 * Returns the parent producer's CreationExtras when that producer is present and yields non-null,
 * otherwise falls back to activity.defaultViewModelCreationExtras.
 */
package com.netease.huajia.home.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProviderTwo(
    private val parentExtrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        parentExtrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
