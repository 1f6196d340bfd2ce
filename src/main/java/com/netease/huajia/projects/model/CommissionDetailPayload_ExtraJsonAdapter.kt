/*
 * Converts a JSON object with keys such as share_url and can_follow_commission into a
 * CommissionDetailPayload.Extra, and converts it back. The per-type adapters are fetched from the
 * Moshi instance once, at construction. fromJson matches each incoming key to its position in the
 * options table, reads the value through the matching adapter, and skips keys it does not know.
 * toJson writes all thirteen keys in the same order through the same adapters. Only
 * can_follow_commission is required; every other field may be absent or null and then stays null.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionDetailPayload_ExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionDetailPayload.Extra>() {
    /**
     * selectName returns a key's position in this list, so share_url is 0 and buyer_accid is 12.
     * The when branches in fromJson depend on these positions, so inserting a key here shifts
     * every later branch, and both places must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("share_url", "anonymous_count",
            "anonymous_apply_limit", "apply_desc_limit", "is_commission_followed",
            "can_follow_commission", "commission_manual_rec", "payee_guide_text", "apply_price_text",
            "privilege_id", "privilege_name", "net_price", "buyer_accid")

    /**
     * One string adapter is shared by all five string fields, in both directions.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shareUrl")

    /**
     * Boxed Int type, shared by the three count and limit fields, so an absent or null count stays
     * null instead of becoming 0.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "anonymousTimes")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "collected")

    /**
     * This is the same boolean lookup as the nullable one above, but typed non-null. fromJson
     * turns a null from it into an error for can_follow_commission instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "showCollectedEntrance")

    private val recommendationAdapter: JsonAdapter<CommissionDetailPayload.Extra.CommissionRecommendation?> =
            moshi.adapter(CommissionDetailPayload.Extra.CommissionRecommendation::class.java, emptySet(), "commissionRecommendation")

    /**
     * net_price is read as a boxed Long, so values beyond Int range are kept and a missing value
     * stays null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "actualSalaryCents")

    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter(").append("CommissionDetailPayload.Extra").append(')') }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value. Example:
     * {"can_follow_commission":true,"x":1} gives showCollectedEntrance = true, skips the unknown
     * x, and leaves every other field null.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): CommissionDetailPayload.Extra {
        var shareUrl: String? = null
        var anonymousTimes: Int? = null
        var anonymousTimesLimitMax: Int? = null
        var maxSubmissionDescInputLength: Int? = null
        var collected: Boolean? = null
        var showCollectedEntrance: Boolean? = null
        var commissionRecommendation: CommissionDetailPayload.Extra.CommissionRecommendation? = null
        var walletBindTip: String? = null
        var applyPriceText: String? = null
        var privilegeId: String? = null
        var privilegeCouponName: String? = null
        var actualSalaryCents: Long? = null
        var demanderNimAccountId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shareUrl = stringAdapter.fromJson(reader)
                1 -> anonymousTimes = integerAdapter.fromJson(reader)
                2 -> anonymousTimesLimitMax = integerAdapter.fromJson(reader)
                3 -> maxSubmissionDescInputLength = integerAdapter.fromJson(reader)
                4 -> collected = nullableBooleanAdapter.fromJson(reader)
                // An explicit JSON null for can_follow_commission fails right away with a
                // JsonDataException that names showCollectedEntrance, the JSON key and the reader
                // path.
                5 -> showCollectedEntrance = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showCollectedEntrance",
                        "can_follow_commission", reader)
                6 -> commissionRecommendation = recommendationAdapter.fromJson(reader)
                7 -> walletBindTip = stringAdapter.fromJson(reader)
                8 -> applyPriceText = stringAdapter.fromJson(reader)
                9 -> privilegeId = stringAdapter.fromJson(reader)
                10 -> privilegeCouponName = stringAdapter.fromJson(reader)
                11 -> actualSalaryCents = longAdapter.fromJson(reader)
                12 -> demanderNimAccountId = stringAdapter.fromJson(reader)
                -1 -> {
                    // Reached on -1, when the key is not in options. selectName does not consume
                    // an unmatched name, so both the name and its value must be skipped to keep
                    // the reader aligned for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // All keys have been read by now, so a showCollectedEntrance that is still null means the
        // key never appeared. Construction below then fails with missingProperty.
        reader.endObject()
        return CommissionDetailPayload.Extra(
            shareUrl = shareUrl,
            anonymousTimes = anonymousTimes,
            anonymousTimesLimitMax = anonymousTimesLimitMax,
            maxSubmissionDescInputLength = maxSubmissionDescInputLength,
            collected = collected,
            showCollectedEntrance = showCollectedEntrance ?: throw Util.missingProperty("showCollectedEntrance",
                    "can_follow_commission", reader),
            commissionRecommendation = commissionRecommendation,
            walletBindTip = walletBindTip,
            applyPriceText = applyPriceText,
            privilegeId = privilegeId,
            privilegeCouponName = privilegeCouponName,
            actualSalaryCents = actualSalaryCents,
            demanderNimAccountId = demanderNimAccountId,
        )
    }

    /**
     * Every key is written, even when its value is null; the writer's serializeNulls setting
     * decides whether null entries appear. A null value_ is rejected instead of being written as
     * JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: CommissionDetailPayload.Extra?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("share_url")
        stringAdapter.toJson(writer, value_.shareUrl)
        writer.name("anonymous_count")
        integerAdapter.toJson(writer, value_.anonymousTimes)
        writer.name("anonymous_apply_limit")
        integerAdapter.toJson(writer, value_.anonymousTimesLimitMax)
        writer.name("apply_desc_limit")
        integerAdapter.toJson(writer, value_.maxSubmissionDescInputLength)
        writer.name("is_commission_followed")
        nullableBooleanAdapter.toJson(writer, value_.collected)
        writer.name("can_follow_commission")
        booleanAdapter.toJson(writer, value_.showCollectedEntrance)
        writer.name("commission_manual_rec")
        recommendationAdapter.toJson(writer, value_.commissionRecommendation)
        writer.name("payee_guide_text")
        stringAdapter.toJson(writer, value_.walletBindTip)
        writer.name("apply_price_text")
        stringAdapter.toJson(writer, value_.applyPriceText)
        writer.name("privilege_id")
        stringAdapter.toJson(writer, value_.privilegeId)
        writer.name("privilege_name")
        stringAdapter.toJson(writer, value_.privilegeCouponName)
        writer.name("net_price")
        longAdapter.toJson(writer, value_.actualSalaryCents)
        writer.name("buyer_accid")
        stringAdapter.toJson(writer, value_.demanderNimAccountId)
        writer.endObject()
    }
}
