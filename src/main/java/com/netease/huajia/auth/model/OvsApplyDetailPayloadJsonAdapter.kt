/*
 * Converts `OvsApplyDetailPayload` to and from a JSON object by handing each of its five
 * properties to a per-type adapter taken from the `Moshi` instance at construction. `fromJson`
 * matches keys against a fixed option table, keeps the last value when a key repeats, skips
 * unknown keys, and finally requires that "apply" and "link" were seen with non-null values.
 * `toJson` writes the five key names in a fixed order, each followed by the output of its field's
 * adapter.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OvsApplyDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OvsApplyDetailPayload>() {
    /**
     * `selectName` returns a key's position in this list, so the order here must match branches
     * 0–4 in `fromJson`; reordering it would store values in the wrong fields.
     */
    private val options: Options =
        Options.of(
            "overseas_official_intro",
            "warm_remind",
            "apply",
            "link",
            "form_config",
        )

    /**
     * The last argument names the property that Moshi reports in error messages raised by this
     * adapter.
     */
    private val nullableOverseasOfficialIntroAdapter:
        JsonAdapter<OvsApplyDetailPayload.OverseasOfficialIntro?> =
        moshi.adapter(OvsApplyDetailPayload.OverseasOfficialIntro::class.java, emptySet(),
            "ovsOfficialIntro")

    private val nullableWarmRemindAdapter:
        JsonAdapter<OvsApplyDetailPayload.WarmRemind?> =
        moshi.adapter(OvsApplyDetailPayload.WarmRemind::class.java, emptySet(), "warmRemind")

    /**
     * This adapter is typed non-null, but its `fromJson` can still return null for a JSON null,
     * and the reading code checks for that.
     */
    private val applyInfoAdapter: JsonAdapter<OvsApplyDetailPayload.ApplyInfo> =
        moshi.adapter(OvsApplyDetailPayload.ApplyInfo::class.java, emptySet(), "applyInfo")

    private val linkInfoAdapter: JsonAdapter<OvsApplyDetailPayload.LinkInfo> =
        moshi.adapter(OvsApplyDetailPayload.LinkInfo::class.java, emptySet(), "linkInfo")

    private val formConfigAdapter:
        JsonAdapter<OvsApplyFormConfig?> =
        moshi.adapter(OvsApplyFormConfig::class.java, emptySet(), "formConfig")

    /**
     * The capacity 43 is exactly the length of the resulting text: 21 characters for
     * "GeneratedJsonAdapter(", 21 for the class name and 1 for ')'.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(")
            append("OvsApplyDetailPayload")
            append(')')
        }

    override fun fromJson(reader: JsonReader): OvsApplyDetailPayload {
        // Every local starts as null, so after the loop a null required field means its key never
        // appeared; for the optional fields, null is simply the result.
        var ovsOfficialIntro: OvsApplyDetailPayload.OverseasOfficialIntro? = null
        var warmRemind: OvsApplyDetailPayload.WarmRemind? = null
        var applyInfo: OvsApplyDetailPayload.ApplyInfo? = null
        var linkInfo: OvsApplyDetailPayload.LinkInfo? = null
        var formConfig: OvsApplyFormConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // When the name is not in `options`, the reader returns -1 without consuming it, which
            // is why that branch skips the name explicitly.
            when (reader.selectName(options)) {
                0 -> ovsOfficialIntro = nullableOverseasOfficialIntroAdapter.fromJson(reader)
                1 -> warmRemind = nullableWarmRemindAdapter.fromJson(reader)
                // An explicit `"apply": null` fails here with `unexpectedNull`, which names both
                // the property and the JSON key.
                2 -> applyInfo = applyInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applyInfo",
                    "apply", reader)

                3 -> linkInfo = linkInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkInfo", "link",
                    reader)

                // `form_config` may be null or missing without error.
                4 -> formConfig = formConfigAdapter.fromJson(reader)

                -1 -> {
                    // Together these two calls discard an unknown key and its whole value,
                    // including any nested objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared fails here. For example, input with "apply" but no
        // "link" throws `missingProperty("linkInfo", "link")`.
        return OvsApplyDetailPayload(
            ovsOfficialIntro = ovsOfficialIntro,
            warmRemind = warmRemind,
            applyInfo = applyInfo ?: throw Util.missingProperty("applyInfo", "apply", reader),
            linkInfo = linkInfo ?: throw Util.missingProperty("linkInfo", "link", reader),
            formConfig = formConfig,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OvsApplyDetailPayload?) {
        // A null payload is rejected rather than written as JSON null; callers must wrap this
        // adapter with `nullSafe()` to allow it.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in the same order as in `options`, so the output follows that field
        // order.
        writer.beginObject()
        writer.name("overseas_official_intro")
        nullableOverseasOfficialIntroAdapter.toJson(writer, value_.ovsOfficialIntro)
        writer.name("warm_remind")
        nullableWarmRemindAdapter.toJson(writer, value_.warmRemind)
        writer.name("apply")
        applyInfoAdapter.toJson(writer, value_.applyInfo)
        writer.name("link")
        linkInfoAdapter.toJson(writer, value_.linkInfo)
        writer.name("form_config")
        formConfigAdapter.toJson(writer, value_.formConfig)
        writer.endObject()
    }
}
