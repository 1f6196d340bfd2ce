/*
 * Declares three composable image calls, each given a URL and optional loading, success and error
 * callbacks; ProgressiveImageLoader uses loadImage for the full image, showLoading for the middle
 * layer and showPlaceholder for the thumbnail.
 */
package composable.imageloader

import androidx.compose.runtime.Composable

interface ProgressiveLoader<LOADING, SUCCESS, ERROR> {
    @Composable
    fun showLoading(
        url: String,
        stage1: ((LOADING) -> Unit)?,
        stage2: ((SUCCESS) -> Unit)?,
        stage3: ((ERROR) -> Unit)?
    )
    
    @Composable
    fun loadImage(
        url: String,
        stage1: ((LOADING) -> Unit)?,
        stage2: ((SUCCESS) -> Unit)?,
        stage3: ((ERROR) -> Unit)?
    )
    
    @Composable
    fun showPlaceholder(
        url: String,
        stage1: ((LOADING) -> Unit)?,
        stage2: ((SUCCESS) -> Unit)?,
        stage3: ((ERROR) -> Unit)?
    )
}
