/*
 * Runs the view model's initial price-detail load from a coroutine.
 */
package pricelist.ui

import app.pricelist.PriceListViewModel

internal suspend fun PriceListViewModel.loadPriceDetailOnce() {
    loadPriceDetail(initial = true)
}
