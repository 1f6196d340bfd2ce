/*
 * Converts IntroSettingConfigPayload to and from JSON with Moshi. fromJson collects fields into
 * local variables while reading keys, then builds the payload. Only intro_max is required; the
 * other fields are left null when absent. toJson writes the five keys in a fixed order.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntroSettingConfigPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<IntroSettingConfigPayload>() {
    /**
     * The index of each name is the case number handled in fromJson, from 0 for intro_max to 4 for
     * profile_link_limit_count.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "intro_max",
        "intro_show_tabs",
        "prefer_label_max",
        "refuse_label_max",
        "profile_link_limit_count",
    )

    /**
     * Handles the primitive Int for intro_max. A JSON null there is rejected in fromJson.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "introLenMax")

    /**
     * The parameterized List<String> type makes each element parse as a string. A null list is
     * stored as null rather than as empty.
     */
    private val listAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "showQuicklySettingTabsRaw"
    )

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, so a JSON null yields null
     * instead of an error.
     */
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "preferenceTagsSelectableCountMax")

    override fun fromJson(reader: JsonReader): IntroSettingConfigPayload {
        var maxLength: Int? = null
        var tabs: List<String>? = null
        var preferenceTagsSelectableCountMax: Int? = null
        var refusalTagsSelectableCountMax: Int? = null
        var profileLinkLimitCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values. If a key repeats, the
            // last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for intro_max throws unexpectedNull immediately. A missing
                // intro_max is caught only when the payload is built.
                0 -> maxLength =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introLenMax", "intro_max", reader)
                1 -> tabs = listAdapter.fromJson(reader)
                2 -> preferenceTagsSelectableCountMax = nullableIntAdapter.fromJson(reader)
                3 -> refusalTagsSelectableCountMax = nullableIntAdapter.fromJson(reader)
                4 -> profileLinkLimitCount = nullableIntAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        // For example, {"intro_show_tabs":["a"]} ends with maxLength null and throws
        // missingProperty for intro_max. {"intro_max":100} builds a payload with every other field
        // null.
        return IntroSettingConfigPayload(
            introLenMax = maxLength ?: throw Util.missingProperty("introLenMax", "intro_max", reader),
            showQuicklySettingTabsRaw = tabs,
            preferenceTagsSelectableCountMax = preferenceTagsSelectableCountMax,
            refusalTagsSelectableCountMax = refusalTagsSelectableCountMax,
            profileLinkLimitCount = profileLinkLimitCount
        )
    }

    override fun toJson(writer: JsonWriter, value: IntroSettingConfigPayload?) {
        // Only non-null values are accepted. Callers wanting null support must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("intro_max")
        intAdapter.toJson(writer, value.introLenMax)
        writer.name("intro_show_tabs")
        listAdapter.toJson(writer, value.showQuicklySettingTabsRaw)
        writer.name("prefer_label_max")
        nullableIntAdapter.toJson(writer, value.preferenceTagsSelectableCountMax)
        writer.name("refuse_label_max")
        nullableIntAdapter.toJson(writer, value.refusalTagsSelectableCountMax)
        writer.name("profile_link_limit_count")
        nullableIntAdapter.toJson(writer, value.profileLinkLimitCount)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(47).append("GeneratedJsonAdapter(").append("IntroSettingConfigPayload").append(')')
            .toString()
    }
}
