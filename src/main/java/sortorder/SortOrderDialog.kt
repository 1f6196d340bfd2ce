/*
 * Adapts SortOrderTypeItem lists to ParamSelectDialog by converting each item to DialogParamData,
 * with its name as the title and its id as the value. A selection from the dialog is turned back
 * into an item by matching that id.
 */
package sortorder

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog

@Composable
fun SortOrderDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    selectedItem: SortOrderTypeItem?,
    selectableItems: List<SortOrderTypeItem>,
    isMultiSelect: Boolean = false,
    title: String = "排序方式",
    isEnabled: Boolean = true,
    titleColor: Color? = null,
    onItemSelected: (SortOrderTypeItem) -> Unit
) {
    // Only the first selected entry is used, even when isMultiSelect is true. If nothing is
    // selected or no item has that id, onItemSelected is not called. With duplicate ids, find
    // returns the first match.
    ParamSelectDialog(
        show = visible,
        paramList = selectableItems.map { item ->
            DialogParamData(title = item.name, value = item.id)
        },
        selectedParamList = listOfNotNull(
            selectedItem?.let { item ->
                DialogParamData(title = item.name, value = item.id)
            })
            ,
        multiSelect = isMultiSelect,
        title = title,       //对话框标题
        color = titleColor,
        setShouldShowToFalse = setShouldShowToFalse,
        onSelectedListAlt = { selected: List<DialogParamData> ->
            val selectedId = selected.firstOrNull()?.value
            val selectedItem = selectableItems.find { it.id == selectedId } ?: return@ParamSelectDialog
            onItemSelected(selectedItem)
        },
    )
}
