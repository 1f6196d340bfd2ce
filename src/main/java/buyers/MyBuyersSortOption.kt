/*
 * Pairs a sort dialog entry with the CooperatedSortType it requests.
 */
package buyers

import app.buyer.CooperatedSortType
import sortorder.SortOrderTypeItem

data class MyBuyersSortOption(
    val sortDialogItem: SortOrderTypeItem,
    val sortType: CooperatedSortType
)
