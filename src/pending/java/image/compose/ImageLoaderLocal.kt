package image.compose

import K4.a_2
import coil.ImageLoader
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import c0.P_2
import c0.t1_2

/**
 * A composition local holding the [ImageLoader] used to load images. It can be provided on a subtree
 * of the composable tree; where none is provided, the loader obtained from the current
 * [android.content.Context] is used.
 */
@JvmInline
value class ImageLoaderLocal(
    private val delegate: t1_2<ImageLoader?> = P_2.j { emptyImageLoader() }
) {

    /**
     * Returns the current [ImageLoader] as used by this tree.
     */
    @Composable
    @ReadOnlyComposable
    fun currentImageLoader(): ImageLoader =
        delegate.current
            ?: a_2.a(LocalContext.current)
}

/**
 * The default is a null loader, so currentImageLoader falls back to the Context loader wherever no
 * subtree provides one.
 */
private fun emptyImageLoader(): ImageLoader? = null
