/*
 * Fetches one page of store goods for the feed editor's related-product picker, always filtered by
 * fixed publish and review-status values.
 */
package app.feed.editor

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.feed_editor.network.FeedRelatedProductPickerResp

internal object FeedRelatedProductApi {
    suspend fun fetchSaleGoods(
        page: Int,
        pageSize: Int,
    ): ApiResult<FeedRelatedProductPickerResp> {
        // Page number and size are sent as strings, alongside the fixed is_published and
        // review_status filters.
        return Requests.getJson(
            path = "/napp/store/goods/list/sale",
            query = listOf(
                "is_published" to "1",
                "review_status" to "3",
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ),
            responseType = FeedRelatedProductPickerResp::class.java,
        )
    }
}
