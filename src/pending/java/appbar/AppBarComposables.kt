package appbar

import androidx.compose.runtime.Composable
import app.button2.appButtonXs
import z.B1_2

private val buttonContent: @Composable B1_2.() -> Unit = {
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

internal val emptyAppBarContent: @Composable B1_2.() -> Unit = {}
