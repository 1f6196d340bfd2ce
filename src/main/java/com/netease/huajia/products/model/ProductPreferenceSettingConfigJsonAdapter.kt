/*
 * Reads and writes ProductPreferenceSettingConfig as a JSON object with Moshi. fromJson fills one
 * nullable local per field while it walks the keys, then builds the model once the object is
 * closed, throwing for required fields that were absent. toJson writes all five keys in a fixed
 * order. The field adapters come from the Moshi instance once, at construction, and are reused on
 * every call.
 */
package com.netease.huajia.products.model

import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductPreferenceSettingConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProductPreferenceSettingConfig>() {
    /**
     * The order of these names gives the indexes that selectName returns, so it must match the
     * branches in fromJson: "show_tabs" is 0 and "user_refuse_labels" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("show_tabs", "prefer_label_max",
            "refuse_label_max", "user_prefer_labels", "user_refuse_labels")

    private val showTabsRawAdapter: JsonAdapter<List<ProductPreferenceSettingConfig.Tab>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProductPreferenceSettingConfig.Tab::class.java),
            emptySet(), "showTabsRaw")

    /**
     * One Int adapter serves both limit fields, and one list adapter below serves both tag lists.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "preferenceTagsSelectableCountMax")

    private val initTagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Tag::class.java), emptySet(), "initPreferenceTags")

    override fun fromJson(reader: JsonReader): ProductPreferenceSettingConfig {
        // Null here means the key has not been read yet. If a key appears twice, the later value
        // overwrites the earlier one.
        var showTabsRaw: List<ProductPreferenceSettingConfig.Tab>? = null
        var preferenceTagsSelectableCountMax: Int? = null
        var refusalTagsSelectableCountMax: Int? = null
        var initPreferenceTags: List<Tag>? = null
        var initRefusalTags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once with unexpectedNull,
                // which is a different error from the key being absent.
                0 -> showTabsRaw = showTabsRawAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showTabsRaw", "show_tabs", reader)
                1 -> preferenceTagsSelectableCountMax = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("preferenceTagsSelectableCountMax", "prefer_label_max",
                        reader)
                2 -> refusalTagsSelectableCountMax = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("refusalTagsSelectableCountMax", "refuse_label_max",
                        reader)
                // The tag lists accept null, so a JSON null or an absent key both leave the
                // property null.
                3 -> initPreferenceTags = initTagsAdapter.fromJson(reader)
                4 -> initRefusalTags = initTagsAdapter.fromJson(reader)
                -1 -> {
                    // Keys not in options return -1; the name and its whole value, nested or not,
                    // are skipped so the reader stays in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null after the loop were never present. For example,
        // {"show_tabs":[],"refuse_label_max":3} throws missingProperty for prefer_label_max.
        return ProductPreferenceSettingConfig(
                showTabsRaw = showTabsRaw ?: throw Util.missingProperty("showTabsRaw", "show_tabs", reader),
                preferenceTagsSelectableCountMax = preferenceTagsSelectableCountMax ?:
                throw Util.missingProperty("preferenceTagsSelectableCountMax", "prefer_label_max", reader),
                refusalTagsSelectableCountMax = refusalTagsSelectableCountMax ?:
                throw Util.missingProperty("refusalTagsSelectableCountMax", "refuse_label_max", reader),
                initPreferenceTags = initPreferenceTags,
                initRefusalTags = initRefusalTags
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductPreferenceSettingConfig?) {
        // Writing a null value is refused here; a caller needing nulls must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show_tabs")
        showTabsRawAdapter.toJson(writer, value.showTabsRaw)
        writer.name("prefer_label_max")
        intAdapter.toJson(writer, value.preferenceTagsSelectableCountMax)
        writer.name("refuse_label_max")
        intAdapter.toJson(writer, value.refusalTagsSelectableCountMax)
        writer.name("user_prefer_labels")
        // Null tag lists are handed straight to the list adapter, so the writer's null settings
        // decide what appears.
        initTagsAdapter.toJson(writer, value.initPreferenceTags)
        writer.name("user_refuse_labels")
        initTagsAdapter.toJson(writer, value.initRefusalTags)
        writer.endObject()
    }

    /**
     * The capacity of 52 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProductPreferenceSettingConfig").append(')')
    }
}
