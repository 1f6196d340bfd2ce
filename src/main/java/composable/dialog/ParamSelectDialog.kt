/*
 * Shows a bottom-sheet list of DialogParamData items and reports the user's choice through
 * callbacks. DialogContent builds one DialogParamItem per entry of paramList, flags those whose
 * value matches an entry of selectedParamList, and hands the list to ParamSelectContent. In
 * multi-select mode, clicks toggle flags and confirm delivers the flagged params. In single-select
 * mode, a click either goes to onSelected and leaves the dialog open, or goes straight to
 * positiveCallback. Closing is left to the caller through setShouldShowToFalse.
 */
package composable.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import app.dialog.DialogParamData
import app.dialog.DialogParamItem
import app.dialog.ParamSelectContent

/**
 * setShouldShowToFalse is invoked after cancel, after confirm, and after a single-select
 * auto-confirm of a non-custom item; the code here never calls dismiss itself.
 */
class ParamSelectDialog(
    private val title: String,
    private val desc: String? = null,
    private val paramList: List<DialogParamData>,
    private val selectedParamList: List<DialogParamData>,
    private val customParamStr: String = "", //需要自定义的字段
    private val customParamItemValue: String? = null,
    private val setShouldShowToFalse: () -> Unit,
    private val isMultiSelect: Boolean = false,
    private val autoConfirmForSingleSelected: Boolean = true,
    private val onSelected: (List<DialogParamData>) -> Unit = {_ ->},
    private val positiveCallback: (List<DialogParamData>) -> Unit = {_ ->},
    private val negativeCallback: () -> Unit = {},
    private val onDismissed: () -> Unit = {},
) : ComposeBottomDialogFragment() {

    /** What the fragment manager rebuilds a shown dialog with after recreation; it then closes itself (isRestorable). */
    constructor() : this(title = "", paramList = emptyList(), selectedParamList = emptyList(), setShouldShowToFalse = {})

    @Composable
    override fun ColumnScope.DialogContent() {

        // Keyed on both lists, so the flags survive recomposition and are rebuilt only when a new
        // list is passed. Matching is by value: with params a, b, c and selectedParamList holding
        // b, only b starts selected.
        val dialogParamItemArray = remember(paramList,selectedParamList) {
            mutableStateListOf<DialogParamItem>().let {arr->
                arr.addAll(paramList.map {
                    DialogParamItem(
                        param = it,
                        selected = selectedParamList.firstOrNull {selection ->
                            selection.value == it.value
                        } !=null
                    )
                })
                arr
            }
        }

        // onConfirm returns the flagged params in paramList order, not in click order.
        ParamSelectContent(
            title = title,
            subtitle = desc,
            paramItems = dialogParamItemArray,
            confirmText = customParamStr,
            cancelText = customParamItemValue,
            confirmFirst = isMultiSelect,
            showBottomBar = autoConfirmForSingleSelected,
            onItemClick = { clickItem ->
                if (isMultiSelect) {
                    // Every item sharing the clicked value flips, so two entries with the same
                    // value toggle together.
                    dialogParamItemArray.forEachIndexed { index, dialogParamItem ->
                        if (dialogParamItem.param.value == clickItem.param.value) {
                            dialogParamItemArray[index].selected =
                                !dialogParamItemArray[index].selected
                        }
                    }
                } else {//由自己控制选中数据，会有一个确认事件
                    // Here the click is only reported; the dialog stays open and no flag changes.
                    if (!autoConfirmForSingleSelected) {
                        onSelected(listOf(clickItem.param))
                    } else {
                        //自动确认项目不为自定义，就关闭dialog
                        positiveCallback(listOf(clickItem.param))
                        // The item whose value equals customParamItemValue is confirmed but keeps
                        // the dialog open.
                        if (clickItem.param.value != customParamItemValue) {
                            setShouldShowToFalse()
                        }
                    }
                }
            },
            onCancel = {
                negativeCallback()
                setShouldShowToFalse()
            },
            onConfirm = {
                positiveCallback(dialogParamItemArray.filter { it.selected }
                    .map { it.param })
                setShouldShowToFalse()
            },
        )
    }

    override fun onResume() {
        super.onResume()
    }

    companion object


}
