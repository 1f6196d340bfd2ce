/*
 * Supplies ViewModel creation extras when invoked. It uses the given producer when one exists and
 * otherwise falls back to the activity's default extras, read at call time.
 */
package com.netease.huajia.watermark.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class WatermarkActivityCreationExtrasProvider( internal val extrasProducer: (() -> CreationExtras)?,  internal val activity: ComponentActivity) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
}
