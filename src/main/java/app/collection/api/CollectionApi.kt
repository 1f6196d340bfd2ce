/*
 * Wraps the collection endpoints as suspend functions on one stateless object, and each function
 * hands a fixed path and a payload type to Requests.request. Reads use GET and pass their
 * arguments as query pairs; where some values are optional, the list goes through
 * nonNullSecondPairs. Writes use POST with a map body built by Requests.mapToBodyDropNulls, and
 * their headers pass through jsonHeaders first. That header check runs as an argument, so its
 * exception stops the call before Requests.request is reached.
 */
package app.collection.api

import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.model.FilterType
import app.network.MessageType
import app.network.Requests
import com.netease.huajia.collection.model.CollectedCommissionsPayload
import com.netease.huajia.collection.model.CollectedFolderDetailPayload
import com.netease.huajia.collection.model.CollectedFoldersPayload
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.collection.model.CollectedWorksPayload
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.core.model.Empty

object CollectionApi {
    // 确保请求头的 content-type 为 application/json，缺失时补上
    private fun jsonHeaders(headers: Collection<Pair<String, String>>?): Collection<Pair<String, String>> {
        // There are three outcomes. With no headers, a new one-element list is returned. If a
        // content-type pair exists, its name is matched ignoring case and the collection is kept
        // as it is. Otherwise the input is copied into a new mutable list and the JSON header is
        // appended, so the caller's collection is never changed.
        return when {
            headers == null -> listOf("content-type" to "application/json")
            else -> headers.firstOrNull { it.first.lowercase() == "content-type" }
                ?.let {
                    // The value comparison is exact and case-sensitive, so Content-Type:
                    // application/json; charset=utf-8 fails here even though the name matched, and
                    // the exception leaves the calling API method.
                    if (it.second != "application/json")
                        throw IllegalArgumentException("postJson should call with json content-type only")
                    // When a matching header is present, this returns the caller's collection
                    // itself, not a copy. Only the first content-type pair is checked, so a later
                    // pair with another value passes through untouched.
                    headers
                }
                ?: headers.toMutableList().apply { add("content-type" to "application/json") }
        }
    }

    /**
     * 删除所有已下架商品
     */
    suspend fun unfollowOfflineGoods() = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/goods/unfollow_offline_goods",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(mapOf()),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * The folder id is the only body field. deleteOfflineDesireFolder below sends an empty map
     * instead, because its path alone selects the target.
     */
    suspend fun deleteOfflineGoodsFromFolder(
        folderId: String,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/goods/delete_offline",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf("folder_id" to folderId)
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * Like unfollowOfflineGoods, this takes no arguments, so the body map is empty and only the
     * path decides what is deleted.
     */
    suspend fun deleteOfflineDesireFolder() = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/desire/delete_offline",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf()
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    suspend fun deleteFolder(
        folderId: String,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/delete",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "folder_id" to folderId,
            )
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * Its single value is a non-null folder id, so the query list is passed straight through
     * without nonNullSecondPairs.
     */
    suspend fun getFolderDetail(
        folderId: String,
    ) = Requests.request<CollectedFolderDetailPayload>(
        method = HttpMethod.GET,
        url = "/napp/store/folder/detail",
        queryParameters = listOf(
            "folder_id" to folderId,
        ),
    )

    /**
     * The cover count and come_from id default to null. For example, getFolders(1, 20) builds
     * cover_image_count and come_from pairs holding null beside page=1 and page_size=20, and
     * nonNullSecondPairs then processes the list.
     */
    suspend fun getFolders(
        page: Int,
        pageSize: Int,
        productCountForShown: Int? = null, // 封面的商品图片数量
        comeFrom: MessageType? = null,
    ) = Requests.request<CollectedFoldersPayload>(
        method = HttpMethod.GET,
        url = "/napp/store/folder/list",
        queryParameters = listOf(
            "cover_image_count" to productCountForShown?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "come_from" to comeFrom?.id
        ).nonNullSecondPairs(),
    )

    /**
     * Unlike getFolderGoods, both the purchase filter and the order are optional here. The order
     * is a raw string sent as order_by rather than a CollectedProductSortType value.
     */
    suspend fun getFollowedGoods(
        page: Int,
        pageSize: Int,
        purchaseStatus: FilterType?,
        orderBy: String?
    ) = Requests.request<CollectedProductsPayload>(
        method = HttpMethod.GET,
        url = "/napp/account/follow/goods",
        queryParameters = listOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "purchase_status" to purchaseStatus?.id,
            "order_by" to orderBy,
        ).nonNullSecondPairs(),
    )

    /**
     * It uses the same parameters and query keys as getFolders, and only the path differs. Keep
     * the two in step when changing the query shape.
     */
    suspend fun getFollowedFolders(
        page: Int,
        pageSize: Int,
        productCountForShown: Int? = null, // 封面的商品图片数量
        comeFrom: MessageType? = null,
    ) = Requests.request<CollectedFoldersPayload>(
        method = HttpMethod.GET,
        url = "/napp/store/folder/list/follow",
        queryParameters = listOf(
            "cover_image_count" to productCountForShown?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "come_from" to comeFrom?.id
        ).nonNullSecondPairs(),
    )

    /**
     * No page number is sent. The position in the liked list is given by lastLikedArtworkId as
     * last_like_id, and the size goes as expected_page_size rather than page_size.
     */
    suspend fun getLikedWorks(
        pageSize: Int,
        lastLikedArtworkId: String?,
    ) = Requests.request<CollectedWorksPayload>(
        method = HttpMethod.GET,
        url = "/napp/work/like_list",
        queryParameters = listOf(
            "expected_page_size" to pageSize.toString(),
            "last_like_id" to lastLikedArtworkId,
        ).nonNullSecondPairs(),
    )

    /**
     * purchaseStatus is required and always contributes its id. needCount becomes the string true
     * or false when set, so the server sees return_count=true or false; when it is null, that pair
     * holds null before nonNullSecondPairs.
     */
    suspend fun getFolderGoods(
        folderId: String,
        purchaseStatus: FilterType,
        sortType: CollectedProductSortType?,
        needCount: Boolean?, //是否返回商品数量
        page: Int,
        pageSize: Int,
    ) = Requests.request<CollectedProductsPayload>(
        method = HttpMethod.GET,
        url = "/napp/store/folder/goods/list",
        queryParameters = listOf(
            "folder_id" to folderId,
            "purchase_status" to purchaseStatus.id,
            "order_by" to sortType?.value,
            "return_count" to needCount?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        ).nonNullSecondPairs(),
    )

    /**
     * This mirrors getFolderGoods without a folder id, since the desire path itself selects the
     * list.
     */
    suspend fun getDesireGoods(
        purchaseStatus: FilterType,
        sortType: CollectedProductSortType?,
        needCount: Boolean?, //是否返回商品数量
        page: Int,
        pageSize: Int,
    ) = Requests.request<CollectedProductsPayload>(
        method = HttpMethod.GET,
        url = "/napp/store/folder/desire/list",
        queryParameters = listOf(
            "purchase_status" to purchaseStatus.id,
            "order_by" to sortType?.value,
            "return_count" to needCount?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        ).nonNullSecondPairs(),
    )

    /**
     * Only the folder id is sent. Nothing in this object sends a request that reverses this call.
     */
    suspend fun makeFolderPublic(
        folderId: String,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/public",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "folder_id" to folderId,
            )
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * All ids go out in one request as a single goods_ids entry holding the whole list.
     */
    suspend fun batchUnfollowGoods(
        productIds: List<String>,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/goods/batch_unfollow",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "goods_ids" to productIds,
            )
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * Both the folder and the goods list are needed. Compare batchUnfollowGoods, which sends the
     * same goods_ids entry without a folder.
     */
    suspend fun deleteGoodsFromFolder(
        folderId: String,
        productIds: List<String>,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/goods/delete",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "folder_id" to folderId,
                "goods_ids" to productIds,
            )
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * The body map always holds all three fields. Callers therefore pass the current name and
     * description even when only one of them changes.
     */
    suspend fun editFolder(
        folderId: String,
        folderName: String,
        description: String,
    ) = Requests.request<Empty>(
        method = HttpMethod.POST,
        url = "/napp/store/folder/edit",
        queryParameters = null,
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "folder_id" to folderId,
                "name" to folderName,
                "description" to description,
            )
        ),
        headers = jsonHeaders(Requests.defaultQuery),
    )

    /**
     * It returns the same CollectedProductsPayload type as the goods lists, with plain page
     * numbering and no filter or order.
     */
    suspend fun getBrowsingHistories(
        page: Int,
        pageSize: Int,
    ) = Requests.request<CollectedProductsPayload>(
        method = HttpMethod.GET,
        url = "/napp/account/browsing_histories",
        queryParameters = listOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        ),
    )

    /**
     * Each Option argument contributes only its value: orderBy goes to order_by and
     * commissionCollectionTab to stage. returnTabCount is required, so get_stage_count is present
     * on every call. For example, page 2 of 20 with no options gives page=2, page_size=20 and
     * get_stage_count=false, plus two pairs holding null.
     */
    suspend fun getFollowedCommissions(
        page: Int,
        pageSize: Int,
        orderBy: CollectedCommissionsPayload.Option?,
        commissionCollectionTab: CollectedCommissionsPayload.Option?,
        returnTabCount: Boolean // 是否返回各阶段数量
    ) = Requests.request<CollectedCommissionsPayload>(
        method = HttpMethod.GET,
        url = "/napp/account/follow/commission",
        queryParameters = listOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "order_by" to orderBy?.value,
            "stage" to commissionCollectionTab?.value,
            "get_stage_count" to returnTabCount.toString(),
        ).nonNullSecondPairs(),
    )
}
