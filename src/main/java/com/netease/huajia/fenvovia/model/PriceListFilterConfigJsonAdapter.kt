/*
 * Maps the price list filter JSON onto PriceListFilterConfig and back. The four adapters are built
 * once in the constructor and do the element work. One list adapter serves both preference_filters
 * and badges, since both hold CommonFilterOption lists. fromJson reads names in any order into
 * nullable locals, rejects a JSON null on any of the four list keys at once, and checks that each
 * list key was present only after the object is closed. artist_types passes through as read.
 * toJson calls name for all five keys in a fixed order.
 */
package com.netease.huajia.fenvovia.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for PriceListFilterConfig: the four lists are required and non-null, artist_types
 * may be absent or null.
 */
class PriceListFilterConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceListFilterConfig>() {
    /**
     * The position of each name here is its branch number in fromJson's when, so reordering this
     * list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "preference_filters", "artist_types", "badges", "side_tab_list", "shortcut"
    )

    /**
     * Reused for badges as well, so any change to how CommonFilterOption lists are read affects
     * both keys.
     */
    private val listOfCommonFilterOptionAdapter: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommonFilterOption::class.java),
            emptySet(),
            "preferenceFilterOptions",
        )

    /**
     * Nullable: artist_types set to JSON null gives the same result as leaving it out.
     */
    private val nullableArtistTypeOptionAdapter: JsonAdapter<PriceListFilterConfig.ArtistTypeOption?> =
        moshi.adapter(PriceListFilterConfig.ArtistTypeOption::class.java, emptySet(), "artistTypeOption")

    private val listOfSideTabAdapter: JsonAdapter<List<PriceListFilterConfig.SideTab>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PriceListFilterConfig.SideTab::class.java),
            emptySet(),
            "sideTabs",
        )

    private val listOfQuicklyFilterTagAdapter: JsonAdapter<List<QuicklyFilterTag>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuicklyFilterTag::class.java),
            emptySet(),
            "quicklyFilterTags",
        )

    /**
     * Example: {"preference_filters":[],"badges":[],"side_tab_list":[],"shortcut":[],"extra":1}
     * yields four empty lists and artistTypeOption = null, and the extra key is skipped. Setting
     * "badges" to null throws at once, naming badges. Dropping "side_tab_list" throws after
     * endObject.
     */
    override fun fromJson(reader: JsonReader): PriceListFilterConfig {
        var preferenceFilterOptions: List<CommonFilterOption>? = null
        var artistTypeOption: PriceListFilterConfig.ArtistTypeOption? = null
        var badgeOptions: List<CommonFilterOption>? = null
        var sideTabs: List<PriceListFilterConfig.SideTab>? = null
        var quicklyFilterTags: List<QuicklyFilterTag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matched name, or -1 for any other name. A key seen
            // twice overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> preferenceFilterOptions = listOfCommonFilterOptionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("preferenceFilterOptions", "preference_filters", reader)
                1 -> artistTypeOption = nullableArtistTypeOptionAdapter.fromJson(reader)
                2 -> badgeOptions = listOfCommonFilterOptionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("badgeOptions", "badges", reader)
                3 -> sideTabs = listOfSideTabAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sideTabs", "side_tab_list", reader)
                4 -> quicklyFilterTags = listOfQuicklyFilterTagAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quicklyFilterTags", "shortcut", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so an unknown key of any
                    // shape leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the presence checks, because a missing key can only be known
        // once every name has been seen.
        reader.endObject()
        return PriceListFilterConfig(
            preferenceFilterOptions = preferenceFilterOptions
                ?: throw Util.missingProperty("preferenceFilterOptions", "preference_filters", reader),
            artistTypeOption = artistTypeOption,
            badgeOptions = badgeOptions ?: throw Util.missingProperty("badgeOptions", "badges", reader),
            sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader),
            quicklyFilterTags = quicklyFilterTags
                ?: throw Util.missingProperty("quicklyFilterTags", "shortcut", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PriceListFilterConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // artistTypeOption may be null. With Moshi's default writer settings, a null value and its
        // name are left out, while the four lists are always written.
        writer.name("preference_filters")
        listOfCommonFilterOptionAdapter.toJson(writer, value_.preferenceFilterOptions)
        writer.name("artist_types")
        nullableArtistTypeOptionAdapter.toJson(writer, value_.artistTypeOption)
        writer.name("badges")
        listOfCommonFilterOptionAdapter.toJson(writer, value_.badgeOptions)
        writer.name("side_tab_list")
        listOfSideTabAdapter.toJson(writer, value_.sideTabs)
        writer.name("shortcut")
        listOfQuicklyFilterTagAdapter.toJson(writer, value_.quicklyFilterTags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PriceListFilterConfig)"
}
