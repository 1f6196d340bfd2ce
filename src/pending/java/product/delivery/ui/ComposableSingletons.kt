package product.delivery.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    // Header item of the artwork file list
    internal val lambda: @Composable LazyItemScope.() -> Unit = {
        ArtworkListTitleLayout()
    }
}
