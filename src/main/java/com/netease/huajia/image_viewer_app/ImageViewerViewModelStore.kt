/*
 * Returns the activity's ViewModelStore on every call, so ViewModels created with it are held in
 * the activity's own store.
 */
package com.netease.huajia.image_viewer_app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ImageViewerViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
