/*
 * Wraps the app's search HTTP endpoints as suspend functions on a single object. Each function
 * turns its typed arguments into a list of key/value string pairs and, where values may be absent,
 * passes that list through nonNullSecondPairs before handing it to Requests.request. Every request
 * is a GET with no body, the default query map as headers, a 12-second timeout, Moshi parsing into
 * the endpoint's payload class and the IO dispatcher. Functions share no state, so calls can run
 * in any order or concurrently. Absent values are encoded differently from one endpoint to the
 * next, so each builder must be read on its own.
 */
package app.search.api

import app.artistfilter.ArtistFilterParams
import app.collections.nonNullSecondPairs
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import artist.filter.mapping.ArtistFilterMapper
import com.netease.huajia.collection_base.model.CollectedFoldersPayload
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.lanrarex.model.HomeCommissionListPayload
import com.netease.huajia.search.model.AdvancedSearchParamsPayload
import com.netease.huajia.search.model.ArtistAdvancedSearchPayload
import com.netease.huajia.search.model.ArtistsSearchPayload
import com.netease.huajia.search.model.ArtworkSearchPayload
import com.netease.huajia.search.model.HotKeywordsPayload
import com.netease.huajia.search.model.ProductSearchPayloads
import com.netease.huajia.search.model.SearchFilterConfigPayload
import com.netease.huajia.search.model.SearchRalvoTroListPayload
import com.netease.huajia.search.model.SearchPriceListPayLoad
import com.netease.huajia.search.model.SearchSuggestionArtistsPayload
import com.netease.huajia.search.model.SearchSuggestionWordsPayload
import filter.select.RangeParamForFilter
import kotlinx.coroutines.Dispatchers
import product.filter.build.ProductFilterMapper
import search2.SearchCategory

/**
 * Each call builds its own query list and passes the current user id, session id and theme mode at
 * call time. A login change therefore applies to the next request. broadcastHome (the flag in the
 * place after the dispatcher) is set per endpoint: on for work, folder, price, label-params,
 * hot-keyword and suggestion requests, off for commission, physical-goods, goods, filter and artist searches.
 */
object SearchApi {
    /**
     * Searches artworks by keyword. Every filter argument is nullable, so a caller can leave out a
     * whole filter group by passing null.
     */
    suspend fun searchArtworks(
        keyword: String,
        sortOption: FilterSortOption?,
        preferences: List<CommonFilterOption>?,
        artistGrowthLevels: List<CommonFilterOption>?,
        brataBexTypes: List<CommonFilterOption>?,
        page: Int,
        pageSize: Int,
    ): ApiResult<ArtworkSearchPayload> {
        // A null list or sortOption yields a null value, which nonNullSecondPairs is there to
        // strip. An empty list is different: joinToString returns a non-null empty string, so that
        // key is still sent. Options are joined by their value field, so options with values "a"
        // and "b" become "a,b".
        val query = listOf(
                "keyword" to keyword,
                "order_by" to sortOption?.id,
                "preference_filters" to preferences?.joinToString(",") { it.value },
                "artist_sub_types" to artistGrowthLevels?.joinToString(",") { it.value },
                "auth_types" to brataBexTypes?.joinToString(",") { it.value },
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ).nonNullSecondPairs()
        // The timeout is 12 * 1000L = 12000 ms. orEmpty() turns a null default query map into an
        // empty one, so the headers argument is never null.
        return Requests.request(
            method = HttpMethod.GET,
            path = "napp/search/work",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = ArtworkSearchPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Searches collected folders. All four arguments are non-null, so every key is sent, and
     * orderBy goes out exactly as the caller gave it.
     */
    suspend fun searchFolders(keyword: String, page: Int, pageSize: Int, orderBy: String): ApiResult<CollectedFoldersPayload> {
        val query = listOf(
                "keyword" to keyword,
                "page_size" to pageSize.toString(),
                "page" to page.toString(),
                "order_by" to orderBy,
            ).nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/folder",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = CollectedFoldersPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Searches commissions. The budget bounds are whole cents passed through toString without any
     * scaling or reordering. The deliveryTime argument is sent under the key "deadline".
     */
    suspend fun searchCommissions(
        keyword: String,
        page: Int,
        pageSize: Int,
        orderBy: String,
        typeIds: List<String>?,
        artworkPurpose: String?,
        deliveryTime: String?,
        payMethods: List<String>?,
        buyerTypes: List<String>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        quicklyOptionsQuery: Map<String, String>?,
    ): ApiResult<HomeCommissionListPayload> {
        // The nullable entries make this a mutable list of Pair<String, String?>, so the
        // quick-option pairs can be appended below. Raw string lists are joined by commas as
        // given: typeIds ["1","4"] becomes "1,4".
        val query = mutableListOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "type_ids" to typeIds?.joinToString(","),
            "artwork_purpose" to artworkPurpose,
            "deadline" to deliveryTime,
            "order_by" to orderBy,
            "min_budget" to minBudgetCents?.toString(),
            "max_budget" to maxBudgetCents?.toString(),
            "pay_method_limit" to payMethods?.joinToString(","),
            "buyer_types" to buyerTypes?.joinToString(","),
        )
        // Quick options are appended after the fixed keys in map iteration order. Nothing here
        // checks for collisions, so a map key such as "order_by" ends up in the list a second time
        // next to the fixed entry.
        if (quicklyOptionsQuery != null) {
            for ((key, value) in quicklyOptionsQuery) {
                query.add(key to value)
            }
        }
        // Filtering happens only after the quick options are added. It therefore covers both the
        // fixed entries and the appended ones.
        val finalQuery = query.nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/commission",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = HomeCommissionListPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * Searches shop goods. The price range comes in as a RangeParamForFilter whose range holds two
     * possibly-null bounds in cents.
     */
    suspend fun searchRalvoTro(
        keyword: String,
        page: Int,
        pageSize: Int,
        orderBy: String,
        preferences: List<CommonFilterOption>?,
        customizeTypes: List<CommonFilterOption>?,
        payMethods: List<CommonFilterOption>?,
        priceCentsRangeSelected: RangeParamForFilter?,
    ): ApiResult<SearchRalvoTroListPayload> {
        // Options are joined by their value field, as in searchArtworks. A null list gives a null
        // value, while an empty list gives an empty but present value.
        val query = mutableListOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "keyword" to keyword,
            "order_by" to orderBy,
            "preference_filters" to preferences?.joinToString(",") { it.value },
            "payee_methods" to payMethods?.joinToString(",") { it.value },
            "customize_type" to customizeTypes?.joinToString(",") { it.value },
        )
        // Normalizes the bounds so the smaller one is always sent as min_price. For example, a
        // range of (5000, 1000) is swapped to min 1000 and max 5000, while (1000, 5000) passes
        // through unchanged. A null priceCentsRangeSelected, or a null range, falls back to (null
        // to null).
        val (minPriceCents, maxPriceCents) = priceCentsRangeSelected?.range?.let { range ->
            if (range.first != null && range.second != null) {
                if (range.first!! > range.second!!) range.second to range.first else range.first to range.second
            } else {
                // With one bound missing, no comparison is possible, so the pair is kept as is.
                // For example, (null, 3000) sends only max_price=3000.
                range.first to range.second
            }
        } ?: (null to null)
        // Price keys are appended after the filter keys. A null bound produces a null value here,
        // which the next step strips.
        query.add("min_price" to minPriceCents?.toString())
        query.add("max_price" to maxPriceCents?.toString())
        val finalQuery = query.nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/physical/shop/goods",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = SearchRalvoTroListPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * orderBy defaults to null, in which case no order_by is sent. The min and max prices are
     * passed in cents exactly as given. Unlike searchRalvoTro, they are not reordered.
     */
    suspend fun searchPrices(
        keyword: String,
        page: Int,
        pageSize: Int,
        orderBy: String? = null,
        preferences: List<CommonFilterOption>,
        artistGrowthLevels: List<CommonFilterOption>,
        brataBexTypes: List<CommonFilterOption>,
        badges: List<CommonFilterOption>,
        minPriceCents: Long?,
        maxPriceCents: Long?,
        quicklyOptionsQuery: Map<String, String>?,
    ): ApiResult<SearchPriceListPayLoad> {
        // All four option lists are non-null here, so each key is always present. An empty list
        // sends an empty string rather than dropping the key, unlike the null case in
        // searchArtworks.
        val query = mutableListOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "order_by" to orderBy,
            "preference_filters" to preferences.joinToString(",") { it.value },
            "artist_sub_types" to artistGrowthLevels.joinToString(",") { it.value },
            "auth_types" to brataBexTypes.joinToString(",") { it.value },
            "badges" to badges.joinToString(",") { it.value },
            "min_price" to minPriceCents?.toString(),
            "max_price" to maxPriceCents?.toString(),
        )
        // Appended after the fixed keys with no duplicate check, the same as in searchCommissions.
        if (quicklyOptionsQuery != null) {
            for ((key, value) in quicklyOptionsQuery) {
                query.add(key to value)
            }
        }
        val finalQuery = query.nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/price",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = SearchPriceListPayLoad::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Searches goods. The advanced options all default to "off": false, null or empty lists, and
     * each one is mapped to null when off so that its key can be stripped.
     */
    suspend fun searchGoods(
        keyword: String,
        page: Int,
        pageSize: Int,
        filterParams: ProductFilterParams,
        isAdvancedSearch: Boolean = false,
        excludeKeyword: String? = null,
        preferLabelIds: List<Int> = emptyList(),
        excludePreferLabelIds: List<Int> = emptyList(),
        refuseLabelIds: List<Int> = emptyList(),
        excludeRefuseLabelIds: List<Int> = emptyList(),
    ): ApiResult<ProductSearchPayloads> {
        // Build base query params
        val baseQuery = mutableListOf<Pair<String, String?>>(
            "keyword" to keyword,
            "page_size" to pageSize.toString(),
            "page" to page.toString(),
            "is_advanced_search" to if (isAdvancedSearch) "true" else null,
            "exclude_keyword" to excludeKeyword?.takeIf { it.isNotBlank() },
            "prefer_labels" to preferLabelIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            "exclude_prefer_labels" to excludePreferLabelIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            "refuse_labels" to refuseLabelIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            "exclude_refuse_labels" to excludeRefuseLabelIds.takeIf { it.isNotEmpty() }?.joinToString(","),
        )

        // Add filter params
        val filterParamsList = ProductFilterMapper.toRequestParams(filterParams)
        // Mapper-produced pairs go after the base keys. The explicit Pair<String, String?> element
        // type lets this list accept the mapper's pairs even when their values are null.
        baseQuery.addAll(filterParamsList)

        // Because of the takeIf calls above, several inputs are dropped here. These are a false
        // isAdvancedSearch, a blank or null excludeKeyword, and an empty label list; for example,
        // preferLabelIds [2,9] sends "2,9", but an empty list sends nothing.
        val finalQuery = baseQuery.nonNullSecondPairs()

        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/goods",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = ProductSearchPayloads::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * Fetches advanced-search parameters for goods, given the chosen prefer and refuse label ids.
     * Neither value can be null, so both keys are always sent, and an empty list becomes an empty
     * string.
     */
    suspend fun fetchGoodsParams(preferLabelIds: List<Int>, refuseLabelIds: List<Int>): ApiResult<AdvancedSearchParamsPayload> {
        val query = listOf(
                "prefer_labels" to preferLabelIds.joinToString(","),
                "refuse_labels" to refuseLabelIds.joinToString(","),
            ).nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/goods/params",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = AdvancedSearchParamsPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Same query shape as fetchGoodsParams, built from the same two label lists. It differs only
     * in the endpoint path.
     */
    suspend fun fetchArtistParams(preferLabelIds: List<Int>, refuseLabelIds: List<Int>): ApiResult<AdvancedSearchParamsPayload> {
        val query = listOf(
                "prefer_labels" to preferLabelIds.joinToString(","),
                "refuse_labels" to refuseLabelIds.joinToString(","),
            ).nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/artist/params",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = AdvancedSearchParamsPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Takes no arguments and sends an empty query list. The only per-call inputs are the login and
     * theme values read inside the request.
     */
    suspend fun fetchHotKeywords(): ApiResult<HotKeywordsPayload> {
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/hot_keywords",
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = HotKeywordsPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * The scene id is passed straight through without nonNullSecondPairs. Every call therefore
     * sends exactly one "scene" pair.
     */
    suspend fun fetchFilters(scene: SearchCategory): ApiResult<SearchFilterConfigPayload> {
        val query = listOf(
            "scene" to scene.id,
        )
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/filters",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = SearchFilterConfigPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * The keyword is sent as given, with no trimming and no blank check. An empty keyword still
     * produces a request.
     */
    suspend fun suggestArtists(keyword: String): ApiResult<SearchSuggestionArtistsPayload> {
        val query = listOf("keyword" to keyword)
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/artist/suggestion",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = SearchSuggestionArtistsPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Same shape as suggestArtists, on the word-suggestion path. It is likewise sent untrimmed.
     */
    suspend fun suggestWords(keyword: String): ApiResult<SearchSuggestionWordsPayload> {
        val query = listOf("keyword" to keyword)
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/suggestion",
            query = query,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = SearchSuggestionWordsPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
        )
    }

    /**
     * Searches artists with quick filters. The three display flags are always sent as "true" or
     * "false" via Boolean.toString, never omitted.
     */
    suspend fun searchArtists(
        keyword: String,
        page: Int,
        pageSize: Int,
        preferences: List<CommonFilterOption>,
        artistGrowthLevels: List<CommonFilterOption>,
        brataBexTypes: List<CommonFilterOption>,
        badges: List<CommonFilterOption>,
        quicklyOptionsQuery: Map<String, String>?,
        returnSupportedPayMethods: Boolean,
        returnProjectInviteSetting: Boolean,
        returnProjectInvitationPreference: Boolean,
    ): ApiResult<ArtistsSearchPayload> {
        val query = mutableListOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "preference_filters" to preferences.joinToString(",") { it.value },
            "artist_sub_types" to artistGrowthLevels.joinToString(",") { it.value },
            "auth_types" to brataBexTypes.joinToString(",") { it.value },
            "badges" to badges.joinToString(",") { it.value },
            "display_pay_method" to returnSupportedPayMethods.toString(),
            "display_commission_invited_switch" to returnProjectInviteSetting.toString(),
            "display_invite_preference" to returnProjectInvitationPreference.toString(),
        )
        // Quick options are appended after the fixed keys with no duplicate check, so a map key
        // matching a fixed key appears twice in the list.
        if (quicklyOptionsQuery != null) {
            for ((key, value) in quicklyOptionsQuery) {
                query.add(key to value)
            }
        }
        val finalQuery = query.nonNullSecondPairs()
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/artist",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = ArtistsSearchPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * Uses the same path as searchArtists but always sets is_advanced_search and parses into
     * ArtistAdvancedSearchPayload. Whether a request counts as advanced therefore depends on which
     * function builds it.
     */
    suspend fun searchArtistsAdvanced(
        nicknameKeywords: String,
        bioKeywords: String,
        preferLabelIds: List<Int>,
        excludePreferLabelIds: List<Int>,
        refuseLabelIds: List<Int>,
        excludeRefuseLabelIds: List<Int>,
        page: Int,
        pageSize: Int,
        filterParams: ArtistFilterParams,
    ): ApiResult<ArtistAdvancedSearchPayload> {
        // Both keywords are trimmed, and whitespace-only input becomes null so its key can be
        // stripped; for example, "  cat " is sent as "cat". The four label lists are joined
        // unconditionally, so an empty list still sends its key with an empty value, unlike
        // searchGoods.
        val baseQuery = mutableListOf<Pair<String, String?>>(
            "is_advanced_search" to "true",
            "keyword" to nicknameKeywords.trim().takeIf { it.isNotEmpty() },
            "intro" to bioKeywords.trim().takeIf { it.isNotEmpty() },
            "prefer_labels" to preferLabelIds.joinToString(","),
            "exclude_prefer_labels" to excludePreferLabelIds.joinToString(","),
            "refuse_labels" to refuseLabelIds.joinToString(","),
            "exclude_refuse_labels" to excludeRefuseLabelIds.joinToString(","),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )
        // Filter pairs from ArtistFilterMapper are appended after the base keys. The filtering
        // step below treats them the same as the base entries.
        baseQuery.addAll(ArtistFilterMapper.toQueryPairs(filterParams))

        val finalQuery = baseQuery.nonNullSecondPairs()

        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/artist",
            query = finalQuery,
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = ArtistAdvancedSearchPayload::class.java,
            timeoutMillis = 12 * 1000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }
}
