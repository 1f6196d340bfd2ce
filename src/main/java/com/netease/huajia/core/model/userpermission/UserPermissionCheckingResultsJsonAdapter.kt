/*
 * Reads and writes the permissions object as 45 optional feature entries, each an object handled
 * by one shared UserPermissionCheckingResult adapter. Reading matches each key against a fixed
 * option table by position, stores the entry in that feature's local, skips unknown keys, and
 * builds UserPermissionCheckingResults only after the closing brace, so key order in the input
 * does not matter. No entry is required: an absent key leaves its field null. Writing emits all 45
 * keys in the table's order.
 */
package com.netease.huajia.core.model.userpermission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserPermissionCheckingResultsJsonAdapter(moshi: Moshi) : JsonAdapter<UserPermissionCheckingResults>() {
    /**
     * The position of each key here is the branch number it gets in fromJson, so an entry can only
     * be added or moved together with its branch: goods_create_new is 0, recharge is 3,
     * advanced_search is 44.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "goods_create_new",
        "goods_edit",
        "apply_project",
        "recharge",
        "goods_folder",
        "channel_review",
        "yunxin_emoji",
        "yunxin_note",
        "yunxin_quote",
        "goods_reply",
        "goods_auto_delivery",
        "goods_artist_fee",
        "goods_age_limit",
        "goods_sale_limit",
        "price_list",
        "view_price_list",
        "commission_entry_skip",
        "publish_commission",
        "price_list_commission_invite",
        "commission_apply",
        "image_annotate",
        "image_annotate_tool",
        "search_suggestion",
        "client_watermark_tool",
        "demand_table_reply",
        "im_send_file",
        "work_list",
        "painting_tool",
        "buyer_schedule",
        "store_coupon",
        "image_search",
        "im_send_draw_draft",
        "publish_draw_draft_post",
        "physical_goods_entry",
        "order_donate",
        "add_watermark",
        "goods_value_added_service",
        "physical_workshop_goods_list",
        "os_goods_create",
        "os_goods_sale_manager",
        "mht_realname",
        "face_auth_entry",
        "commission_invite_scheduled_delivery",
        "commission_open_notice",
        "advanced_search",
    )

    /**
     * All 45 fields share this one adapter because they share one type; the productCreateNew name
     * passed here is only that of the first field. With UserPermissionCheckingResultJsonAdapter
     * behind it, a present entry lacking ok fails the whole parse even though the entry itself is
     * optional.
     */
    private val resultAdapter: JsonAdapter<UserPermissionCheckingResult> =
        moshi.adapter(UserPermissionCheckingResult::class.java, emptySet(), "productCreateNew")

    /**
     * Each local starts as null and stays null unless its key is seen, so an empty object {} gives
     * a result with every field null.
     */
    override fun fromJson(reader: JsonReader): UserPermissionCheckingResults {
        var productCreateNew: UserPermissionCheckingResult? = null
        var productEdit: UserPermissionCheckingResult? = null
        var applyProject: UserPermissionCheckingResult? = null
        var recharge: UserPermissionCheckingResult? = null
        var productFolder: UserPermissionCheckingResult? = null
        var productNorriNor: UserPermissionCheckingResult? = null
        var imMeme: UserPermissionCheckingResult? = null
        var imNote: UserPermissionCheckingResult? = null
        var imQuote: UserPermissionCheckingResult? = null
        var productAutoReply: UserPermissionCheckingResult? = null
        var productAutoDelivery: UserPermissionCheckingResult? = null
        var productArtistFee: UserPermissionCheckingResult? = null
        var productSaleAgeScope: UserPermissionCheckingResult? = null
        var productSaleRange: UserPermissionCheckingResult? = null
        var priceListEditor: UserPermissionCheckingResult? = null
        var priceListView: UserPermissionCheckingResult? = null
        var routeToNewLanviNix: UserPermissionCheckingResult? = null
        var newLanviNix: UserPermissionCheckingResult? = null
        var priceListInvitation: UserPermissionCheckingResult? = null
        var projectSubmission: UserPermissionCheckingResult? = null
        var imageAnnotate: UserPermissionCheckingResult? = null
        var imageAnnotateTool: UserPermissionCheckingResult? = null
        var searchSuggestion: UserPermissionCheckingResult? = null
        var clientWatermarkTool: UserPermissionCheckingResult? = null
        var demandTable: UserPermissionCheckingResult? = null
        var imSendFile: UserPermissionCheckingResult? = null
        var homeArtwork: UserPermissionCheckingResult? = null
        var paintingTool: UserPermissionCheckingResult? = null
        var buyerSchedule: UserPermissionCheckingResult? = null
        var storeCoupon: UserPermissionCheckingResult? = null
        var searchPicture: UserPermissionCheckingResult? = null
        var imSendDrawDraft: UserPermissionCheckingResult? = null
        var publishDrawDraftPost: UserPermissionCheckingResult? = null
        // ralvoTro and elbeTro are filled from physical_goods_entry and order_donate.
        var ralvoTro: UserPermissionCheckingResult? = null
        var elbeTro: UserPermissionCheckingResult? = null
        var addWatermark: UserPermissionCheckingResult? = null
        var productPremiumService: UserPermissionCheckingResult? = null
        // norbeRaList is filled from physical_workshop_goods_list.
        var norbeRaList: UserPermissionCheckingResult? = null
        var ovsProductCreate: UserPermissionCheckingResult? = null
        var ovsProductManage: UserPermissionCheckingResult? = null
        var hmtRealName: UserPermissionCheckingResult? = null
        var faceAuthEntry: UserPermissionCheckingResult? = null
        var commissionInviteScheduledDelivery: UserPermissionCheckingResult? = null
        var openInform: UserPermissionCheckingResult? = null
        var advancedSearch: UserPermissionCheckingResult? = null
        // beginObject fails if the value is not an object, for example a JSON array, before any
        // field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched key's position in options, or -1 for any other key; a
            // repeated key runs its branch again and the later entry replaces the earlier one.
            when (reader.selectName(options)) {
                // Values are stored with no null check, unlike ok in a single result, so whatever
                // resultAdapter returns, null included, becomes the field.
                0 -> productCreateNew = this.resultAdapter.fromJson(reader)
                1 -> productEdit = this.resultAdapter.fromJson(reader)
                2 -> applyProject = this.resultAdapter.fromJson(reader)
                // Example: for {"recharge":{"ok":true},"extra":1}, recharge matches position 3 and
                // gets passCheck true with errorType and msg null, extra takes the -1 branch, and
                // the other 44 fields stay null.
                3 -> recharge = this.resultAdapter.fromJson(reader)
                4 -> productFolder = this.resultAdapter.fromJson(reader)
                // channel_review fills productNorriNor.
                5 -> productNorriNor = this.resultAdapter.fromJson(reader)
                // The three yunxin_ keys fill imMeme, imNote and imQuote.
                6 -> imMeme = this.resultAdapter.fromJson(reader)
                7 -> imNote = this.resultAdapter.fromJson(reader)
                8 -> imQuote = this.resultAdapter.fromJson(reader)
                // goods_ keys fill product fields: goods_reply fills productAutoReply,
                // goods_age_limit fills productSaleAgeScope and goods_sale_limit fills
                // productSaleRange.
                9 -> productAutoReply = this.resultAdapter.fromJson(reader)
                10 -> productAutoDelivery = this.resultAdapter.fromJson(reader)
                11 -> productArtistFee = this.resultAdapter.fromJson(reader)
                12 -> productSaleAgeScope = this.resultAdapter.fromJson(reader)
                13 -> productSaleRange = this.resultAdapter.fromJson(reader)
                // price_list fills priceListEditor while view_price_list fills priceListView.
                14 -> priceListEditor = this.resultAdapter.fromJson(reader)
                15 -> priceListView = this.resultAdapter.fromJson(reader)
                // commission_entry_skip and publish_commission fill two distinct fields,
                // routeToNewLanviNix and newLanviNix.
                16 -> routeToNewLanviNix = this.resultAdapter.fromJson(reader)
                17 -> newLanviNix = this.resultAdapter.fromJson(reader)
                18 -> priceListInvitation = this.resultAdapter.fromJson(reader)
                // commission_apply fills projectSubmission.
                19 -> projectSubmission = this.resultAdapter.fromJson(reader)
                20 -> imageAnnotate = this.resultAdapter.fromJson(reader)
                21 -> imageAnnotateTool = this.resultAdapter.fromJson(reader)
                22 -> searchSuggestion = this.resultAdapter.fromJson(reader)
                23 -> clientWatermarkTool = this.resultAdapter.fromJson(reader)
                24 -> demandTable = this.resultAdapter.fromJson(reader)
                25 -> imSendFile = this.resultAdapter.fromJson(reader)
                // work_list fills homeArtwork.
                26 -> homeArtwork = this.resultAdapter.fromJson(reader)
                27 -> paintingTool = this.resultAdapter.fromJson(reader)
                28 -> buyerSchedule = this.resultAdapter.fromJson(reader)
                29 -> storeCoupon = this.resultAdapter.fromJson(reader)
                // image_search fills searchPicture.
                30 -> searchPicture = this.resultAdapter.fromJson(reader)
                31 -> imSendDrawDraft = this.resultAdapter.fromJson(reader)
                32 -> publishDrawDraftPost = this.resultAdapter.fromJson(reader)
                33 -> ralvoTro = this.resultAdapter.fromJson(reader)
                34 -> elbeTro = this.resultAdapter.fromJson(reader)
                35 -> addWatermark = this.resultAdapter.fromJson(reader)
                // goods_value_added_service fills productPremiumService.
                36 -> productPremiumService = this.resultAdapter.fromJson(reader)
                37 -> norbeRaList = this.resultAdapter.fromJson(reader)
                // The os_goods_ keys fill ovsProductCreate and ovsProductManage.
                38 -> ovsProductCreate = this.resultAdapter.fromJson(reader)
                39 -> ovsProductManage = this.resultAdapter.fromJson(reader)
                // mht_realname fills hmtRealName, with the letters in a different order.
                40 -> hmtRealName = this.resultAdapter.fromJson(reader)
                41 -> faceAuthEntry = this.resultAdapter.fromJson(reader)
                42 -> commissionInviteScheduledDelivery = this.resultAdapter.fromJson(reader)
                // commission_open_notice fills openInform.
                43 -> openInform = this.resultAdapter.fromJson(reader)
                // advanced_search, position 44, is the last option; a key appended to options
                // takes position 45 and needs a branch 45 here.
                44 -> advancedSearch = this.resultAdapter.fromJson(reader)
                -1 -> {
                    // selectName has not consumed the unknown name, so skipName must come first;
                    // skipValue then discards the whole value, nested objects included, leaving
                    // the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every local is passed as is, null or not; adding a permission takes an options entry at
        // the next position, a local, a branch with that position, an argument here and a
        // name/value pair in toJson, all kept in step.
        return UserPermissionCheckingResults(
            productCreateNew = productCreateNew,
            productEdit = productEdit,
            applyProject = applyProject,
            recharge = recharge,
            productFolder = productFolder,
            productNorriNor = productNorriNor,
            imMeme = imMeme,
            imNote = imNote,
            imQuote = imQuote,
            productAutoReply = productAutoReply,
            productAutoDelivery = productAutoDelivery,
            productArtistFee = productArtistFee,
            productSaleAgeScope = productSaleAgeScope,
            productSaleRange = productSaleRange,
            priceListEditor = priceListEditor,
            priceListView = priceListView,
            routeToNewLanviNix = routeToNewLanviNix,
            newLanviNix = newLanviNix,
            priceListInvitation = priceListInvitation,
            projectSubmission = projectSubmission,
            imageAnnotate = imageAnnotate,
            imageAnnotateTool = imageAnnotateTool,
            searchSuggestion = searchSuggestion,
            clientWatermarkTool = clientWatermarkTool,
            demandTable = demandTable,
            imSendFile = imSendFile,
            homeArtwork = homeArtwork,
            paintingTool = paintingTool,
            buyerSchedule = buyerSchedule,
            storeCoupon = storeCoupon,
            searchPicture = searchPicture,
            imSendDrawDraft = imSendDrawDraft,
            publishDrawDraftPost = publishDrawDraftPost,
            ralvoTro = ralvoTro,
            elbeTro = elbeTro,
            addWatermark = addWatermark,
            productPremiumService = productPremiumService,
            norbeRaList = norbeRaList,
            ovsProductCreate = ovsProductCreate,
            ovsProductManage = ovsProductManage,
            hmtRealName = hmtRealName,
            faceAuthEntry = faceAuthEntry,
            commissionInviteScheduledDelivery = commissionInviteScheduledDelivery,
            openInform = openInform,
            advancedSearch = advancedSearch,
        )
    }

    /**
     * Rejects a null object outright; only a nullSafe wrapper lets null through.
     */
    override fun toJson(writer: JsonWriter, value_: UserPermissionCheckingResults?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 45 keys every time, in the same order as options, passing each field to
        // resultAdapter even when it is null; how a null field appears in the output is left to
        // resultAdapter and the writer.
        writer.beginObject()
        writer.name("goods_create_new")
        // Each name must be followed by exactly one value write before the next name, or the
        // writer rejects the call.
        this.resultAdapter.toJson(writer, value_.productCreateNew)
        writer.name("goods_edit")
        this.resultAdapter.toJson(writer, value_.productEdit)
        writer.name("apply_project")
        this.resultAdapter.toJson(writer, value_.applyProject)
        writer.name("recharge")
        this.resultAdapter.toJson(writer, value_.recharge)
        writer.name("goods_folder")
        this.resultAdapter.toJson(writer, value_.productFolder)
        writer.name("channel_review")
        // The key written is channel_review though the field is productNorriNor; names here must
        // be spelled exactly as in options for the output to match what fromJson reads.
        this.resultAdapter.toJson(writer, value_.productNorriNor)
        writer.name("yunxin_emoji")
        this.resultAdapter.toJson(writer, value_.imMeme)
        writer.name("yunxin_note")
        this.resultAdapter.toJson(writer, value_.imNote)
        writer.name("yunxin_quote")
        this.resultAdapter.toJson(writer, value_.imQuote)
        writer.name("goods_reply")
        this.resultAdapter.toJson(writer, value_.productAutoReply)
        writer.name("goods_auto_delivery")
        this.resultAdapter.toJson(writer, value_.productAutoDelivery)
        writer.name("goods_artist_fee")
        this.resultAdapter.toJson(writer, value_.productArtistFee)
        writer.name("goods_age_limit")
        this.resultAdapter.toJson(writer, value_.productSaleAgeScope)
        writer.name("goods_sale_limit")
        this.resultAdapter.toJson(writer, value_.productSaleRange)
        writer.name("price_list")
        this.resultAdapter.toJson(writer, value_.priceListEditor)
        writer.name("view_price_list")
        this.resultAdapter.toJson(writer, value_.priceListView)
        writer.name("commission_entry_skip")
        // commission_entry_skip is written from routeToNewLanviNix and publish_commission from
        // newLanviNix.
        this.resultAdapter.toJson(writer, value_.routeToNewLanviNix)
        writer.name("publish_commission")
        this.resultAdapter.toJson(writer, value_.newLanviNix)
        writer.name("price_list_commission_invite")
        this.resultAdapter.toJson(writer, value_.priceListInvitation)
        writer.name("commission_apply")
        this.resultAdapter.toJson(writer, value_.projectSubmission)
        writer.name("image_annotate")
        this.resultAdapter.toJson(writer, value_.imageAnnotate)
        writer.name("image_annotate_tool")
        this.resultAdapter.toJson(writer, value_.imageAnnotateTool)
        writer.name("search_suggestion")
        this.resultAdapter.toJson(writer, value_.searchSuggestion)
        writer.name("client_watermark_tool")
        this.resultAdapter.toJson(writer, value_.clientWatermarkTool)
        writer.name("demand_table_reply")
        this.resultAdapter.toJson(writer, value_.demandTable)
        writer.name("im_send_file")
        this.resultAdapter.toJson(writer, value_.imSendFile)
        writer.name("work_list")
        this.resultAdapter.toJson(writer, value_.homeArtwork)
        writer.name("painting_tool")
        this.resultAdapter.toJson(writer, value_.paintingTool)
        writer.name("buyer_schedule")
        this.resultAdapter.toJson(writer, value_.buyerSchedule)
        writer.name("store_coupon")
        this.resultAdapter.toJson(writer, value_.storeCoupon)
        writer.name("image_search")
        this.resultAdapter.toJson(writer, value_.searchPicture)
        writer.name("im_send_draw_draft")
        this.resultAdapter.toJson(writer, value_.imSendDrawDraft)
        writer.name("publish_draw_draft_post")
        this.resultAdapter.toJson(writer, value_.publishDrawDraftPost)
        writer.name("physical_goods_entry")
        this.resultAdapter.toJson(writer, value_.ralvoTro)
        writer.name("order_donate")
        this.resultAdapter.toJson(writer, value_.elbeTro)
        writer.name("add_watermark")
        this.resultAdapter.toJson(writer, value_.addWatermark)
        writer.name("goods_value_added_service")
        this.resultAdapter.toJson(writer, value_.productPremiumService)
        writer.name("physical_workshop_goods_list")
        this.resultAdapter.toJson(writer, value_.norbeRaList)
        writer.name("os_goods_create")
        this.resultAdapter.toJson(writer, value_.ovsProductCreate)
        writer.name("os_goods_sale_manager")
        this.resultAdapter.toJson(writer, value_.ovsProductManage)
        // mht_realname is written from hmtRealName; key and field order the letters differently,
        // so copy the key from options, not from the field.
        writer.name("mht_realname")
        this.resultAdapter.toJson(writer, value_.hmtRealName)
        writer.name("face_auth_entry")
        this.resultAdapter.toJson(writer, value_.faceAuthEntry)
        writer.name("commission_invite_scheduled_delivery")
        this.resultAdapter.toJson(writer, value_.commissionInviteScheduledDelivery)
        // commission_open_notice is written from openInform.
        writer.name("commission_open_notice")
        this.resultAdapter.toJson(writer, value_.openInform)
        writer.name("advanced_search")
        this.resultAdapter.toJson(writer, value_.advancedSearch)
        writer.endObject()
    }

    /**
     * 51 is the exact final length: 21 characters of prefix, 29 of type name and 1 closing
     * parenthesis, so the builder never grows.
     */
    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(")
            append("UserPermissionCheckingResults")
            append(')')
        }
}
