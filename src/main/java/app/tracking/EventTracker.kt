/*
 * Turns user actions across trading, shop, community, search and home screens into named analytics
 * events with flat key/value parameters. Each log method fixes an event id, collects its arguments
 * into a parameter map, and hands both to reportEvent, which is the one place that talks to the
 * tracker. reportEvent can add an artist_certificate role derived from the current login session
 * and a current_pa page value before merging in the caller's parameters. Optional values are
 * usually left out of the map rather than sent as null, so a missing key on the analytics side
 * means the caller had no value.
 */
package app.tracking

import android.content.Context
import app.analytics.tracker
import workflow.model.AccountType as ModelAccountType
import app.common.formatCurrencyValue
import app.category.Category
import app.license.AccountType
import app.repository2.LoginManager
import com.netease.huajia.core.model.order.OrderTypeSealed
import ordertype.ProjectKind
import kotlin.math.max
import kotlin.math.min

/**
 * Stateless singleton: the log methods keep no fields and read no shared state of their own, and
 * the only outside state consulted is the login session when reportEvent is asked to report the
 * trade role.
 */
object EventTracker {

    /**
     * The secondary tab name is sent unchanged as channel, and the trade role is left out on
     * purpose by passing false.
     */
    fun logShopView(context: Context, secondaryTabName: String) {
        EventTracker.reportEvent(
            context,
            "trade_shop_view",
            reportTradeRole = false,
            params = mapOf("channel" to secondaryTabName)
        )
    }

    fun logFileDownloadClick(context: Context) {
        EventTracker.reportEvent(
            context,
            "im_filedownload_click"
        )
    }

    fun logFileOpenClick(context: Context) {
        EventTracker.reportEvent(
            context,
            "im_fileopen_click"
        )
    }

    fun logFileSendClick(context: Context) {
        EventTracker.reportEvent(
            context,
            "im_filesend_click"
        )
    }

    /**
     * Maps the sealed order type onto the same product_types labels that the ProjectKind-based
     * methods below use, and adds the launch scene's id as comefrom.
     */
    fun logRetroactiveClick(
        context: Context,
        orderType: OrderTypeSealed,
        launchScene: ReferPage
    ) {
        val productTypeString = when (orderType) {
            OrderTypeSealed.OldProject, OrderTypeSealed.Project -> "约稿"
            OrderTypeSealed.Product -> "橱窗"
            // These two branches yield an empty string, which is still sent as product_types
            // because mapOf keeps it; the when has no else, so a new OrderTypeSealed subtype will
            // not compile until it is placed here.
            OrderTypeSealed.OvsProduct, is OrderTypeSealed.Value -> ""
        }
        EventTracker.reportEvent(
            context,
            "trade_retroactive_click",
            params = mapOf("product_types" to productTypeString, "comefrom" to launchScene.id)
        )
    }

    /**
     * The two sort names are forwarded as given; only the project kind is turned into a label,
     * with OLD_PROJECT and PROJECT sharing "约稿".
     */
    fun logOrdersFilterClick(
        context: Context,
        orderType: ProjectKind,
        sortByName: String,
        starredSortName: String
    ) {
        val productTypeString = when (orderType) {
            ProjectKind.OLD_PROJECT, ProjectKind.PROJECT -> "约稿"
            ProjectKind.PRODUCT -> "橱窗"
        }
        EventTracker.reportEvent(
            context,
            "trade_orders_filter_click",
            params = mapOf(
                "product_types" to productTypeString,
                "sort_by" to sortByName,
                "view_scope" to starredSortName
            )
        )
    }

    /**
     * Same product-type mapping as logOrdersFilterClick; comefrom is the category id, so the
     * caller controls where the click is attributed.
     */
    fun logOrdersRemarkClick(
        context: Context,
        orderType: ProjectKind,
        comeFrom: Category
    ) {
        val productTypeString = when (orderType) {
            ProjectKind.OLD_PROJECT, ProjectKind.PROJECT -> "约稿"
            ProjectKind.PRODUCT -> "橱窗"
        }
        EventTracker.reportEvent(
            context,
            "trade_orders_remark_click",
            params = mapOf("product_types" to productTypeString, "comefrom" to comeFrom.id)
        )
    }

    /**
     * Mirrors logOrdersRemarkClick exactly except for the event id, so both events can be compared
     * on the same two keys.
     */
    fun logOrdersStarClick(
        context: Context,
        orderType: ProjectKind,
        comeFrom: Category
    ) {
        val productTypeString = when (orderType) {
            ProjectKind.OLD_PROJECT, ProjectKind.PROJECT -> "约稿"
            ProjectKind.PRODUCT -> "橱窗"
        }
        EventTracker.reportEvent(
            context,
            "trade_orders_star_click",
            params = mapOf("product_types" to productTypeString, "comefrom" to comeFrom.id)
        )
    }

    /**
     * Only the entry category is recorded; no role or page is added.
     */
    fun logBazaarTabEntranceClick(context: Context, comeFrom: Category) {
        EventTracker.reportEvent(
            context,
            "goods_bazaartab_entrance_click",
            params = mapOf("comefrom" to comeFrom.id)
        )
    }

    /**
     * Takes no Context and reports with context = null. The id lists are flattened with commas, so
     * ["g1","g2"] becomes "g1,g2"; joinToString writes a null element as the text "null", giving
     * "null,s2" for [null, "s2"].
     */
    fun logGoodsBuySource(
        comeFrom: Category,
        goodsIds: List<String?>,
        skuIds: List<String?>,
        isOfficial: Boolean
    ) {
        // The official flag selects between two event ids instead of adding a parameter, so
        // official and shop purchases land in separate events.
        val eventName = if (isOfficial) "goods_bespoke_buy_source" else "goods_shop_buy_source"
        EventTracker.reportEvent(
            context = null,
            eventId = eventName,
            params = mapOf(
                "comefrom" to comeFrom.id,
                "goodsid" to goodsIds.joinToString(","),
                "skuid" to skuIds.joinToString(",")
            )
        )
    }

    /**
     * tab is typed Any and goes into the map as is, so the tracker receives whatever object the
     * caller passes.
     */
    fun logGoodsListBazaarTabClick(
        context: Context,
        tab: Any
    ) {
        EventTracker.reportEvent(
            context,
            "goods_list_bazaartab_click",
            params = mapOf("bazaartab" to tab)
        )
    }

    /**
     * behavior is always present and picks one of two fixed labels from isReplyComment; rec_type
     * appears only when a model type was given.
     */
    fun logCommunityComment(
        context: Context,
        isReplyComment: Boolean,
        modelType: String? = null
    ) {
        EventTracker.reportEvent(
            context,
            "community_content_comment",
            params = buildMap {
                put("behavior", if (isReplyComment) "回复评论" else "发布评论")
                if (modelType != null) {
                    put("rec_type", modelType)
                }
            }
        )
    }

    /**
     * Reports the trade role. When both comefrom and rec_type are absent, ifEmpty turns the empty
     * map into null, and reportEvent then skips putAll, so the event carries only
     * artist_certificate.
     */
    fun logCommunityDetailsView(
        context: Context,
        comeFrom: Category?,
        modelType: String?
    ) {
        EventTracker.reportEvent(
            context,
            "community_content_details_view",
            reportTradeRole = true,
            params = buildMap {
                if (comeFrom != null) {
                    put("comefrom", comeFrom.id)
                }
                if (modelType != null) {
                    put("rec_type", modelType)
                }
            }.ifEmpty { null }
        )
    }

    /**
     * Price is sent as the raw Double, and hot_support is included only when non-null; the trade
     * role is derived from the session in reportEvent.
     */
    fun logWishlistClick(
        context: Context,
        productId: String,
        priceCny: Double,
        clickButton: String,
        referer: Category,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_wishlist_click",
            reportTradeRole = true,
            params = buildMap {
                put("goodsid", productId)
                put("price", priceCny)
                put("clickbutton", clickButton)
                put("comefrom", referer.id)
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * Sets artist_certificate itself from isSeller while also asking reportEvent for the trade
     * role; because reportEvent merges params after its own entry, this value overwrites the
     * session-derived one. The deposit, in cents, is passed through formatCurrencyValue before it
     * is sent.
     */
    fun logAuctionMarginClick(productId: String, isSeller: Boolean, depositCents: Long) {
        val role = if (isSeller) RoleType.ARTIST else RoleType.DEMANDER
        EventTracker.reportEvent(
            context = null,
            "trade_auction_margin_click",
            reportTradeRole = true,
            params = mapOf(
                "goodsid" to productId,
                "artist_certificate" to role.id,
                "margin_price" to formatCurrencyValue(depositCents)
            )
        )
    }

    /**
     * Same key set as logWishlistClick minus clickbutton, so the collect and wishlist events can
     * be joined on goodsid and comefrom.
     */
    fun logShopCollectClick(
        context: Context,
        priceCny: Double,
        productId: String,
        referer: Category,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_collect_click",
            reportTradeRole = true,
            params = buildMap {
                put("price", priceCny)
                put("goodsid", productId)
                put("comefrom", referer.id)
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * No trade role here. The goods type id, model_type and hot_support are each added only when
     * present, so the smallest event has just price, comefrom and goodsid.
     */
    fun logShopDetailsView(
        context: Context,
        priceCny: Double,
        goodsId: String,
        productType: ListingType?,
        referer: Category,
        modelType: Int?,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_details_view",
            params = buildMap {
                put("price", priceCny)
                put("comefrom", referer.id)
                put("goodsid", goodsId)
                if (productType != null) {
                    put("goods_types", productType.id)
                }
                if (modelType != null) {
                    put("model_type", modelType)
                }
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * Viewtime counterpart of logShopDetailsView: the same optional keys, plus stay_duration
     * holding the caller's duration as given, written with putIfNotNull instead of explicit null
     * checks.
     */
    fun logShopDetailsViewTime(
        context: Context,
        comeFromPage: Category,
        duration: Long,
        goodsId: String,
        modelType: Int?,
        productType: ListingType?,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_details_viewtime",
            params = buildMap {
                put("stay_duration", duration)
                put("comefrom", comeFromPage.id)
                put("goodsid", goodsId)
                putIfNotNull("model_type", modelType)
                putIfNotNull("goods_types", productType?.id)
                putIfNotNull("hot_support", hotSupport)
            }
        )
    }

    /**
     * Exposure-time event keyed by a ShowcaseWindowType rather than a ListingType; stay_duration
     * carries the caller's value without any unit conversion.
     */
    fun logShopExposureTime(
        context: Context,
        productId: String,
        productType: ShowcaseWindowType?,
        comeFromPage: Category,
        duration: Long,
        modelType: Int?,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_exposure_time",
            params = buildMap {
                put("goodsid", productId)
                put("comefrom", comeFromPage.id)
                put("stay_duration", duration)
                putIfNotNull("goods_types", productType?.id)
                putIfNotNull("model_type", modelType)
                putIfNotNull("hot_support", hotSupport)
            }
        )
    }

    /**
     * Folds every active filter into one comma-separated label string. Each list is joined on its
     * own first; an empty list joins to "" and a null sub-category list stays null, and both are
     * dropped before the final join.
     */
    fun logShopFilterClick(
        context: Context,
        categoryTagName: String?,
        categorySubTagNames: List<String>?,
        styleTagNames: List<String>,
        paintingModeTagNames: List<String>,
        artistType: List<String>,
        deliveryDayRange: Pair<Long?, Long?>?,
        priceCentsRange: Pair<Long?, Long?>?
    ) {
        val subCategoriesText = categorySubTagNames?.joinToString(",")
        val styleTagsText = styleTagNames.joinToString(",")
        val presentTagsText = paintingModeTagNames.joinToString(",")
        val artistTypesText = artistType.joinToString(",")

        // Normalises the delivery range into text. (null, 7) becomes "0-7天" because a missing
        // start counts as 0, (10, 3) is reordered by min/max into "3-10天", (5, null) becomes
        // "5天以上", and (null, null) yields null so the range is left out.
        val shipPredictRangeText = deliveryDayRange?.let { range ->
            if (range.second != null) {
                // min/max with 0 as the default start keeps the lower bound first even when the
                // pair is reversed or only the upper end is set.
                val start = min(range.first ?: 0L, range.second!!)
                val end = max(range.first ?: 0L, range.second!!)
                "$start-${end}天"
            } else {
                range.first?.let { "${it}天以上" }
            }
        }

        // Uses the same rules as the delivery range, but each bound is in cents and goes through
        // formatCurrencyValue before "元" is appended, so an open upper end becomes "<start>元以上".
        val priceRangeText = priceCentsRange?.let { range ->
            if (range.second != null) {
                val start = min(range.first ?: 0L, range.second!!)
                val end = max(range.first ?: 0L, range.second!!)
                "${formatCurrencyValue(start)}-${formatCurrencyValue(end)}元"
            } else {
                range.first?.let { "${formatCurrencyValue(it)}元以上" }
            }
        }

        // listOfNotNull drops absent pieces and the filter drops empty ones, so with only category
        // "A" and style ["x","y"] the label is "A,x,y" with no stray commas.
        val allFilterText = listOfNotNull(
            categoryTagName,
            subCategoriesText,
            styleTagsText,
            presentTagsText,
            artistTypesText,
            shipPredictRangeText,
            priceRangeText
        ).filter { it.isNotEmpty() }
            .joinToString(",")

        EventTracker.reportEvent(
            context,
            "trade_shop_filter_click",
            params = mapOf("label" to allFilterText)
        )
    }

    /**
     * All three arguments are optional. Price and sp_time appear only when given, while
     * product_types is always sent; the page is passed through reportEvent as current_pa.
     */
    fun logPayDetailView(
        context: Context,
        payPriceCny: Double? = null,
        predictDay: Int? = null,
        currentPage: String? = null
    ) {
        // The product type is fixed here, so every pay-detail event reports the PRODUCT listing
        // type no matter which flow called it.
        val productType = ListingType.PRODUCT
        EventTracker.reportEvent(
            context,
            "trade_paysul_detail",
            params = buildMap {
                if (payPriceCny != null) {
                    put("price", payPriceCny)
                }
                if (predictDay != null) {
                    // Days go out as text with a "day" suffix, so 3 becomes "3day".
                    put("sp_time", "${predictDay}day")
                }
                put("product_types", productType.id)
            },
            currentPage = currentPage
        )
    }

    /**
     * save records edit versus publish from isModify, parameter carries the service tier id, and
     * the listing type id is added only when it is known.
     */
    fun logAddNormalClick(context: Context?, isModify: Boolean, productType: ListingType?, statisticsTradePriceType: ServiceTier) {
        EventTracker.reportEvent(
            context,
            "trade_add_normal_click",
            params = buildMap {
                put("save", if (isModify) "编辑" else "发布")
                put("parameter", statisticsTradePriceType.id)
                if (productType != null) {
                    put("goods_types", productType.id)
                }
            }
        )
    }

    /**
     * Source event for a shop purchase, combining the detail-view keys with the service tier as
     * parameter, so one event ties the item, where it came from and the pricing tier together.
     */
    fun logShopSource(
        context: Context,
        productId: String,
        payPriceCny: Double,
        productType: ListingType?,
        referer: Category,
        modelType: Int?,
        statisticsTradePriceType: ServiceTier,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_source",
            params = buildMap {
                put("goodsid", productId)
                put("price", payPriceCny)
                put("comefrom", referer.id)
                if (productType != null) {
                    put("goods_types", productType.id)
                }
                if (modelType != null) {
                    put("model_type", modelType)
                }
                put("parameter", statisticsTradePriceType.id)
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * The caller chooses the event id, so one helper serves several price events that share the
     * price and goodsid keys and the session trade role.
     */
    fun logPriceEvent(
        context: Context,
        eventId: String,
        priceCny: Double,
        productId: String
    ) {
        EventTracker.reportEvent(
            context,
            eventId,
            reportTradeRole = true,
            params = buildMap {
                put("price", priceCny)
                put("goodsid", productId)
            }
        )
    }

    /**
     * Single exit point for every event here. Callers that pass context = null still report
     * normally, since the map and the event id are all that reach the tracker.
     */
    fun reportEvent(
        context: Context? = null,
        eventId: String,
        currentPage: String? = null,
        reportTradeRole: Boolean = false,
        params: Map<String, Any>? = null
    ) {
        // Keys are inserted in a fixed order (role, page, then caller params), and a later put
        // replaces an earlier one with the same key, so caller params take precedence over both
        // automatic entries.
        val finalParams = buildMap {
            // The role is read from the session at send time, not cached, so a login or
            // certification change shows up on the next event.
            if (reportTradeRole) {
                // Users with an authenticated artist certificate report as artists, all others as demanders
                val currentUser = LoginManager.session?.user
                // Comparing to true makes both a missing session and a missing user count as not
                // authenticated, so logged-out users report as DEMANDER.
                val isAuthedArtist = currentUser?.isArtistAuthed == true
                val role = if (isAuthedArtist) RoleType.ARTIST else RoleType.DEMANDER
                put("artist_certificate", role.id)
            }
            if (currentPage != null) {
                put("current_pa", currentPage)
            }
            // A null params map adds nothing; the event is still sent with whatever role or page
            // entries were added above.
            if (params != null) {
                putAll(params)
            }
        }
        // The tracker receives an empty map when no role, page or params were supplied, rather
        // than being skipped.
        tracker.track(eventId, finalParams)
    }

    /**
     * result_status records whether the type change succeeded as one of two fixed labels, and the
     * target type id is sent only when known.
     */
    fun logShopManageTypeClick(context: Context, isSuccessful: Boolean, targetProductType: ListingType?) {
        EventTracker.reportEvent(
            context,
            "trade_shopmanage_type_click",
            params = buildMap {
                if (targetProductType != null) {
                    put("goods_types", targetProductType.id)
                }
                put("result_status", if (isSuccessful) "成功" else "失败")
            }
        )
    }

    /**
     * The type key comes from combining the two account types through
     * BusinessType.fromAccountTypes; when that gives null the literal "None" is sent instead of
     * omitting the key.
     */
    fun logServeDeView(
        context: Context,
        projectType: AccountType?,
        businessPublishType: ModelAccountType?,
        priceRangeDesc: String,
        currentPage: String
    ) {
        EventTracker.reportEvent(
            context,
            "trade_serve_de_view",
            params = buildMap {
                put("price_range", priceRangeDesc)
                // This same lookup and "None" fallback is repeated in logChooseClick and
                // logSeCompleteClick, so all three events describe the page type in one way.
                val targetPageType = BusinessType.fromAccountTypes(projectType, businessPublishType)
                put("type", targetPageType?.id ?: "None")
            },
            currentPage = currentPage
        )
    }

    /**
     * All five search fields are sent as plain strings, including empty ones, because mapOf does
     * no filtering.
     */
    fun logSearchPreciseClick(
        context: Context,
        includeKeyword: String,
        excludeKeyword: String,
        preferenceLabels: String,
        rejectLabels: String,
        searchTab: String
    ) {
        EventTracker.reportEvent(
            context,
            "home_search_precise_click",
            params = mapOf(
                "keyword_right" to includeKeyword,
                "keyword_fault" to excludeKeyword,
                "preference" to preferenceLabels,
                "reject_labels" to rejectLabels,
                "search_tab" to searchTab
            )
        )
    }

    fun logAddNewSerClick(context: Context, publishType: PublishMode) {
        EventTracker.reportEvent(
            context,
            "home_add_newser_click",
            params = mapOf("ser_way" to publishType.id)
        )
    }

    /**
     * Copies the eight fields of the tracking-params object one-to-one into keys, so a new filter
     * field needs both a property there and an entry here.
     */
    fun logSearchPreciseFilterClick(context: Context, trackingParams: ArtistFilterTrackingParams) {
        EventTracker.reportEvent(
            context,
            "home_search_precise_filter_click",
            params = mapOf(
                "filter_preference_option" to trackingParams.filterPreferenceOption,
                "growth_level" to trackingParams.growthLevel,
                "creator_type" to trackingParams.creatorType,
                "badge_type" to trackingParams.badgeType,
                "review_count" to trackingParams.reviewCount,
                "commission_response_time" to trackingParams.commissionResponseTime,
                "on_time_rate" to trackingParams.onTimeRate,
                "completion_rate" to trackingParams.completionRate
            )
        )
    }

    /**
     * price is sent only when at least one bound exists; a missing side becomes empty text, so min
     * "10" with no max gives "10~" and no min with max "50" gives "~50".
     */
    fun logQuickSiftClick(
        context: Context,
        comeFrom: Category,
        selectedFilter: String,
        minPriceCny: String?,
        maxPriceCny: String?
    ) {
        EventTracker.reportEvent(
            context,
            "home_shop_quicksift_click",
            params = buildMap {
                put("comefrom", comeFrom.id)
                put("sift", selectedFilter)
                if (minPriceCny != null || maxPriceCny != null) {
                    put("price", "${minPriceCny ?: ""}~${maxPriceCny ?: ""}")
                }
            }
        )
    }

    fun logAllSiftClick(context: Context, selectedLabels: String) {
        EventTracker.reportEvent(
            context,
            "home_shop_allsift_click",
            params = mapOf("label" to selectedLabels)
        )
    }

    fun logCorrelationClick(
        context: Context,
        sourceProductId: String,
        modelType: Int?,
        location: Int,
        priceCny: Double,
        productId: String,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "home_shop_correlation_click",
            params = buildMap {
                put("from_goodsid", sourceProductId)
                if (modelType != null) {
                    put("model_type", modelType)
                }
                put("location", location)
                put("price", priceCny)
                put("goodsid", productId)
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * Context-free exposure event; with no rec type the params map is empty and the event goes out
     * with no parameters.
     */
    fun logArtistExposure(recType: String?) {
        EventTracker.reportEvent(
            context = null,
            "painter_artist_exposure",
            params = buildMap {
                if (recType != null) {
                    put("rec_type", recType)
                }
            }
        )
    }

    fun logSearchClick(referer: Category, keyword: String) {
        EventTracker.reportEvent(
            context = null,
            "home_search_click",
            params = mapOf("comefrom" to referer.id, "keyword" to keyword)
        )
    }

    fun logWorksDetailsView(context: Context, referer: Category, artworkId: String) {
        EventTracker.reportEvent(
            context,
            "community_works_details_view",
            params = mapOf("comefrom" to referer.id, "visit_id" to artworkId)
        )
    }

    /**
     * The invite source is reported through its ContractType id and the entry point through the
     * category id.
     */
    fun logPersonalInviteClick(context: Context, invitedFrom: ContractType, comefrom: Category) {
        EventTracker.reportEvent(
            context,
            "home_personal_invite_click",
            params = buildMap {
                put("invite_way", invitedFrom.id)
                put("comefrom", comefrom.id)
            }
        )
    }

    fun logWorksExposure(context: Context, comeFrom: Category, artWorkId: String) {
        EventTracker.reportEvent(
            context,
            "community_works_exposure",
            params = mapOf("comefrom" to comeFrom.id, "works_id" to artWorkId)
        )
    }

    fun logPersonalView(context: Context, referer: Category, visitedUid: String) {
        EventTracker.reportEvent(
            context,
            "home_personal_view",
            params = mapOf("comefrom" to referer.id, "visit_uid" to visitedUid)
        )
    }

    fun logWorksSupport(context: Context, artworkId: String, comeFrom: Category) {
        EventTracker.reportEvent(
            context,
            "community_works_support",
            params = mapOf("comefrom" to comeFrom.id, "works_id" to artworkId)
        )
    }

    fun logConcernClick(context: Context, comeFrom: Category) {
        EventTracker.reportEvent(
            context,
            "community_concern_click",
            params = mapOf("comefrom" to comeFrom.id)
        )
    }

    /**
     * The auction price, in cents, is formatted through formatCurrencyValue only when present;
     * without it the event carries just comefrom.
     */
    fun logAuctionFollowClick(currentPriceCents: Long?, comeFrom: Category) {
        EventTracker.reportEvent(
            context = null,
            "trade_auction_follow_click",
            params = buildMap {
                put("comefrom", comeFrom.id)
                if (currentPriceCents != null) {
                    put("price", formatCurrencyValue(currentPriceCents))
                }
            }
        )
    }

    /**
     * Unlike the Double prices elsewhere, price here is an Int sent as is, and sp_time uses the
     * same "<days>day" text as logPayDetailView.
     */
    fun logChooseClick(context: Context, priceCny: Int, predictDay: Int, projectType: AccountType?, businessPublishType: ModelAccountType?, currentPage: String) {
        EventTracker.reportEvent(
            context,
            "trade_choose_click",
            params = buildMap {
                put("price", priceCny)
                put("sp_time", "${predictDay}day")
                val targetPageType = BusinessType.fromAccountTypes(projectType, businessPublishType)
                put("type", targetPageType?.id ?: "None")
            },
            currentPage = currentPage
        )
    }

    fun logAdBannerClick(bannerId: String, comeFromPage: Category) {
        EventTracker.reportEvent(
            context = null,
            "home_ad_banner_click",
            params = mapOf("banner_id" to bannerId, "comefrom" to comeFromPage.id)
        )
    }

    fun logCommunityQuickSiftClick(context: Context, comeFrom: Category, selectedFilterName: String) {
        EventTracker.reportEvent(
            context,
            "community_quicksift_click",
            params = buildMap {
                put("comefrom", comeFrom.id)
                put("sift", selectedFilterName)
            }
        )
    }

    /**
     * Completion counterpart of logChooseClick without the time key; the page goes to current_pa
     * and the type falls back to "None".
     */
    fun logSeCompleteClick(context: Context, projectType: AccountType?, businessPublishType: ModelAccountType?, priceCny: Double, currentPage: String) {
        EventTracker.reportEvent(
            context,
            "trade_se_complete_click",
            params = buildMap {
                put("price", priceCny)
                val targetPageType = BusinessType.fromAccountTypes(projectType, businessPublishType)
                put("type", targetPageType?.id ?: "None")
            },
            currentPage = currentPage
        )
    }

    fun logCuserviceOnlineClick(context: Context, comeFrom: Category) {
        EventTracker.reportEvent(
            context,
            "home_cuservice_online_click",
            params = mapOf("comefrom" to comeFrom.id)
        )
    }

    /**
     * Selected tags are joined with commas into one label, so an empty selection sends an empty
     * label.
     */
    fun logRetroactiveSucceedClick(context: Context, selectedTags: List<String>) {
        EventTracker.reportEvent(
            context,
            "trade_retroactive_succeed_click",
            params = mapOf("label" to selectedTags.joinToString(","))
        )
    }

    fun logAdBannerExposure(bannerId: String, comeFromPage: Category) {
        EventTracker.reportEvent(
            context = null,
            "home_ad_banner_exposure",
            params = mapOf("banner_id" to bannerId, "comefrom" to comeFromPage.id)
        )
    }

    /**
     * comefrom here is a raw string from the caller instead of a Category id, so its values need
     * not match the category ids used by the other events.
     */
    fun logShopFolderExposure(context: Context, folderId: String, comeFromPage: String) {
        EventTracker.reportEvent(
            context,
            "trade_shopfolder_exposure",
            params = buildMap {
                put("folderid", folderId)
                put("comefrom", comeFromPage)
            }
        )
    }

    /**
     * Plain exposure event carrying the same optional keys as logShopExposureTime but without a
     * duration.
     */
    fun logShopExposure(
        context: Context,
        productId: String,
        productType: ShowcaseWindowType?,
        comeFromPage: Category,
        modelType: Int?,
        hotSupport: String?
    ) {
        EventTracker.reportEvent(
            context,
            "trade_shop_exposure",
            params = buildMap {
                put("goodsid", productId)
                put("comefrom", comeFromPage.id)
                if (productType != null) {
                    put("goods_types", productType.id)
                }
                if (modelType != null) {
                    put("model_type", modelType)
                }
                if (hotSupport != null) {
                    put("hot_support", hotSupport)
                }
            }
        )
    }

    /**
     * Accepts a null context and reports the trade role; community_id and comefrom are always
     * sent, rec_type only when present.
     */
    fun logDailyExposure(context: Context?, feedId: String, comeFrom: Category, modelType: String?) {
        EventTracker.reportEvent(
            context,
            "community_content_daily_exposure",
            reportTradeRole = true,
            params = buildMap {
                put("community_id", feedId)
                put("comefrom", comeFrom.id)
                if (modelType != null) {
                    put("rec_type", modelType)
                }
            }
        )
    }

    fun logFeedLikeClick(context: Context?, feedId: String, modelType: String?) {
        EventTracker.reportEvent(
            context,
            "community_feed_like_click",
            params = buildMap {
                put("community_id", feedId)
                if (modelType != null) {
                    put("rec_type", modelType)
                }
            }
        )
    }

    /**
     * settings_number and project_comefrom are always sent, while circle and topic appear only
     * when the post has a group or topics.
     */
    fun logAddPostClick(context: Context?, groupName: String?, topicNames: String?, settingsCount: Int, projectComeFrom: String) {
        EventTracker.reportEvent(
            context,
            "community_add_post_click",
            params = buildMap {
                if (groupName != null) {
                    put("circle", groupName)
                }
                if (topicNames != null) {
                    put("topic", topicNames)
                }
                put("settings_number", settingsCount)
                put("project_comefrom", projectComeFrom)
            }
        )
    }

    /**
     * Generic community event: the caller supplies the id, and the body matches logFeedLikeClick,
     * with community_id plus an optional rec_type.
     */
    fun logCommunityEvent(context: Context, eventId: String, feedId: String, modelType: String?) {
        EventTracker.reportEvent(
            context,
            eventId,
            params = buildMap {
                put("community_id", feedId)
                if (modelType != null) {
                    put("rec_type", modelType)
                }
            }
        )
    }

    fun logCuserviceIssueClick(context: Context, comeFrom: Category) {
        EventTracker.reportEvent(
            context,
            "home_cuservice_issue_click",
            params = mapOf("comefrom" to comeFrom.id)
        )
    }

    /**
     * save holds the publish mode id here, while logAddNormalClick fills the same key with an edit
     * or publish label, so its meaning depends on the event.
     */
    fun logAddNewFgClick(context: Context, scene: PublishMode, saleMethodTitle: String) {
        EventTracker.reportEvent(
            context,
            "trade_add_newfg_click",
            params = buildMap {
                put("save", scene.id)
                put("sell_type", saleMethodTitle)
            }
        )
    }

    fun logWorksViewClick(context: Context, tabName: String) {
        EventTracker.reportEvent(
            context,
            "community_works_view",
            params = mapOf("works_tab" to tabName)
        )
    }

}
