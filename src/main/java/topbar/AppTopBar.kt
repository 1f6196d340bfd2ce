package topbar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** The app's top bar under the names PhotoPickerPage passes (its colour and the side paddings). */
@Composable
fun AppTopBar(
    title: @Composable RowScope.() -> Unit,
    actions: @Composable RowScope.() -> Unit,
    backgroundColor: Color,
    startPadding: Dp,
    endPadding: Dp,
) = appbar.AppTopBar(
    title = title,
    actions = actions,
    containerColor = backgroundColor,
    contentPadding = PaddingValues(start = startPadding, end = endPadding),
)
