/*
 * A bottom-sheet grid of composable action rows, with an optional bottom bar and an optional top
 * bar that by default is a title bar whose cancel button calls onCancelClicked.
 */
package composable.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.dialogDefaultTopBar
import app.dialog.gridDialogContent
import androidx.compose.foundation.layout.RowScope

@Suppress("DEPRECATION")
class GridDialog(
    private val actionItems: List<List<@Composable (RowScope.(Modifier) -> Unit)>>,
    private val title: String = "",
    private val onCancelClicked: () -> Unit = {},
    private val topBar: (@Composable ColumnScope.() -> Unit)? = {
        dialogDefaultTopBar(title = title, onCancelClick = onCancelClicked)
    },
    private val bottomBar: (@Composable ColumnScope.() -> Unit)? = null
) : ComposeBottomDialogFragment() {
    private var contentReady = true

    @Composable
    override fun ColumnScope.DialogContent() {
        if (!contentReady) return
        gridDialogContent(
            actionItems = actionItems,
            topBar = topBar,
            bottomBar = bottomBar
        )
    }

    override fun onResume() {
        super.onResume()
        if (!contentReady) {
            dismiss()
        }
    }

    @Deprecated("Deprecated")
    constructor() : this(emptyList()) {
        contentReady = false
    }
}
