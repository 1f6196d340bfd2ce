/*
 * Fills in the sold-side hooks of OrderFilesState for the shared view model: pages come from
 * listSoldOrderFiles, counts from countSoldOrderFiles, and each returned file is wrapped in an
 * OrderFileItem.
 */
package app.artwork.viewer

import app.artwork.api.ArtworkOrderApi
import com.netease.huajia.artworks.model.OrderFilesSoldPayload
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import orderfile.OrderFileItem

class SoldArtworkSource(viewModel: OrderFilesViewModel) : OrderFilesState<OrderFilesSoldPayload, OrderFileWithOrderInfo>(viewModel) {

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
    ) = ArtworkOrderApi.listSoldOrderFiles(onlyShowFinalArtwork, cursor, expectPageSize)

    override suspend fun loadMonthlyCounts(onlyShowFinalArtwork: Boolean) =
        ArtworkOrderApi.countSoldOrderFiles(onlyShowFinalArtwork)
}
