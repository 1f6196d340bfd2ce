package app.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.browsing_history.model.ArtworkHistoryPayload
import com.netease.huajia.browsing_history.model.ProductBrowsingHistoriesPayload
import com.netease.huajia.browsing_history.model.CommissionHistoryPayload

/**
 * The user's browsing histories, a page at a time (app/history/BrowsingHistoryViewModel). Written from
 * its caller: the products' path is the one `app/collection/api/CollectionApi` names; the commissions'
 * and artworks' paths are ours, as no file names them.
 */
object HistoryApi {

    suspend fun loadProducts(page: Int, pageSize: Int): ApiResult<ProductBrowsingHistoriesPayload> =
        Requests.getJson("/napp/account/browsing_histories", pageQuery(page, pageSize), ProductBrowsingHistoriesPayload::class.java)

    suspend fun loadCommissions(page: Int, pageSize: Int): ApiResult<CommissionHistoryPayload> =
        Requests.getJson("/napp/account/browsing_histories/commission", pageQuery(page, pageSize), CommissionHistoryPayload::class.java)

    suspend fun loadArtworks(page: Int, pageSize: Int): ApiResult<ArtworkHistoryPayload> =
        Requests.getJson("/napp/account/browsing_histories/work", pageQuery(page, pageSize), ArtworkHistoryPayload::class.java)

    internal fun pageQuery(page: Int, pageSize: Int) = listOf("page" to page.toString(), "page_size" to pageSize.toString())
}
