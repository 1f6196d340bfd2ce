/*
 * Converts CalriRenConfig to and from a JSON object, handing each field to a delegate adapter
 * built once from the supplied Moshi instance. fromJson matches each key by index against options
 * and collects the values in local variables. Once the object has ended, it rejects the input if
 * either of the two required lists is missing. toJson writes all four keys in a fixed order for
 * any non-null value.
 */
package com.netease.huajia.artwork_filter.model

import com.netease.huajia.filter.model.ArtistTypeFilterOption
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.FilterSideTab
import com.netease.huajia.filter.model.FilterSortOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CalriRenConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CalriRenConfig>() {

    /**
     * The position of each name here is the index that selectName returns, so reordering these
     * names requires reordering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "side_tab_list",
        "preference_filters",
        "artist_types",
        "order_by"
    )

    /**
     * The trailing string passed to each adapter is the property name Moshi attaches to that
     * adapter.
     */
    private val sideTabsAdapter: JsonAdapter<List<FilterSideTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FilterSideTab::class.java), emptySet(), "sideTabs")
    private val preferenceFilterOptionsAdapter: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommonFilterOption::class.java), emptySet(), "preferenceFilterOptions")
    private val artistTypeOptionAdapter: JsonAdapter<ArtistTypeFilterOption> =
        moshi.adapter(ArtistTypeFilterOption::class.java, emptySet(), "artistTypeOption")
    private val sortOptionsAdapter: JsonAdapter<List<FilterSortOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FilterSortOption::class.java), emptySet(), "sortOptions")

    override fun fromJson(reader: JsonReader): CalriRenConfig {
        // A null here means the key has not been seen yet, which lets the checks after the loop
        // tell a missing key apart from a present one.
        var sideTabs: List<FilterSideTab>? = null
        var preferenceFilterOptions: List<CommonFilterOption>? = null
        var artistTypeOption: ArtistTypeFilterOption? = null
        var sortOptions: List<FilterSortOption>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required list fails at once, while an absent key
                // fails only after endObject; a repeated key overwrites the earlier value, so the
                // last one wins.
                0 -> sideTabs = sideTabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sideTabs", "side_tab_list", reader)
                1 -> preferenceFilterOptions = preferenceFilterOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferenceFilterOptions", "preference_filters", reader)
                // Artist type and sort options may be null or absent, and both cases leave the
                // field null.
                2 -> artistTypeOption = artistTypeOptionAdapter.fromJson(reader)
                3 -> sortOptions = sortOptionsAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key such as "extra": 1, both the name and its value are
                    // consumed, so the reader stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required lists are checked only here, so a key missing anywhere in the object is
        // reported after the whole object has been read.
        return CalriRenConfig(
            sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader),
            preferenceFilterOptions = preferenceFilterOptions ?: throw Util.missingProperty("preferenceFilterOptions", "preference_filters", reader),
            artistTypeOption = artistTypeOption,
            sortOptions = sortOptions
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalriRenConfig?) {
        // Null values are refused here, so callers that need to write null must use the nullSafe
        // wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("side_tab_list"); sideTabsAdapter.toJson(writer, value_.sideTabs)
        writer.name("preference_filters"); preferenceFilterOptionsAdapter.toJson(writer, value_.preferenceFilterOptions)
        writer.name("artist_types"); artistTypeOptionAdapter.toJson(writer, value_.artistTypeOption)
        writer.name("order_by"); sortOptionsAdapter.toJson(writer, value_.sortOptions)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(41).append("GeneratedJsonAdapter(").append("CalriRenConfig").append(')').toString()
}
