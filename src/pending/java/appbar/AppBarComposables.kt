/*
 * Supplies composable lambdas for a top app bar: a long title with a no-op action button, and an
 * empty action row.
 */
package appbar

import androidx.compose.runtime.Composable
import app.button2.appButtonXs
import androidx.compose.foundation.layout.RowScope

/**
 * The RowScope receiver lets it be passed as titleContent's actionContent.
 */
private val buttonContent: @Composable RowScope.() -> Unit = {
    appButtonXs(
        "button",
        onClick = {},
    )
}

/**
 * A long repeated title with no-op click handlers.
 */
internal val titleContent: @Composable () -> Unit = {
    AppCommonTopAppBar(
        title = "标题标题标题标题标题标题标题标题标题标题",
        navigationIconClick = {},
        actionContent = buttonContent,
    )
}

/**
 * An action slot that emits nothing.
 */
internal val emptyAppBarContent: @Composable RowScope.() -> Unit = {}
