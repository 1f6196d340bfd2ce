/*
 * Builds the "more" grid dialog for a commission detail. When showShareItems is true, one row
 * holds the WeChat, Sina and copy-link share items, and a separate row always holds the report
 * item. Each item runs its own callback and then setShouldShowToFalse, so choosing any item also
 * hides the dialog. The dialog's dismiss request uses the same callback, and the caller keeps the
 * visibility state and passes it in as isVisible.
 */
package commission.detail.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.copyLinkActionItem
import app.dialog.gridDialog
import app.dialog.reportActionItem
import app.dialog.shareSinaActionItem
import app.dialog.shareWechatActionItem

@Composable
fun showMoreDialog(
    isVisible: Boolean,
    showShareItems: Boolean,
    setShouldShowToFalse: () -> Unit,
    onReportClicked: () -> Unit,
    onCopyLinkClicked: () -> Unit,
    onShareWechatClicked: () -> Unit,
    onShareSinaClicked: () -> Unit,
) {
    // One row of share items (only when sharing is offered) and one row with the report item
    val actionItems = listOfNotNull(
        if (showShareItems) {
            listOf<@Composable RowScope.(Modifier) -> Unit>(
                {
                    // The click handler runs before setShouldShowToFalse, and every item below
                    // keeps that same order.
                    shareWechatActionItem(
                        modifier = it,
                        onClicked = {
                            onShareWechatClicked()
                            setShouldShowToFalse()
                        },
                    )
                },
                {
                    shareSinaActionItem(
                        modifier = it,
                        onClicked = {
                            onShareSinaClicked()
                            setShouldShowToFalse()
                        },
                    )
                },
                {
                    copyLinkActionItem(
                        modifier = it,
                        onClicked = {
                            onCopyLinkClicked()
                            setShouldShowToFalse()
                        },
                    )
                },
            )
        } else {
            // listOfNotNull drops this null, so with sharing off gridDialog receives only the
            // report row.
            null
        },
        listOf<@Composable RowScope.(Modifier) -> Unit>(
            {
                reportActionItem(
                    modifier = it,
                    onClicked = {
                        onReportClicked()
                        setShouldShowToFalse()
                    },
                )
            }
        ),
    )
    gridDialog(
        isVisible = isVisible,
        onDismissRequest = setShouldShowToFalse,
        actionItems = actionItems,
    )
}
