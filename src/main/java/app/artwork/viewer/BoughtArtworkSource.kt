/*
 * Fills in the bought-side hooks of OrderFilesState for the shared view model: pages come from
 * listBoughtOrderFiles, counts from countBoughtOrderFiles, and each returned file is wrapped in an
 * OrderFileItem.
 */
package app.artwork.viewer

import app.artwork.api.ArtworkOrderApi
import com.netease.huajia.artworks.model.OrderFilesBoughtPayload
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import orderfile.OrderFileItem

class BoughtArtworkSource(viewModel: OrderFilesViewModel) : OrderFilesState<OrderFilesBoughtPayload, OrderFileWithOrderInfo>(viewModel) {

    /**
     * Keeps every file in server order, including ones that are not previewable.
     */
    override fun mapToItems(artworks: List<OrderFileWithOrderInfo>) = artworks.map { OrderFileItem(it) }

    /**
     * All three arguments go to the API unchanged.
     */
    override suspend fun loadPage(
        onlyShowFinalArtwork: Boolean,
        cursor: String?,
        expectPageSize: Int
    ) = ArtworkOrderApi.listBoughtOrderFiles(onlyShowFinalArtwork, cursor, expectPageSize)

    override suspend fun loadMonthlyCounts(onlyShowFinalArtwork: Boolean) =
        ArtworkOrderApi.countBoughtOrderFiles(onlyShowFinalArtwork)
}
