/*
 * Shows ProductSortOption choices in the shared SortOrderDialog. Each enum entry becomes an
 * id-and-label item, and the picked item is mapped back to an entry by id before onOrderBySelected
 * is called.
 */
package productarea.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.productfilter.ProductSortOption
import m1.j_2
import sortorder.SortOrderDialog
import sortorder.SortOrderTypeItem

@Composable
fun SortOptionsDialogDM(
    show: Boolean,
    currentOrderBy: ProductSortOption,
    onOrderBySelected: (ProductSortOption) -> Unit,
    onDismiss: () -> Unit,
) {
    SortOrderDialog(
        isShow = show,
        onDismiss = onDismiss,
        currentOrderBy = SortOrderTypeItem(
            id = currentOrderBy.id,
            name = stringResource(currentOrderBy.labelResId)
        ),
        listOrderType = ProductSortOption.entries.map { option ->
            SortOrderTypeItem(
                id = option.id,
                name = stringResource(option.labelResId)
            )
        },
        true,
        icTitle = "",
        alignment = j_2.b.a(),
        isSnapAbove = false,
        colorCheck = MaterialTheme.colorScheme.primary,
        orderTypeSelected = { item ->
            val option = ProductSortOption.entries.firstOrNull { it.id == item.id }
                ?: return@SortOrderDialog

            onOrderBySelected(option)
        },
    )
}
