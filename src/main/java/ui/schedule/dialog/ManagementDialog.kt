/*
 * Builds the schedule management menu in a fixed order: the busy-date entry is always present,
 * then the count-visibility entry, then the external-order entry.
 */
package ui.schedule.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData

/**
 * Menu entries that are not available are left out of the list MenuDialog shows.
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
    MenuDialog(
        isShow = visible,
        dismiss = setShouldShowToFalse,
        options = remember(isSubmitCountVisible, showAddExternal) {
            listOfNotNull(
                MenuDialogMenuData(
                    title = "修改忙碌日期",
                    onClicked = changeDdlClicked
                ),
                isSubmitCountVisible?.let {
                    MenuDialogMenuData(
                        title = "${
                            if (it) {
                                "隐藏"
                            } else {
                                "公开"
                            }
                        }排单数量",
                        onClicked = changeSubmitCountVisible
                    )
                },
                if (showAddExternal) {
                    MenuDialogMenuData(
                        title = "手动添加其他订单",
                        onClicked = addExternalOrder
                    )
                } else {
                    null
                }
            )
        }
    )
}
