package sortorder

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import m1.j_2

@Composable
fun SortOrderDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    selectedItem: SortOrderTypeItem?,
    selectableItems: List<SortOrderTypeItem>,
    isMultiSelect: Boolean = false,
    title: String = "排序方式",
    fontHelper: j_2? = null,
    isEnabled: Boolean = true,
    titleColor: Color? = null,
    onItemSelected: (SortOrderTypeItem) -> Unit
) {
    // Items reach the dialog as id/name pairs, and the result is mapped back by id, so ids must be
    // unique in selectableItems.
    ParamSelectDialog(
        visible=visible,
        paramSelections=selectableItems.map { item ->
            DialogParamData(title = item.name, value = item.id)
        },
        selectedItems =listOfNotNull(
            selectedItem?.let { item ->
                DialogParamData(title = item.name, value = item.id)
            })
            ,
        isMultiSelect=isMultiSelect,
        title = title,       //对话框标题
        fontHelper =fontHelper,
        isEnabled=isEnabled,
        titleColor = titleColor,
        onCloseRequest = setShouldShowToFalse,
        onConfirm = { selected: List<DialogParamData> ->
            val selectedId = selected.firstOrNull()?.value
            val selectedItem = selectableItems.find { it.id == selectedId } ?: return@ParamSelectDialog
            onItemSelected(selectedItem)
        },
    )
}
