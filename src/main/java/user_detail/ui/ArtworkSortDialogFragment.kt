package user_detail.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import sortorder.SortOrderTypeItem
import composable.dialog.ComposeBottomDialogFragment
import com.netease.huajia.R as ProfileR
import app.dialog.DialogParamData
import app.dialog.DialogParamItem
import app.dialog.ParamSelectContent

/**
 * Items are matched by id, not by object identity, so the selected item may be a different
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
        // At most the items sharing selectedItem's id are marked; a null selectedItem marks
        // none.
        val paramList = selectableItems.map { item ->
            DialogParamItem(
                param = DialogParamData(title = item.name, value = item.id),
                selected = item.id == selectedItem?.id

            )
        }
        ParamSelectContent(
            title = title,
            paramItems = paramList,
            onItemClick = { clickItem ->
                selectableItems.find {
                    // The clicked row carries only the id, so it is mapped back to the full
                    // SortOrderTypeItem; an id with no match does nothing and keeps the dialog
                    // open.
                    it.id == clickItem.param.value
                }?.run {
                    // The callback runs before dismiss, so it is invoked while the fragment is
                    // still attached.
                    onItemSelected(this)
                    dismiss()
                }
            },
            onCancel = {
                dismiss()
            }
        )
    }
}
