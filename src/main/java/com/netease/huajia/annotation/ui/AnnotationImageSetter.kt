/*
 * Sets the given file as the annotation image, then marks the view model's load state as LOADED.
 */
package com.netease.huajia.annotation.ui

import app.loadable.LoadState
import java.io.File

class AnnotationImageSetter(private val activity: AnnotationActivity, private val file: File) {
    operator suspend fun invoke() {
        activity.binding.annotationView.setImageFile(file)
        activity.viewModel.state.value = LoadState.LOADED
    }
}
