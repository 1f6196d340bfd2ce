/*
 * Wraps collection and follow endpoints as suspend calls. Each call builds a path or URL plus a
 * body map or query pair list and hands it to request or postJson, with the type argument naming
 * the expected response payload. Single-item functions delegate to their list counterparts by
 * wrapping the id in listOf, so both share one endpoint and body shape. The object holds no state,
 * so calls can run in any order.
 */
package app.collection.api2

import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.model2.ConfigKey
import app.model2.Visibility
import app.network.ApiResult
import app.network.Requests.request
import app.network.Requests.postJson
import app.status2.FollowStatus
import com.netease.huajia.collection_base.model.CollectedArtistSearchPayload
import com.netease.huajia.collection_base.model.CollectedArtistsPayload
import com.netease.huajia.collection_base.model.CollectedFolderCreationPayload
import com.netease.huajia.collection_base.model.CollectedProductFilterPayloads
import com.netease.huajia.core.model.Empty
import com.netease.huajia.filter.model.CommonFilterOption

object CollectionApi {
    /**
     * Takes no parameters and sends no query, so the filter set comes wholly from the response
     * payload.
     */
    suspend fun getFollowedProductFilters() = request<CollectedProductFilterPayloads>(method = HttpMethod2.GET, url = "/napp/account/follow/goods/filters")

    /**
     * Sends the ids as a JSON list under goods_ids exactly as given, so duplicates or an empty
     * list reach the server unchanged.
     */
    suspend fun addProductsToDesire(productIds: List<String>) = postJson<Empty>(
        path = "/napp/store/folder/desire/add",
        body = mapOf(
            "goods_ids" to productIds,
        ),
    )


    /**
     * Wraps one id in a one-element list, so an id of 42 is sent as goods_ids [42].
     */
    suspend fun addProductToDesire(productId: String) = addProductsToDesire(listOf(productId))


    suspend fun removeDesiredProducts(productIds: List<String>) = postJson<Empty>(
        path = "/napp/store/folder/desire/delete",
        body = mapOf(
            "goods_ids" to productIds,
        ),
    )

    suspend fun removeDesiredProduct(productId: String) = removeDesiredProducts(listOf(productId))

    /**
     * folder_id and goods_ids travel in one body, so every id in the list targets the same folder.
     */
    suspend fun addProductsToFolder(folderId: String, productIds: List<String>) = postJson<Empty>(
        path = "/napp/store/folder/goods/add",
        body = mapOf(
            "folder_id" to folderId,
            "goods_ids" to productIds,
        ),
    )

    /**
     * Name and public_status are always sent; public_status carries the Visibility id chosen by
     * isFolderPublic, not the Boolean itself.
     */
    suspend fun createFolder(
        folderName: String,
        productIds: List<String>?,
        isFolderPublic: Boolean,
    ) = postJson<CollectedFolderCreationPayload>(
        path = "/napp/store/folder/create",
        body = mutableMapOf<String, Any?>(
            "name" to folderName,
            "public_status" to if (isFolderPublic) {
                Visibility.PUBLIC.id
            } else {
                Visibility.PRIVATE.id
            },
        ).also {
            // goods_ids is left out for both null and empty lists, so a folder created with
            // emptyList() sends the same body as one created with null.
            if (!productIds.isNullOrEmpty()) {
                it["goods_ids"] = productIds
            }
        },
    )

    suspend fun followFolder(folderId: String) = postJson<Empty>(
        path = "/napp/store/folder/follow",
        body = mapOf(
            "folder_id" to folderId,
        ),
    )

    /**
     * Same body shape as followFolder, differing only in path.
     */
    suspend fun unfollowFolder(folderId: String) = postJson<Empty>(
        path = "/napp/store/folder/unfollow",
        body = mapOf(
            "folder_id" to folderId,
        ),
    )

    /**
     * Accepts any Collection, so a Set of ids can be passed without conversion; unfollowCommission
     * reaches this with a one-element list.
     */
    suspend fun unfollowCommissions(commissionIds: Collection<String>) = postJson<Empty>(
        path = "/napp/commission/commission/unfollow",
        body = mapOf(
            "commission_ids" to commissionIds,
        ),
    )

    suspend fun unfollowCommission(commissionId: String) = unfollowCommissions(listOf(commissionId))

    suspend fun getFollowedArtists(
        page: Int,
        pageSize: Int,
        followStatus: FollowStatus?,
        preferences: List<CommonFilterOption>,
        artistGrowthLevels: List<CommonFilterOption>,
        brataBexTypes: List<CommonFilterOption>,
        badges: List<CommonFilterOption>,
        quicklyOptionsQuery: Map<String, String>?,
        needReturnCount: Boolean,
        commissionId: String?,
        extraDataType: List<ConfigKey>?,
    ): ApiResult<CollectedArtistsPayload> {
        // The query is an ordered list of pairs rather than a map: seven fixed keys come first,
        // then optional ones are appended below. Each filter list becomes its values joined by
        // commas, so values a and b give preference_filters=a,b, while an empty list still sends
        // the key with an empty string.
        return request(
            method = HttpMethod2.GET,
            url = "/napp/account/follow/artist",
            query = mutableListOf<Pair<String, String>>(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "preference_filters" to preferences.joinToString(",") { it.value },
                "artist_sub_types" to artistGrowthLevels.joinToString(",") { it.value },
                "auth_types" to brataBexTypes.joinToString(",") { it.value },
                "badges" to badges.joinToString(",") { it.value },
                "return_count" to if (needReturnCount) "1" else "0",
            ).also {
                // follow_status is sent only when a status is given, as its id turned into text.
                if (followStatus != null) {
                    it += "follow_status" to followStatus.id.toString()
                }
                // extra_data_type is skipped for both null and empty lists, unlike the filter keys
                // above, which are always sent.
                if (extraDataType != null && extraDataType.isNotEmpty()) {
                    it += "extra_data_type" to extraDataType.joinToString(",") { it.id }
                }
                // An empty commissionId is treated like null and leaves the key out.
                if (commissionId != null && commissionId.isNotEmpty()) {
                    it += "commission_id" to commissionId
                }
                // Quick options go last, each entry appended as its own pair, so a key that
                // repeats a fixed one such as page appears twice rather than replacing it.
                quicklyOptionsQuery?.forEach { (key, value) ->
                    if (value != null) {
                        it += key to value
                    }
                }
            },
        )
    }


    /**
     * Follows the getFollowedArtists pattern with only keyword and paging fixed; keyword is sent
     * as given, even when empty.
     */
    suspend fun searchFollowedArtists(
        page: Int,
        pageSize: Int,
        keyword: String,
        commissionId: String?,
        extraDataType: List<ConfigKey>?,
    ): ApiResult<CollectedArtistSearchPayload> {
        // The list is typed with nullable second values and passes through nonNullSecondPairs
        // before it reaches request.
        return request(
            method = HttpMethod2.GET,
            url = "/napp/search/follow/artist",
            query = mutableListOf<Pair<String, String?>>(
                "keyword" to keyword,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ).also {
                if (extraDataType != null && extraDataType.isNotEmpty()) {
                    it += "extra_data_type" to extraDataType.joinToString(",") { it.id }
                }
                if (commissionId != null && commissionId.isNotEmpty()) {
                    it += "commission_id" to commissionId
                }
            }.nonNullSecondPairs(),
        )
    }
}
