package ui.schedule.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.dialog.MenuDialogContent
import app.dialog.MenuDialogMenuData

/**
 * Menu entries that are not available are passed to MenuDialogContent as null placeholders.
 */
@Composable
fun ManagementDialog(
    visible: Boolean,
    isSubmitCountVisible: Boolean?,
    setShouldShowToFalse: () -> Unit,
    changeDdlClicked: () -> Unit,
    changeSubmitCountVisible: () -> Unit,
    showAddExternal: Boolean,
    addExternalOrder: () -> Unit
) {
    MenuDialogContent(
        visible = visible,
        onDismissRequest = setShouldShowToFalse,
        menus = remember(isSubmitCountVisible) {
            listOf(
                MenuDialogMenuData(
                    name = "修改忙碌日期",
                    onClick = changeDdlClicked
                ),
                isSubmitCountVisible?.let {
                    // The label names the opposite action: "hide" when the count is currently
                    // public, "publish" when it is hidden. A null visibility leaves this entry
                    // out.
                    MenuDialogMenuData(
                        name = "${
                            if (it) {
                                "隐藏"
                            } else {
                                "公开"
                            }
                        }排单数量",
                        onClick = changeSubmitCountVisible
                    )
                },
                if (showAddExternal) {
                    MenuDialogMenuData(
                        name = "手动添加其他订单",
                        onClick = addExternalOrder
                    )
                } else {
                    null
                }
            )
        }
    )
}
