/*
 * Compose state holding the two filter options and the selected one, which starts as HAS_PICTURE.
 */
package productdetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import anonymity.SortOrder

internal class ProductFilterState {

    val filters: List<SortOrder> = listOf(SortOrder.HAS_PICTURE, SortOrder.NEWEST)

    val filtersState: MutableState<SortOrder> = mutableStateOf(
        filters.first()
    )

}
