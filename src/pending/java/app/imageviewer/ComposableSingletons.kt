/*
 * Keeps three composable lambdas as single shared instances in one object: an empty slot, a
 * centred loading indicator and a centred faded placeholder image. Each lambda is built once, when
 * the object initialises, and is then reused.
 */
package app.imageviewer

import androidx.compose.foundation.layout.fillMaxSize
import app.layout.AppLoadable
import app.loadable.LoadState
import app.res2.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.draw.alpha
import androidx.compose.foundation.layout.Box

internal object ComposableSingletons {

    /**
     * Passed to AppLoadable as its minUnloadContent, so that slot draws nothing.
     */
    private val emptyContent = renderEmptyContent()

    val loadingContent = renderLoadingText()

    val imageBoxContent = renderImageBox()

    private fun renderEmptyContent(): @Composable () -> Unit = {

    }

    // 居中显示的加载状态
    private fun renderLoadingText(): @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Nothing in this lambda moves the state away from LOADING, and the onRetry action
            // passed below does nothing.
            val loadState = remember { mutableStateOf(LoadState.LOADING) }
            AppLoadable(
                loadState = loadState,
                tag = "",
                onRetry = suspend { },
                minUnloadContent = emptyContent,
            )
        }
    }

    // 居中显示的半透明占位图
    private fun renderImageBox(): @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(DrawableRes.placeholderImage),
                contentDescription = null,
                modifier = Modifier.alpha(0.5F)
            )
        }
    }
}
