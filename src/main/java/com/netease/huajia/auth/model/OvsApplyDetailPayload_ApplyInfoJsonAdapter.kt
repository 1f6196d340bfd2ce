/*
 * Converts OvsApplyDetailPayload.ApplyInfo between JSON objects and Kotlin values through Moshi.
 * fromJson walks the object's keys once and matches each against a fixed option table. It passes
 * each value to one of the adapters built in the constructor and builds ApplyInfo only after the
 * object is closed; toJson writes all thirteen keys back in table order. The two boolean flags are
 * the only required properties, so a missing key or a null result for either raises an error,
 * while every other field may stay null.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.auth.model.OvsApplyDetailPayload.ApplyInfo
import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.status2.VerificationStatus

class OvsApplyDetailPayload_ApplyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyInfo>() {
    /**
     * Index order is the contract with the when branches in fromJson, since selectName returns the
     * position of the matched key, so inserting or reordering a name means renumbering those
     * branches. Some keys differ from their properties: status feeds ovsStatus, is_artist_auth
     * feeds isDomesticArtistAuthed, pre_apply_tip feeds ovsConfirmDialogText and guide_url feeds
     * ovsConfirmDialogGuideUrl.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("is_overseas_artist_auth", "status", "is_artist_auth", "cannot_apply_tip", "review_time", "next_apply_time", "last_reject_reason", "status_desc", "pre_apply_tip", "guide_url", "works", "homepage_urls", "expertise_tags")

    /**
     * Boolean::class.java is the primitive boolean class in Kotlin, and this one adapter serves
     * both required flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOvsArtistAuthed")

    private val nullableOvsStatusAdapter: JsonAdapter<VerificationStatus?> = moshi.adapter(VerificationStatus::class.java, emptySet(), "ovsStatus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cannotApplyTip")

    /**
     * javaObjectType selects the boxed java.lang.Long so a null can pass through; both time fields
     * share this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "reviewTimeSeconds")

    private val applyWorkListAdapter: JsonAdapter<List<ApplyWork>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApplyWork::class.java), emptySet(), "works")

    private val stringListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "homepageUrls")

    private val tagListAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "expertiseTags")

    override fun fromJson(reader: JsonReader): ApplyInfo {
        // Every slot starts null so that an absent key can be detected after the loop; a key that
        // appears twice simply keeps its last value.
        var isOvsArtistAuthed: Boolean? = null
        var ovsStatus: VerificationStatus? = null
        var isDomesticArtistAuthed: Boolean? = null
        var cannotApplyTip: String? = null
        var reviewTimeSeconds: Long? = null
        var nextApplyTimeSeconds: Long? = null
        var lastRejectReason: String? = null
        var statusDesc: String? = null
        var ovsConfirmDialogText: String? = null
        var ovsConfirmDialogGuideUrl: String? = null
        var works: List<ApplyWork>? = null
        var homepageUrls: List<String>? = null
        var expertiseTags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {is_overseas_artist_auth: true, x: 1, is_artist_auth: false} the first
            // key returns 0, x returns -1 and is skipped, the third returns 2, and the result
            // holds both flags with every other field null.
            when (reader.selectName(options)) {
                // A null result for a required flag fails at once, naming both the property and
                // its JSON key.
                0 -> isOvsArtistAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOvsArtistAuthed", "is_overseas_artist_auth", reader)
                1 -> ovsStatus = nullableOvsStatusAdapter.fromJson(reader)
                2 -> isDomesticArtistAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDomesticArtistAuthed", "is_artist_auth", reader)
                // The string, long and list slots store whatever their adapter returns, with no
                // null check, unlike slots 0 and 2.
                3 -> cannotApplyTip = stringAdapter.fromJson(reader)
                4 -> reviewTimeSeconds = nullableLongAdapter.fromJson(reader)
                5 -> nextApplyTimeSeconds = nullableLongAdapter.fromJson(reader)
                6 -> lastRejectReason = stringAdapter.fromJson(reader)
                7 -> statusDesc = stringAdapter.fromJson(reader)
                8 -> ovsConfirmDialogText = stringAdapter.fromJson(reader)
                9 -> ovsConfirmDialogGuideUrl = stringAdapter.fromJson(reader)
                10 -> works = applyWorkListAdapter.fromJson(reader)
                11 -> homepageUrls = stringListAdapter.fromJson(reader)
                12 -> expertiseTags = tagListAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, otherwise the
                    // next selectName would start in the middle of that value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject comes before the required-flag checks below, so a missing key is reported only
        // once the whole object has been read.
        reader.endObject()
        return ApplyInfo(
            isOvsArtistAuthed = isOvsArtistAuthed ?: throw Util.missingProperty("isOvsArtistAuthed", "is_overseas_artist_auth", reader),
            ovsStatus = ovsStatus,
            isDomesticArtistAuthed = isDomesticArtistAuthed ?: throw Util.missingProperty("isDomesticArtistAuthed", "is_artist_auth", reader),
            cannotApplyTip = cannotApplyTip,
            reviewTimeSeconds = reviewTimeSeconds,
            nextApplyTimeSeconds = nextApplyTimeSeconds,
            lastRejectReason = lastRejectReason,
            statusDesc = statusDesc,
            ovsConfirmDialogText = ovsConfirmDialogText,
            ovsConfirmDialogGuideUrl = ovsConfirmDialogGuideUrl,
            works = works,
            homepageUrls = homepageUrls,
            expertiseTags = expertiseTags,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApplyInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in option-table order; a null field still goes
        // through its adapter, and whether the pair appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("is_overseas_artist_auth")
        booleanAdapter.toJson(writer, value.isOvsArtistAuthed)
        writer.name("status")
        nullableOvsStatusAdapter.toJson(writer, value.ovsStatus)
        writer.name("is_artist_auth")
        booleanAdapter.toJson(writer, value.isDomesticArtistAuthed)
        writer.name("cannot_apply_tip")
        stringAdapter.toJson(writer, value.cannotApplyTip)
        writer.name("review_time")
        nullableLongAdapter.toJson(writer, value.reviewTimeSeconds)
        writer.name("next_apply_time")
        nullableLongAdapter.toJson(writer, value.nextApplyTimeSeconds)
        writer.name("last_reject_reason")
        stringAdapter.toJson(writer, value.lastRejectReason)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value.statusDesc)
        writer.name("pre_apply_tip")
        stringAdapter.toJson(writer, value.ovsConfirmDialogText)
        writer.name("guide_url")
        stringAdapter.toJson(writer, value.ovsConfirmDialogGuideUrl)
        writer.name("works")
        applyWorkListAdapter.toJson(writer, value.works)
        writer.name("homepage_urls")
        stringListAdapter.toJson(writer, value.homepageUrls)
        writer.name("expertise_tags")
        tagListAdapter.toJson(writer, value.expertiseTags)
        writer.endObject()
    }

    /**
     * 53 is the exact length: 21 characters of GeneratedJsonAdapter( plus 31 of the class name
     * plus the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("OvsApplyDetailPayload.ApplyInfo").append(')')
    }
}
