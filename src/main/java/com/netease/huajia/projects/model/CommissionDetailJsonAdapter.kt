/*
 * Maps CommissionDetail to and from a JSON object with 33 keys, using one Moshi sub-adapter per
 * property type and sharing an adapter where several keys have the same type. fromJson reads keys
 * in any order into nullable locals, dispatching on each key's index in options. It builds the
 * model only once the object is closed. Required properties fail on an explicit JSON null while
 * reading and on a missing key at the end, while optional properties accept either. toJson writes
 * all 33 keys under the same names fromJson reads, in options order.
 */
package com.netease.huajia.projects.model

import app.order.status.AuditStatus
import app.order.status.ProjectType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinTag
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import app.license.CopyrightUsage
import app.order.file.PayType

class CommissionDetailJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionDetail>() {
    /**
     * The position of each name is the index selectName returns, and the when in fromJson relies
     * on these exact positions: "title" is 1, "plans" is 25 and "target_type" is 31. Inserting or
     * reordering a name without renumbering the branches would route values into the wrong
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "type", "description", "created_at", "min_budget", "max_budget", "deadline", "user", "images", "process_tip", "artwork_confidentiality", "artwork_confidentiality_desc", "artwork_authority_scope", "artwork_authority_scope_desc", "artwork_purpose_desc", "artwork_purpose", "apply_count", "source", "character_settings", "review_status", "review_status_desc", "pay_method_limit_tag", "apply_artist_grade_limit_tag", "apply_artist_badge_limit_tag", "plans", "user_special_tag_list", "pay_method_limit", "apply_artist_grade_limit", "apply_artist_badge_limit", "price_item", "target_type", "service_fee_option")

    /**
     * One String adapter serves every required string key; the null check for those keys is done
     * in fromJson, not by the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * ProjectTypeTag is optional, and fromJson takes this adapter's result without a null check.
     */
    private val projectTypeTagAdapter: JsonAdapter<ProjectTypeTag> = moshi.adapter(ProjectTypeTag::class.java,
            emptySet(), "typeTag")

    /**
     * Requested for the primitive long type, yet fromJson still checks its result for null. That
     * check keeps created_at, min_budget, max_budget, deadline and apply_count required.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "createAtTsSecs")

    private val demanderInfoAdapter: JsonAdapter<CommissionDetail.DemanderInfo> = moshi.adapter(CommissionDetail.DemanderInfo::class.java,
            emptySet(), "demander")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi supplies an adapter for
     * List<Media> rather than a raw List; the other list adapters below are built the same way.
     */
    private val descriptionImagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "descriptionImages")

    /**
     * A second String adapter, used only for artwork_confidentiality and review_status_desc.
     * fromJson takes its results without a null check, so those two properties stay optional.
     */
    private val stringAdapter2: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "artworkSecrecyValue")

    private val copyrightUsageAdapter: JsonAdapter<CopyrightUsage> = moshi.adapter(CopyrightUsage::class.java,
            emptySet(), "artworkAuthorityScope")

    /**
     * Shared by the source and target_type keys, which decode into the separate properties source
     * and publishSource.
     */
    private val projectTypeAdapter: JsonAdapter<ProjectType> = moshi.adapter(ProjectType::class.java,
            emptySet(), "source")

    private val characterCardsAdapter: JsonAdapter<List<CharacterCard>> = moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCard::class.java),
            emptySet(), "characterCards")

    private val auditStatusAdapter: JsonAdapter<AuditStatus> = moshi.adapter(AuditStatus::class.java,
            emptySet(), "auditStatus")

    private val payMethodLimitTagsAdapter: JsonAdapter<List<CommissionDetail.PayMethodTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, CommissionDetail.PayMethodTag::class.java),
            emptySet(), "payMethodLimitTags")

    private val miriLinLimitTagsAdapter: JsonAdapter<List<MiriLinTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, MiriLinTag::class.java),
            emptySet(), "miriLinLimitTags")

    private val badgeLimitTagsAdapter: JsonAdapter<List<AchievementBadgeDetail>> = moshi.adapter(Types.newParameterizedType(List::class.java, AchievementBadgeDetail::class.java),
            emptySet(), "badgeLimitTags")

    private val deliveryStagesAdapter: JsonAdapter<List<DeliveryStage>> = moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryStage::class.java),
            emptySet(), "deliveryStages")

    private val demanderDescriptionTagsAdapter: JsonAdapter<List<DemanderDescriptionTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, DemanderDescriptionTag::class.java),
            emptySet(), "demanderDescriptionTags")

    /**
     * Shared by the three string-list keys pay_method_limit, apply_artist_grade_limit and
     * apply_artist_badge_limit, none of which is checked for null.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "payMethodLimitValues")

    private val priceListItemAdapter: JsonAdapter<CommissionDetail.PriceListItem> = moshi.adapter(CommissionDetail.PriceListItem::class.java,
            emptySet(), "priceListItem")

    private val payTypeAdapter: JsonAdapter<PayType> = moshi.adapter(PayType::class.java,
            emptySet(), "serviceFeeType")

    /**
     * Reads one JSON object and returns a fully built CommissionDetail or throws. The reader must
     * be positioned at the start of an object, because beginObject is called first.
     */
    override fun fromJson(reader: JsonReader): CommissionDetail {
        // Every property starts as null, so after the loop a null means the key never appeared or,
        // for an optional property, that it appeared as JSON null.
        var id: String? = null
        var name: String? = null
        var typeTag: ProjectTypeTag? = null
        var description: String? = null
        var createAtTsSecs: Long? = null
        var minBudgetCents: Long? = null
        var maxBudgetCents: Long? = null
        var deadlineTsSecs: Long? = null
        var demander: CommissionDetail.DemanderInfo? = null
        var descriptionImages: List<Media>? = null
        var acceptanceStageDescription: String? = null
        var artworkSecrecyValue: String? = null
        var artworkSecrecyDesc: String? = null
        var artworkAuthorityScope: CopyrightUsage? = null
        var artworkAuthorityScopeDesc: String? = null
        var artworkPurposeDesc: String? = null
        var artworkPurpose: String? = null
        var appliedPersonCount: Long? = null
        var source: ProjectType? = null
        var characterCards: List<CharacterCard>? = null
        var auditStatus: AuditStatus? = null
        var auditStatusDescription: String? = null
        var payMethodLimitTags: List<CommissionDetail.PayMethodTag>? = null
        var miriLinLimitTags: List<MiriLinTag>? = null
        var badgeLimitTags: List<AchievementBadgeDetail>? = null
        var deliveryStages: List<DeliveryStage>? = null
        var demanderDescriptionTags: List<DemanderDescriptionTag>? = null
        var payMethodLimitValues: List<String>? = null
        var miriLinLimitValues: List<String>? = null
        var artistBadgeLimitIds: List<String>? = null
        var priceListItem: CommissionDetail.PriceListItem? = null
        var publishSource: ProjectType? = null
        var serviceFeeType: PayType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options. A repeated key overwrites the
            // earlier local, so the last occurrence wins: {"title":"A","title":"B"} yields name B.
            when (reader.selectName(options)) {
                // For a required key, an explicit JSON null fails right here through
                // unexpectedNull, naming both the Kotlin property and the JSON key, before the
                // rest of the object is read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                // Optional keys such as type take whatever the sub-adapter returns, null included,
                // with no check.
                2 -> typeTag = projectTypeTagAdapter.fromJson(reader)
                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                4 -> createAtTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createAtTsSecs", "created_at", reader)
                // min_budget and max_budget are read independently, and nothing here compares
                // them, so a minimum above the maximum passes through unchanged.
                5 -> minBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minBudgetCents", "min_budget", reader)
                6 -> maxBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBudgetCents", "max_budget", reader)
                7 -> deadlineTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs", "deadline", reader)
                8 -> demander = demanderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander", "user", reader)
                9 -> descriptionImages = descriptionImagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descriptionImages", "images", reader)
                10 -> acceptanceStageDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptanceStageDescription", "process_tip", reader)
                // artwork_confidentiality uses the second String adapter and has no null check,
                // unlike artwork_confidentiality_desc on the next branch.
                11 -> artworkSecrecyValue = stringAdapter2.fromJson(reader)
                12 -> artworkSecrecyDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkSecrecyDesc", "artwork_confidentiality_desc", reader)
                13 -> artworkAuthorityScope = copyrightUsageAdapter.fromJson(reader)
                14 -> artworkAuthorityScopeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkAuthorityScopeDesc", "artwork_authority_scope_desc", reader)
                15 -> artworkPurposeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkPurposeDesc", "artwork_purpose_desc", reader)
                16 -> artworkPurpose = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkPurpose", "artwork_purpose", reader)
                17 -> appliedPersonCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appliedPersonCount", "apply_count", reader)
                18 -> source = projectTypeAdapter.fromJson(reader)
                19 -> characterCards = characterCardsAdapter.fromJson(reader)
                20 -> auditStatus = auditStatusAdapter.fromJson(reader)
                21 -> auditStatusDescription = stringAdapter2.fromJson(reader)
                22 -> payMethodLimitTags = payMethodLimitTagsAdapter.fromJson(reader)
                23 -> miriLinLimitTags = miriLinLimitTagsAdapter.fromJson(reader)
                24 -> badgeLimitTags = badgeLimitTagsAdapter.fromJson(reader)
                // plans is the only list key that is required: an explicit null or a missing plans
                // key makes the whole read fail, while every other list may be absent or null.
                25 -> deliveryStages = deliveryStagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryStages", "plans", reader)
                26 -> demanderDescriptionTags = demanderDescriptionTagsAdapter.fromJson(reader)
                27 -> payMethodLimitValues = stringListAdapter.fromJson(reader)
                28 -> miriLinLimitValues = stringListAdapter.fromJson(reader)
                29 -> artistBadgeLimitIds = stringListAdapter.fromJson(reader)
                30 -> priceListItem = priceListItemAdapter.fromJson(reader)
                // target_type is decoded with the same adapter as source but stored in
                // publishSource, so the two keys remain independent values.
                31 -> publishSource = projectTypeAdapter.fromJson(reader)
                32 -> serviceFeeType = payTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is needed because selectName leaves an unmatched name unconsumed.
                    // skipValue then discards the value, including any nested object or array, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Closing the object before building the model means missing-key errors are raised only
        // after every key has been consumed.
        reader.endObject()
        // Each required property is resolved with ?: missingProperty, so a key that never appeared
        // fails here. For example, a body that has every required key except created_at throws for
        // createAtTsSecs. Optional properties are passed through as null.
        return CommissionDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "title", reader),
            typeTag = typeTag,
            description = description ?: throw Util.missingProperty("description", "description", reader),
            createAtTsSecs = createAtTsSecs ?: throw Util.missingProperty("createAtTsSecs", "created_at", reader),
            minBudgetCents = minBudgetCents ?: throw Util.missingProperty("minBudgetCents", "min_budget", reader),
            maxBudgetCents = maxBudgetCents ?: throw Util.missingProperty("maxBudgetCents", "max_budget", reader),
            deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "deadline", reader),
            demander = demander ?: throw Util.missingProperty("demander", "user", reader),
            descriptionImages = descriptionImages ?: throw Util.missingProperty("descriptionImages", "images", reader),
            acceptanceStageDescription = acceptanceStageDescription ?: throw Util.missingProperty("acceptanceStageDescription", "process_tip", reader),
            artworkSecrecyValue = artworkSecrecyValue,
            artworkSecrecyDesc = artworkSecrecyDesc ?: throw Util.missingProperty("artworkSecrecyDesc", "artwork_confidentiality_desc", reader),
            artworkAuthorityScope = artworkAuthorityScope,
            artworkAuthorityScopeDesc = artworkAuthorityScopeDesc ?: throw Util.missingProperty("artworkAuthorityScopeDesc", "artwork_authority_scope_desc", reader),
            artworkPurposeDesc = artworkPurposeDesc ?: throw Util.missingProperty("artworkPurposeDesc", "artwork_purpose_desc", reader),
            artworkPurpose = artworkPurpose ?: throw Util.missingProperty("artworkPurpose", "artwork_purpose", reader),
            appliedPersonCount = appliedPersonCount ?: throw Util.missingProperty("appliedPersonCount", "apply_count", reader),
            source = source,
            characterCards = characterCards,
            auditStatus = auditStatus,
            auditStatusDescription = auditStatusDescription,
            payMethodLimitTags = payMethodLimitTags,
            miriLinLimitTags = miriLinLimitTags,
            badgeLimitTags = badgeLimitTags,
            deliveryStages = deliveryStages ?: throw Util.missingProperty("deliveryStages", "plans", reader),
            demanderDescriptionTags = demanderDescriptionTags,
            payMethodLimitValues = payMethodLimitValues,
            miriLinLimitValues = miriLinLimitValues,
            artistBadgeLimitIds = artistBadgeLimitIds,
            priceListItem = priceListItem,
            publishSource = publishSource,
            serviceFeeType = serviceFeeType
        )
    }

    /**
     * A null value is refused outright rather than written as JSON null; a caller wanting null
     * output must use the nullSafe wrapper the message names.
     */
    override fun toJson(writer: JsonWriter, value: CommissionDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys follow the options order, each writer.name followed by exactly one value from the
        // matching sub-adapter. Writing a name without a value, or a value without a name, would
        // leave the writer in an invalid state.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        // typeTag and the other optional properties are handed to their adapters as they are, null
        // included, so what is written for a null is decided by that adapter.
        projectTypeTagAdapter.toJson(writer, value.typeTag)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createAtTsSecs)
        writer.name("min_budget")
        longAdapter.toJson(writer, value.minBudgetCents)
        writer.name("max_budget")
        longAdapter.toJson(writer, value.maxBudgetCents)
        writer.name("deadline")
        longAdapter.toJson(writer, value.deadlineTsSecs)
        writer.name("user")
        demanderInfoAdapter.toJson(writer, value.demander)
        writer.name("images")
        descriptionImagesAdapter.toJson(writer, value.descriptionImages)
        writer.name("process_tip")
        stringAdapter.toJson(writer, value.acceptanceStageDescription)
        writer.name("artwork_confidentiality")
        stringAdapter2.toJson(writer, value.artworkSecrecyValue)
        writer.name("artwork_confidentiality_desc")
        stringAdapter.toJson(writer, value.artworkSecrecyDesc)
        writer.name("artwork_authority_scope")
        copyrightUsageAdapter.toJson(writer, value.artworkAuthorityScope)
        writer.name("artwork_authority_scope_desc")
        stringAdapter.toJson(writer, value.artworkAuthorityScopeDesc)
        writer.name("artwork_purpose_desc")
        stringAdapter.toJson(writer, value.artworkPurposeDesc)
        writer.name("artwork_purpose")
        stringAdapter.toJson(writer, value.artworkPurpose)
        writer.name("apply_count")
        longAdapter.toJson(writer, value.appliedPersonCount)
        writer.name("source")
        projectTypeAdapter.toJson(writer, value.source)
        writer.name("character_settings")
        characterCardsAdapter.toJson(writer, value.characterCards)
        writer.name("review_status")
        auditStatusAdapter.toJson(writer, value.auditStatus)
        writer.name("review_status_desc")
        stringAdapter2.toJson(writer, value.auditStatusDescription)
        writer.name("pay_method_limit_tag")
        payMethodLimitTagsAdapter.toJson(writer, value.payMethodLimitTags)
        writer.name("apply_artist_grade_limit_tag")
        miriLinLimitTagsAdapter.toJson(writer, value.miriLinLimitTags)
        writer.name("apply_artist_badge_limit_tag")
        badgeLimitTagsAdapter.toJson(writer, value.badgeLimitTags)
        writer.name("plans")
        deliveryStagesAdapter.toJson(writer, value.deliveryStages)
        writer.name("user_special_tag_list")
        demanderDescriptionTagsAdapter.toJson(writer, value.demanderDescriptionTags)
        writer.name("pay_method_limit")
        stringListAdapter.toJson(writer, value.payMethodLimitValues)
        writer.name("apply_artist_grade_limit")
        stringListAdapter.toJson(writer, value.miriLinLimitValues)
        writer.name("apply_artist_badge_limit")
        stringListAdapter.toJson(writer, value.artistBadgeLimitIds)
        writer.name("price_item")
        priceListItemAdapter.toJson(writer, value.priceListItem)
        writer.name("target_type")
        // publishSource goes back out under target_type through the shared ProjectType adapter,
        // mirroring branch 31 of fromJson.
        projectTypeAdapter.toJson(writer, value.publishSource)
        writer.name("service_fee_option")
        payTypeAdapter.toJson(writer, value.serviceFeeType)
        // This closes the object opened at the top of toJson; without it the writer would stay
        // inside an unfinished object.
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length: 21 characters for "GeneratedJsonAdapter(", 16 for
     * "CommissionDetail" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CommissionDetail").append(')')
    }
}
