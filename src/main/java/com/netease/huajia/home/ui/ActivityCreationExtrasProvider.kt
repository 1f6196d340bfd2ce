/*
 * Supplies CreationExtras on demand, using the parent producer's result when the producer exists
 * and returns non-null, else the activity's default extras.
 */
package com.netease.huajia.home.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val parentExtrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        parentExtrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
