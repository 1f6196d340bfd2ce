/*
 * Converts between a JSON object with 21 snake_case keys and HomeAccountPayload, using Moshi's
 * streaming JsonReader and JsonWriter. The constructor gets one child adapter per distinct field
 * type from the given Moshi, and both fromJson and toJson hand each key's value to those shared
 * adapters. Reading matches keys by their index in options and stores each value in a local
 * variable. The payload is built only once the object closes, so the order of keys in the input
 * does not matter, and account is the only key that must be present and non-null. Writing calls
 * name for every key, in the same order as options.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeAccountPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeAccountPayload>() {
    /**
     * The position of each name in this list is the value selectName returns, so every when branch
     * in fromJson is tied to a position here. Inserting a key in the middle would shift every
     * later branch; for example "wx_bind" sits at index 7 and feeds wechatBind.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("account", "follow_stat",
        "commission_stat", "store_stat", "project_stat", "auction_stat", "feedback_viewed",
        "wx_bind", "schedule_stat", "artist_review_url", "is_show_create_center",
        "decorate_setting_url", "annual_table_url", "is_show_identity_auth",
        "is_show_physical_order_entry", "is_show_physical_entry", "physical_shop_publish_explain_url",
        "is_show_my_buyer", "commission_open_notice_tips", "vip", "is_show_vip_entry")

    /**
     * account is the only child with a non-nullable type, which is why fromJson checks this
     * adapter's result for null. The last argument only names the field in Moshi's lookup error
     * messages; it does not choose the JSON key.
     */
    private val accountAdapter: JsonAdapter<AccountDetailForHome> =
        moshi.adapter<AccountDetailForHome>(AccountDetailForHome::class.java, emptySet(),
            "account")

    private val collectionInfoAdapter: JsonAdapter<CollectionInfo?> =
        moshi.adapter<CollectionInfo?>(CollectionInfo::class.java, emptySet(), "collectionInfo")

    private val projectInfoAdapter: JsonAdapter<ProjectInfo?> =
        moshi.adapter<ProjectInfo?>(ProjectInfo::class.java, emptySet(), "projectInfo")

    private val storeOrderInfoAdapter: JsonAdapter<StoreOrderInfo?> =
        moshi.adapter<StoreOrderInfo?>(StoreOrderInfo::class.java, emptySet(),
            "storeOrderInfo")

    private val projectOrderInfoAdapter: JsonAdapter<ProjectOrderInfo?> =
        moshi.adapter<ProjectOrderInfo?>(ProjectOrderInfo::class.java, emptySet(),
            "projectOrderInfo")

    private val auctionInfoAdapter: JsonAdapter<AuctionInfo?> =
        moshi.adapter<AuctionInfo?>(AuctionInfo::class.java, emptySet(), "auctionInfo")

    /**
     * This one adapter serves all eight boolean keys, although it is labelled feedbackViewed.
     * javaObjectType asks for the boxed Boolean, so a JSON null reads back as null instead of
     * failing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "feedbackViewed")

    private val scheduleInfoAdapter: JsonAdapter<ScheduleInfo?> =
        moshi.adapter<ScheduleInfo?>(ScheduleInfo::class.java, emptySet(), "scheduleInfo")

    /**
     * Shared by the four string keys artist_review_url, decorate_setting_url, annual_table_url and
     * physical_shop_publish_explain_url.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "artistAuditUrl")

    private val priteNexPublishTipAdapter:
            JsonAdapter<HomeAccountPayload.PriteNexPublishTip?> =
        moshi.adapter<HomeAccountPayload.PriteNexPublishTip?>(
            HomeAccountPayload.PriteNexPublishTip::class.java, emptySet(),
            "priteNexPublishTip")

    private val vipConfigAdapter: JsonAdapter<HomeAccountPayload.VipConfig?> =
        moshi.adapter<HomeAccountPayload.VipConfig?>(HomeAccountPayload.VipConfig::class.java,
            emptySet(), "vipConfig")

    @Suppress("unused")
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("HomeAccountPayload").append(')')
    }

    /**
     * Reads one JSON object and returns a payload, or throws JsonDataException when account is
     * absent or null. Optional keys that are absent leave their properties null. If a key appears
     * twice, the later value wins, because each branch simply reassigns its variable.
     */
    override fun fromJson(reader: JsonReader): HomeAccountPayload {
        // Every local starts null, so after the loop null means either that the key was absent or
        // that its value was JSON null. For account, these two cases raise different errors.
        var account: AccountDetailForHome? = null
        var collectionInfo: CollectionInfo? = null
        var projectInfo: ProjectInfo? = null
        var storeOrderInfo: StoreOrderInfo? = null
        var projectOrderInfo: ProjectOrderInfo? = null
        var auctionInfo: AuctionInfo? = null
        var feedbackViewed: Boolean? = null
        var wechatBind: Boolean? = null
        var scheduleInfo: ScheduleInfo? = null
        var artistAuditUrl: String? = null
        var showPainterCenter: Boolean? = null
        var decorateSettingUrl: String? = null
        var annualTableUrl: String? = null
        var showIdentityAuth: Boolean? = null
        var shouldShowPhysicalOrders: Boolean? = null
        var shouldShowRalvoTro: Boolean? = null
        var norbeRaGuideUrl : String? = null
        var shouldShowMyBuyersEntrance: Boolean? = null
        var priteNexPublishTip : HomeAccountPayload.PriteNexPublishTip ?= null
        var vipConfig: HomeAccountPayload.VipConfig ?= null
        var showVipEntry: Boolean ?= null
        reader.beginObject()
        while (reader.hasNext()) {
            // On a miss, selectName does not consume the name, which is why the -1 branch must
            // skip the name and then its value. Example: {"account":{…},"wx_bind":true,"extra":1}
            // yields 0, 7 and -1, which gives isWechatBind true, every other optional field null,
            // and extra ignored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit "account": null fails here at once with unexpectedNull, before the
                // rest of the object is read.
                0 -> account = accountAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("account", "account", reader)
                1 -> collectionInfo = collectionInfoAdapter.fromJson(reader)
                2 -> projectInfo = projectInfoAdapter.fromJson(reader)
                3 -> storeOrderInfo = storeOrderInfoAdapter.fromJson(reader)
                4 -> projectOrderInfo = projectOrderInfoAdapter.fromJson(reader)
                5 -> auctionInfo = auctionInfoAdapter.fromJson(reader)
                6 -> feedbackViewed = booleanAdapter.fromJson(reader)
                7 -> wechatBind = booleanAdapter.fromJson(reader)
                8 -> scheduleInfo = scheduleInfoAdapter.fromJson(reader)
                9 -> artistAuditUrl = stringAdapter.fromJson(reader)
                10 -> showPainterCenter = booleanAdapter.fromJson(reader)
                11 -> decorateSettingUrl = stringAdapter.fromJson(reader)
                12 -> annualTableUrl = stringAdapter.fromJson(reader)
                13 -> showIdentityAuth = booleanAdapter.fromJson(reader)
                14 -> shouldShowPhysicalOrders = booleanAdapter.fromJson(reader)
                15 -> shouldShowRalvoTro = booleanAdapter.fromJson(reader)
                16 -> norbeRaGuideUrl = stringAdapter.fromJson(reader)
                17 -> shouldShowMyBuyersEntrance = booleanAdapter.fromJson(reader)
                18 -> priteNexPublishTip = priteNexPublishTipAdapter.fromJson(reader)
                19 -> vipConfig = vipConfigAdapter.fromJson(reader)
                20 -> showVipEntry = booleanAdapter.fromJson(reader)
            }
        }
        // endObject has to run before the payload is built, so that the reader is left past this
        // object's closing brace for whatever parses next.
        reader.endObject()
        // The check for a missing account can only happen here, after the loop, because the key
        // may appear anywhere in the object. Some local names differ from their parameters:
        // wechatBind feeds isWechatBind, showIdentityAuth feeds shouldShowIdentityAuth and
        // showVipEntry feeds showVipEntranceInMyServices.
        return HomeAccountPayload(account = account
            ?: throw Util.missingProperty("account", "account", reader),
            collectionInfo = collectionInfo,
            projectInfo = projectInfo,
            storeOrderInfo = storeOrderInfo,
            projectOrderInfo = projectOrderInfo,
            auctionInfo = auctionInfo,
            feedbackViewed = feedbackViewed,
            isWechatBind = wechatBind,
            scheduleInfo = scheduleInfo,
            artistAuditUrl = artistAuditUrl,
            showPainterCenter = showPainterCenter,
            decorateSettingUrl = decorateSettingUrl,
            annualTableUrl = annualTableUrl,
            shouldShowIdentityAuth = showIdentityAuth,
            shouldShowPhysicalOrders = shouldShowPhysicalOrders,
            shouldShowRalvoTro = shouldShowRalvoTro,
            norbeRaGuideUrl = norbeRaGuideUrl,
            shouldShowMyBuyersEntrance = shouldShowMyBuyersEntrance,
            priteNexPublishTip = priteNexPublishTip,
            vipConfig = vipConfig,
            showVipEntranceInMyServices = showVipEntry,
        )
    }

    /**
     * Writes the payload as one object whose keys match options one to one and in the same order,
     * so a key renamed in options must be renamed here too. A null value counts as a broken
     * precondition, not as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: HomeAccountPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // account is written first, through its own adapter, and its non-nullable property type
        // means it is never written as null.
        writer.name("account")
        accountAdapter.toJson(writer, value.account)
        writer.name("follow_stat")
        collectionInfoAdapter.toJson(writer, value.collectionInfo)
        writer.name("commission_stat")
        projectInfoAdapter.toJson(writer, value.projectInfo)
        writer.name("store_stat")
        storeOrderInfoAdapter.toJson(writer, value.storeOrderInfo)
        writer.name("project_stat")
        projectOrderInfoAdapter.toJson(writer, value.projectOrderInfo)
        writer.name("auction_stat")
        auctionInfoAdapter.toJson(writer, value.auctionInfo)
        writer.name("feedback_viewed")
        booleanAdapter.toJson(writer, value.feedbackViewed)
        writer.name("wx_bind")
        booleanAdapter.toJson(writer, value.isWechatBind)
        writer.name("schedule_stat")
        scheduleInfoAdapter.toJson(writer, value.scheduleInfo)
        writer.name("artist_review_url")
        stringAdapter.toJson(writer, value.artistAuditUrl)
        writer.name("is_show_create_center")
        booleanAdapter.toJson(writer, value.showPainterCenter)
        writer.name("decorate_setting_url")
        stringAdapter.toJson(writer, value.decorateSettingUrl)
        writer.name("annual_table_url")
        stringAdapter.toJson(writer, value.annualTableUrl)
        writer.name("is_show_identity_auth")
        booleanAdapter.toJson(writer, value.shouldShowIdentityAuth)
        writer.name("is_show_physical_order_entry")
        booleanAdapter.toJson(writer, value.shouldShowPhysicalOrders)
        // is_show_physical_entry carries shouldShowRalvoTro, while is_show_physical_order_entry
        // above carries shouldShowPhysicalOrders; the two keys differ by a single word, so take
        // care when editing either.
        writer.name("is_show_physical_entry")
        booleanAdapter.toJson(writer, value.shouldShowRalvoTro)
        writer.name("physical_shop_publish_explain_url")
        stringAdapter.toJson(writer, value.norbeRaGuideUrl)
        writer.name("is_show_my_buyer")
        booleanAdapter.toJson(writer, value.shouldShowMyBuyersEntrance)
        // commission_open_notice_tips is the key for priteNexPublishTip, and vip below holds the
        // nested VipConfig object.
        writer.name("commission_open_notice_tips")
        priteNexPublishTipAdapter.toJson(writer, value.priteNexPublishTip)
        writer.name("vip")
        vipConfigAdapter.toJson(writer, value.vipConfig)
        writer.name("is_show_vip_entry")
        booleanAdapter.toJson(writer, value.showVipEntranceInMyServices)
        writer.endObject()
    }
}
