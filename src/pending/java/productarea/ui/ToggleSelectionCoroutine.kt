package productarea.ui

import app.layout.Tab
import home_products.viewmodel.HomeProductsState

/**
 * Stores the new selection before reloading, so the reload sees the updated sub-channel for this
 * key.
 */
internal suspend fun toggleSelectionCoroutine(state: HomeProductsState, key: String, tab: Tab?) {
    // Selecting the already selected tab clears the selection
    state.tabSubChannels[key] = if (tab == state.tabSubChannels[key]) null else tab
    state.reloadTab(key = key)
}
