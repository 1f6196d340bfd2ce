/*
 * Returns the activity's default ViewModel factory on every call, for callers that expect a
 * factory-producing function.
 */
package com.netease.huajia.image_viewer_app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ImageViewerDefaultFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
