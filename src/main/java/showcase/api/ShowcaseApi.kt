/*
 * Wraps the closet ("showcase") and goods ("item") endpoints as suspend functions that each return
 * an ApiResult of a typed payload. POST methods build a map, turn it into a body with
 * Requests.mapToBodyDropNulls, merge a JSON content-type into the default header list and pass
 * everything to Requests.request. GET methods build query pairs instead. The object keeps no state
 * of its own: user id, session id and theme mode are read from LoginManager and ConfigRepository
 * on every call, so each request uses whatever login state is current when it runs.
 * createGoodsFromOrders reshapes order items and hands them to batchCreateGoods, and editGoods
 * builds its body through buildGoodsParams.
 */
package showcase.api

import app.collections.nonNullSecondPairs
import app.http.HttpMethod as HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.closet.model.ClosetDetailPayload
import com.netease.huajia.closet.model.ClosetGoodsActionPayload
import com.netease.huajia.closet.model.ClosetGoodsDetailPayloads
import com.netease.huajia.closet.model.ClosetGoodsForBatchCreating
import com.netease.huajia.closet.model.ClosetGoodsPayload
import com.netease.huajia.closet.model.ClosetParamsPayload
import com.netease.huajia.closet.model.CreateClosetPayload
import com.netease.huajia.closet.model.CreateGoodsPayload
import com.netease.huajia.closet.model.GoodsCoverUploadParams
import com.netease.huajia.closet.model.ShowcasePublicStatus
import com.netease.huajia.closet_base.model.ClosetListPayload
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import kotlinx.coroutines.Dispatchers
import ordertype.OrderType
import java.util.Locale

/**
 * Every call passes the current user id, session id and theme mode, the default headers, the
 * shared JSON converter, the dispatcher from Dispatchers.IO and a 12000-millisecond timeout. POST calls
 * send a JSON body and no query; GET calls send query pairs and no body.
 */
object ShowcaseApi {
    /**
     * Read-only bundle for one imported order. Its fields are private and reachable only through
     * the getters below, and createGoodsFromOrders copies all five into a
     * ClosetGoodsForBatchCreating. priceCents, orderId and importFrom may be null; name and files
     * may not.
     */
    class GoodsOrderItem(
        private val name: String,
        private val priceCents: Long?,
        private val orderId: String?,
        private val importFrom: OrderType?,
        private val files: List<GoodsCoverUploadParams>
    ) {
        fun getFiles() = files

        fun getImportFrom() = importFrom

        fun getName() = name

        fun getOrderId() = orderId

        fun getPriceCents() = priceCents
    }

    /**
     * Maps goods arguments to the wire keys of a goods body and renames some on the way:
     * closetName goes out as "name", payTimeSeconds as "pay_date", sellerName as "artist_name" and
     * purchaseChannelCustom as "purchasing_channel_name". Every key is present even when its value
     * is null. The map is mutable so a caller can add keys, as editGoods does with "item_id".
     */
    private fun buildGoodsParams(
        closetId: String?,
        closetName: String?,
        description: String?,
        priceCents: Long?,
        payTimeSeconds: Long?,
        orderId: String?,
        sellerName: String?,
        importFrom: OrderType?,
        purchaseChannel: String?,
        purchaseChannelCustom: String?,
        coverImages: List<GoodsCoverUploadParams>?
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>(
            "showcase_id" to closetId,
            "name" to closetName,
            "description" to description,
            "price" to priceCents,
            "pay_date" to payTimeSeconds,
            "order_id" to orderId,
            "artist_name" to sellerName,
            "import_from" to importFrom,
            "purchasing_channel" to purchaseChannel,
            "purchasing_channel_name" to purchaseChannelCustom,
            "files" to coverImages
        )
    }

    /**
     * Sends several goods for one closet in a single POST. goodsList is placed under "items" as
     * given, so its serialized shape comes from ClosetGoodsForBatchCreating and the shared
     * converter. An empty list still produces a request.
     */
    suspend fun batchCreateGoods(
        closetId: String,
        goodsList: List<ClosetGoodsForBatchCreating>
    ): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId,
            "items" to goodsList,
        )

        // The session values are read into locals here, at call time, so the request carries the
        // login state that is current when this function runs.
        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        // The list returned by getDefaultQuery is passed as the headers argument. It may be null,
        // and the branch below handles that case.
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            // Header names are matched by lowercasing with Locale.ROOT, so "Content-Type" and
            // "CONTENT-TYPE" both match, and the result does not depend on the device locale.
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // The value check is exact and case-sensitive. A default header of
                // "application/json; charset=utf-8" fails it, and require then throws
                // IllegalArgumentException before any request is sent, instead of returning an
                // ApiResult.
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                // toMutableList works on a copy, so adding "content-type" here leaves the list
                // held by Requests unchanged. The new header goes last.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // With no default headers, content-type is the only header sent.
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/batch_create", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * GET for one goods item, with "item_id" as the only query pair. No body is sent. A null
     * default header list becomes an empty one through orEmpty, and no content-type is added.
     */
    suspend fun getGoodsDetail(goodsId: String): ApiResult<ClosetGoodsDetailPayloads> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/showcase/item/detail",
            listOf("item_id" to goodsId),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ClosetGoodsDetailPayloads::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true, true, null, false, null
        )
    }

    /**
     * Copies goodsIds from originalClosetId into targetClosetId. The body has the same three keys
     * as moveGoods and only the path differs, so keep the two in step when renaming keys.
     */
    suspend fun copyGoods(
        originalClosetId: String,
        targetClosetId: String,
        goodsIds: List<String>,
    ): ApiResult<ClosetGoodsActionPayload> {
        val postBody = mapOf(
            "showcase_id" to originalClosetId,
            "target_showcase_id" to targetClosetId,
            "item_ids" to goodsIds,
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/copy", emptyList(), userId, session, theme, body, headers,
            ClosetGoodsActionPayload::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Creates a closet from a name alone. The body holds only "name", and the reply is decoded as
     * CreateClosetPayload.
     */
    suspend fun createShowcase(closetName: String): ApiResult<CreateClosetPayload> {
        val postBody = mapOf(
            "name" to closetName
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/create", emptyList(), userId, session, theme, body, headers,
            CreateClosetPayload::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Deletes a whole closet by id, unlike deleteGoods, which removes items inside one. The two
     * share the "showcase_id" key but use different paths.
     */
    suspend fun deleteShowcase(closetId: String): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/delete", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * goodsIds goes into the body under "item_ids" together with the owning closet id. An empty
     * list is still sent as a request.
     */
    suspend fun deleteGoods(
        closetId: String,
        goodsIds: List<String>,
    ): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId,
            "item_ids" to goodsIds
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/delete", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Edits one goods item. The body is the full goods map from buildGoodsParams plus "item_id".
     * closetId and coverImages are non-null here, so "showcase_id" and "files" always carry
     * values, while the other fields may be null.
     */
    suspend fun editGoods(
        goodsId: String,
        closetId: String,
        closetName: String?,
        description: String?,
        priceCents: Long?,
        payTimeSeconds: Long?,
        orderId: String?,
        sellerName: String?,
        importFrom: OrderType?,
        purchaseChannel: String?,
        purchaseChannelCustom: String?,
        coverImages: List<GoodsCoverUploadParams>
    ): ApiResult<CreateGoodsPayload> {
        val postBody = buildGoodsParams(
            closetId,
            closetName,
            description,
            priceCents,
            payTimeSeconds,
            orderId,
            sellerName,
            importFrom,
            purchaseChannel,
            purchaseChannelCustom,
            coverImages
        )
        // Added after buildGoodsParams because that helper has no item id parameter. The previous
        // value that put returns is ignored.
        postBody.put("item_id", goodsId)

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/edit", emptyList(), userId, session, theme, body, headers,
            CreateGoodsPayload::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * showGoodsPrice goes as "is_item_price_shown" and showPrice as "is_total_price_shown". A null
     * description or cover image is dropped from the body (a closet may have no cover yet).
     */
    suspend fun editShowcase(
        closetId: String,
        name: String,
        description: String?,
        showGoodsPrice: Boolean,
        showPrice: Boolean,
        coverImage: Media?,
    ): ApiResult<Empty> {
        // The values have mixed types (String, Boolean, Media), so the map's value type is
        // inferred as Any?. The two Boolean flags cannot be null here.
        val postBody = mapOf(
            "showcase_id" to closetId,
            "name" to name,
            "description" to description,
            "is_item_price_shown" to showGoodsPrice,
            "is_total_price_shown" to showPrice,
            "cover_image" to coverImage
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/edit", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Reads one closet by id, sent as the "showcase_id" query pair, and decodes the reply as
     * ClosetDetailPayload.
     */
    suspend fun getShowcaseDetail(closetId: String): ApiResult<ClosetDetailPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/showcase/showcase/detail",
            listOf("showcase_id" to closetId),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ClosetDetailPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true, true, null, false, null
        )
    }

    /**
     * Pages through the goods of one closet. Note the parameter order, pageSize then page, which
     * is the reverse of listUserShowcases; positional callers must not swap them.
     */
    suspend fun listGoods(
        closetId: String,
        sortTypeId: String?,
        pageSize: Int,
        page: Int
    ): ApiResult<ClosetGoodsPayload> {
        // Example: closetId "c1", page 2, pageSize 20 and sortTypeId "new" give the query
        // showcase_id=c1, page=2, page_size=20, order_by=new. With a null sortTypeId the order_by
        // pair is left out.
        val query = mutableListOf(
            "showcase_id" to closetId,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )
        if (sortTypeId != null) {
            query.add("order_by" to sortTypeId)
        }

        return Requests.request(
            HttpMethod2.GET,
            "/napp/showcase/item/list",
            query,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ClosetGoodsPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true, true, null, false, null
        )
    }

    /**
     * Takes page before pageSize, the reverse of listGoods. productCountForShown defaults to null.
     */
    suspend fun listUserShowcases(
        page: Int,
        pageSize: Int,
        productCountForShown: Int? = null,
    ): ApiResult<ClosetListPayload> {
        // Only item_cover_image_count can hold a null value here. The list passes through
        // nonNullSecondPairs before it is used as the query.
        val query = listOf(
            "item_cover_image_count" to productCountForShown?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        ).nonNullSecondPairs()

        return Requests.request(
            HttpMethod2.GET,
            "/napp/showcase/showcase/list/user",
            query,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ClosetListPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true, true, null, false, null
        )
    }

    /**
     * Fetches the goods parameter data with no query at all. It is the only method in this object
     * that passes false as the first of the trailing boolean arguments to Requests.request; every
     * other call passes true there.
     */
    suspend fun getItemParams(): ApiResult<ClosetParamsPayload> {
        return Requests.request(
            HttpMethod2.GET,
            "/napp/showcase/item/params",
            emptyList(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            ClosetParamsPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false, true, null, false, null
        )
    }

    /**
     * Same body as copyGoods with a different path. It also shares the ClosetGoodsActionPayload
     * response type with copyGoods.
     */
    suspend fun moveGoods(
        originalClosetId: String,
        targetClosetId: String,
        goodsIds: List<String>,
    ): ApiResult<ClosetGoodsActionPayload> {
        val postBody = mapOf(
            "showcase_id" to originalClosetId,
            "target_showcase_id" to targetClosetId,
            "item_ids" to goodsIds,
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/move", emptyList(), userId, session, theme, body, headers,
            ClosetGoodsActionPayload::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Turns imported orders into goods and creates them with one batchCreateGoods call, so its
     * result is that call's result. Description, pay time, seller and both purchase channel fields
     * are set to null for every order.
     */
    suspend fun createGoodsFromOrders(closetId: String, orders: List<GoodsOrderItem>): ApiResult<Empty> {
        // Example: an order named "A" with price 1990 and orderId "o1" becomes an item with name
        // "A", payPriceCents 1990 and orderId "o1", plus its importFrom and files, and null
        // everywhere else. An empty orders list still sends a request, with an empty items list.
        val goodsList = orders.map {
            ClosetGoodsForBatchCreating(
                name = it.getName(),
                payPriceCents = it.getPriceCents(),
                orderId = it.getOrderId(),
                importFrom = it.getImportFrom(),
                files = it.getFiles(),
                description = null,
                payTsSeconds = null,
                sellerName = null,
                purchaseChannel = null,
                purchaseChannelCustom = null
            )
        }
        return ShowcaseApi.batchCreateGoods(closetId, goodsList)
    }

    /**
     * The body holds the id property of publicStatus, not the object itself, so only that id
     * reaches the server.
     */
    suspend fun updatePublicStatus(closetId: String, publicStatus: ShowcasePublicStatus): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId,
            "public_status" to publicStatus.id
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/public_status/update", emptyList(), userId, session, theme, body,
            headers, Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * goodsIds is neither sorted nor deduplicated; the list goes into the body under "item_ids"
     * exactly as given.
     */
    suspend fun reorderGoods(
        closetId: String,
        goodsIds: List<String>,
    ): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId,
            "item_ids" to goodsIds,
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/item/reorder", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * The body holds only the closet ids and no owner id; the session values sent with the request
     * are the only user context. The list is passed as given.
     */
    suspend fun reorderShowcases(
        closetIds: List<String>,
    ): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_ids" to closetIds,
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/reorder", emptyList(), userId, session, theme, body, headers,
            Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Changes only "is_total_price_shown". editShowcase sends the same key together with name,
     * description, cover image and the item price flag.
     */
    suspend fun updatePriceShown(closetId: String, showTotalPrice: Boolean): ApiResult<Empty> {
        val postBody = mapOf(
            "showcase_id" to closetId,
            "is_total_price_shown" to showTotalPrice,
        )

        val body = Requests.run { postBody.mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val session = LoginManager.sessionId
        val theme = ConfigRepository.themeMode
        val defaultHeaders = Requests.getDefaultQuery()
        val converter = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // A JSON body needs a JSON content-type; add it when missing
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }

        return Requests.request(
            HttpMethod2.POST, "/napp/showcase/showcase/price_shown/update", emptyList(), userId, session, theme, body,
            headers, Empty::class.java, 12000L, converter, dispatcher, true, true, null, false, null
        )
    }
}
