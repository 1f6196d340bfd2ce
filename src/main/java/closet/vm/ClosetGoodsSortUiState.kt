/*
 * Holds the observable state of the goods sorting screen: load status and error text, a baseline
 * snapshot of the goods, the editable ordering, and dialog and result flags.
 * ClosetGoodsSortViewModel writes these fields and the UI reads them, so each change triggers
 * recomposition.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.closet.dialog.SortOption
import app.loadable.LoadState
import com.netease.huajia.closet.model.ClosetGoods

/**
 * Every property is a state holder, not a plain value, so copy() would share the same holders with
 * the original.
 */
data class ClosetGoodsSortUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val originalGoodsList: MutableState<List<ClosetGoods>> = mutableStateOf(listOf()),
    val goodsList: SnapshotStateList<ClosetGoods> = mutableStateListOf(),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showQuickSortDialog: MutableState<Boolean> = mutableStateOf(false),
    val updateSortSuccessful: MutableState<Boolean> = mutableStateOf(false),
    val showBackConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
) {
    companion object {
        /**
         * Six sort choices are listed: bought time, import time and price, each ascending then
         * descending. The list is built once on first access.
         */
        val sortOptions: List<SortOption> by lazy {
            listOf(
                SortOption.BOUGHT_TIME_ASC,
                SortOption.BOUGHT_TIME_DES,
                SortOption.IMPORT_TIME_ASC,
                SortOption.IMPORT_TIME_DES,
                SortOption.PRICE_ASC,
                SortOption.PRICE_DES
            )
        }
    }
}
