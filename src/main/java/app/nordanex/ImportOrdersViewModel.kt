/*
 * Exposes a loading flag and a paged, ViewModel-cached stream of import orders for the screen.
 */
package app.nordanex

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.paging.PagingConfigs

class ImportOrdersViewModel : ViewModel() {
    val loading = mutableStateOf(true)

    /**
     * A new ImportOrderListSource is created each time paging invalidates.
     */
    val orders = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { ImportOrderListSource() }
    ).flow.cachedIn(viewModelScope)
}
