/*
 * Shows the annotation image. When the argument path names no existing local file, the image is
 * loaded through ImageLoader and the view model's load state becomes either LOADED or a retryable
 * error. An existing local file is set directly, while a loaded file is passed to
 * AnnotationImageSetter in a new coroutine.
 */
package com.netease.huajia.annotation.ui

import app.imageloader.ImageLoader
import app.loadable.LoadState
import java.io.File
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class AnnotationActivityLoadImage(private val activity: AnnotationActivity) {
    operator suspend fun invoke() {
        val file = File(activity.args.imageUrl)
        // imageUrl is first treated as a local path and is handed to ImageLoader only when no file
        // exists there.
        if (!file.exists()) {
            ImageLoader.loadFile(
                activity,
                activity.args.imageUrl,
                onLoadFailed = {
                    showRetryError(activity)
                },
                onLoadReady = { file -> launchSetImage(activity, file)}
            )
        } else {
            activity.binding.annotationView.setImageFile(file)
            activity.viewModel.state.value = LoadState.LOADED
        }
    }

    private fun showRetryError(activity: AnnotationActivity) {
        activity.viewModel.state.value = LoadState.ERROR_CAN_BE_RETRIED
    }

    private fun launchSetImage(activity: AnnotationActivity, file: File) {
        // launchSetImage is not a suspend function, so the suspending setter runs in a coroutine
        // on the activity's lifecycle scope.
        activity.lifecycleScope.launch {
            AnnotationImageSetter(activity, file).invoke()
        }
    }
}
