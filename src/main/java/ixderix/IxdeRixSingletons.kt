package ixderix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds shared composable content for the meme management page.
 */
object IxdeRixSingletons {

    // Empty actions slot for the page's top app bar.
    val topBarContent: @Composable RowScope.() -> Unit = {}
}
