/*
 * Suspending wrapper that reloads the home products tab named by key.
 */
package productarea.ui

import home_products.viewmodel.HomeProductsState

internal suspend fun reloadFolderCoroutine(state: HomeProductsState, key: String) {
    state.reloadTab(key = key)
}
