/*
 * Shows a grid dialog with one report action and an empty title, shown while isShow is true.
 * Tapping the action calls onReportClicked and then setShouldShowToFalse, so the report runs
 * before the dialog is closed.
 */
package app.collection.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.GridDialog as gridDialog
import app.dialog.ReportActionItem as reportActionItem

/**
 * 收藏夹详情更多操作弹窗（举报）。
 */
@Composable
fun CollectedFolderDetailMoreDialog(
    isShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onReportClicked: () -> Unit
) {
    // actionItems is a nested list: one inner list that holds the single report item.
    gridDialog(
        show = isShow,
        setShouldShowToFalse = setShouldShowToFalse,
        actionItems = buildReportActionItems(setShouldShowToFalse, onReportClicked),
        title = ""
    )
}

/**
 * 报告操作项集合。
 */
private fun buildReportActionItems(
    setShouldShowToFalse: () -> Unit,
    onReportClicked: () -> Unit
): List<List<@Composable RowScope.(Modifier) -> Unit>> =
    listOf(
        listOf { modifier -> reportActionItem(modifier, onItemClicked = { onReportClicked(); setShouldShowToFalse() }) }
    )
