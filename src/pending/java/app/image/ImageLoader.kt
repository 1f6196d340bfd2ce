/*
 * Adds a loaded flag backed by Compose state, so reading composables recompose when isLoaded
 * changes.
 */
package app.image

import androidx.compose.runtime.mutableStateOf

/**
 * 加载处理扩展
 */
abstract class ImageLoader : AppProgressiveImageLoader() {
    private val loaded = mutableStateOf(false)
    var isLoaded: Boolean
        get() = loaded.value
        set(value) {
            loaded.value = value
        }
}
