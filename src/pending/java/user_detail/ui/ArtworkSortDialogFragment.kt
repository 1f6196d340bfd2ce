package user_detail.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import sortorder.SortOrderTypeItem
import composable.dialog.ComposeBottomDialogFragment
import profile.R as ProfileR
import app.dialog.DialogParamData
import app.dialog.DialogParamItem
import widget.ParamSelectContent

/**
 * Items are matched by itemId, not by object identity, so the selected item may be a different
 * instance from any in selectableItems.
 */
class ArtworkSortDialogFragment(
    private val selectedItem: SortOrderTypeItem?,
    private val selectableItems: List<SortOrderTypeItem>,
    private val onItemSelected: (SortOrderTypeItem) -> Unit
) : ComposeBottomDialogFragment() {
    @Composable
    override fun ColumnScope.DialogContent() {
        val title = stringResource(ProfileR.string.artwork_sort_title)
        // At most the items sharing selectedItem's itemId are marked; a null selectedItem marks
        // none.
        val paramList = selectableItems.map { item ->
            DialogParamItem(
                param = DialogParamData(title = item.itemName, value = item.itemId),
                isSelect = item.itemId == selectedItem?.itemId

            )
        }
        ParamSelectContent(
            title = title,
            paramList = paramList,
            onParamSelect = { clickItem ->
                selectableItems.find {
                    // The clicked row carries only the id, so it is mapped back to the full
                    // SortOrderTypeItem; an id with no match does nothing and keeps the dialog
                    // open.
                    it.itemId == clickItem.param.value
                }?.run {
                    // The callback runs before dismiss, so it is invoked while the fragment is
                    // still attached.
                    onItemSelected(this)
                    dismiss()
                }
            },
            onClose = {
                dismiss()
            }
        )
    }
}
