package com.netease.huajia.image_viewer_app

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Produces creation extras on demand for view model creation.
 */
class ImageViewerCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    // Falls back to the activity's default extras when there is no producer or it yields none.
    override fun invoke(): CreationExtras {
        // The producer is called on each invocation, and its result wins over the activity's
        // extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
