/*
 * Provides a demo composable that shows a button and a GridDialog whose open state is held
 * locally. The button sets the state to open and the dialog's dismiss callback clears it. The grid
 * is given as a list of rows of slot lambdas. Each slot takes a Modifier and passes it on to an
 * action item whose click handler does nothing.
 */
package app.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.button2.appSecondaryButtonLarge
import compose.padding

object GridDialogSingletons {

    /**
     * isOpen starts as true, so the dialog is shown on first composition. The slot properties
     * declared below are read only when this lambda runs, and the object is fully initialized by
     * then.
     */
    val dialogContent: @Composable () -> Unit = {
        var isOpen by remember { mutableStateOf(true) }

        Column(
            modifier = Modifier.padding(16)
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
        ) {
            // Only reopens the dialog; it does not toggle it, so clicking while the dialog is open
            // changes nothing.
            appSecondaryButtonLarge(
                text = "展示弹窗",
                onClick = { isOpen = true }
            )
        }

        // 两行布局示例，第一行4个，第二行3个
        GridDialog(
            isOpen = isOpen,
            onDismiss = { isOpen = false },
            items = listOf(
                listOf(
                    copyLinkSlot,
                    generatePosterSlot,
                    shareWechatSlot,
                    shareSinaSlot
                ),
                listOf(
                    editSlot,
                    deleteSlot,
                    reportSlot
                )
            )
        )
    }

    // 空白内容
    val emptyContent: @Composable ColumnScope.() -> Unit = {
    }

    // 定义每个项的 Slot
    private val copyLinkSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        copyLinkActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    private val generatePosterSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        generatePosterActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    private val shareWechatSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        shareWechatActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    private val shareSinaSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        shareSinaActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    private val editSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        editActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    private val deleteSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        deleteActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
    /**
     * reportSlot ends the second row, after editSlot and deleteSlot, so that row has three items
     * against four in the first.
     */
    private val reportSlot: @Composable RowScope.(Modifier) -> Unit = { modifier ->
        reportActionItem(
            modifier = modifier,
            onClick = { }
        )
    }
}
