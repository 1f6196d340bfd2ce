/*
 * Imports the file through the activity and shows the result by its cache path and size; a null
 * import finishes the activity.
 */
package com.netease.huajia.draw.ui

import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class LoadImageTask(
    private val activity: DrawActivity,
    private val file: File
) {
    suspend fun CoroutineScope.invokeOnScope() {
        val sampled = activity.importImage(file.absolutePath)
        if (sampled == null) {
            activity.finish()
        } else {
            activity.showImage(sampled.second, sampled.third, imagePath = sampled.first)
        }
    }
}
