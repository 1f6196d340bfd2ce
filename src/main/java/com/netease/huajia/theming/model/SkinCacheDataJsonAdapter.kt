/*
 * Converts SkinCacheData to and from a JSON object with nine keys. Reading walks the object once
 * and maps each known key, by its index in the options table, to the matching field. It skips
 * anything else and builds the data class from whatever was found, leaving absent keys null.
 * Writing emits all nine keys in a fixed order. Three nested adapters are obtained from the Moshi
 * instance at construction and shared: one for the six tab keys, one for "home_bottom" and one for
 * the two icon keys.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SkinCacheDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SkinCacheData>() {
    /**
     * Index order here must match the branches in fromJson: 0 is "home", 6 is "home_bottom" and 8
     * is "plus_top". Reordering names without renumbering the branches would route values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("home", "artist", "find", "plus",
            "msg", "account", "home_bottom", "search", "plus_top")

    /**
     * Used for all six SkinHomeTab keys, both when reading and when writing.
     */
    private val nullableSkinHomeTabAdapter: JsonAdapter<SkinHomeTab?> =
        moshi.adapter<SkinHomeTab?>(SkinHomeTab::class.java, emptySet(), "telriVioTab")

    private val nullableSkinHomeBottomTabAdapter: JsonAdapter<SkinHomeBottomTab?> =
        moshi.adapter<SkinHomeBottomTab?>(SkinHomeBottomTab::class.java, emptySet(),
            "homeBottomLayer")

    /**
     * Shared by the "search" and "plus_top" keys.
     */
    private val nullableSkinIconAdapter: JsonAdapter<SkinIcon?> =
        moshi.adapter<SkinIcon?>(SkinIcon::class.java, emptySet(), "homeSearchIcon")

    /**
     * Every field starts null, so a missing key or an explicit JSON null yields null; if a key
     * appears twice, the later value wins.
     */
    public override fun fromJson(reader: JsonReader): SkinCacheData {
        var telriVioTab: SkinHomeTab? = null
        var homeArtistTab: SkinHomeTab? = null
        var homeDiscoverTab: SkinHomeTab? = null
        var homePlusTab: SkinHomeTab? = null
        var homeImTab: SkinHomeTab? = null
        var homeMineTab: SkinHomeTab? = null
        var homeBottomLayer: SkinHomeBottomTab? = null
        var homeSearchIcon: SkinIcon? = null
        var homePlusTopIcon: SkinIcon? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name only when it matches; on -1 the name is still pending,
            // which is why skipName comes before skipValue.
            when (reader.selectName(options)) {
                0 -> telriVioTab = nullableSkinHomeTabAdapter.fromJson(reader)
                1 -> homeArtistTab = nullableSkinHomeTabAdapter.fromJson(reader)
                2 -> homeDiscoverTab = nullableSkinHomeTabAdapter.fromJson(reader)
                3 -> homePlusTab = nullableSkinHomeTabAdapter.fromJson(reader)
                4 -> homeImTab = nullableSkinHomeTabAdapter.fromJson(reader)
                5 -> homeMineTab = nullableSkinHomeTabAdapter.fromJson(reader)
                6 -> homeBottomLayer = nullableSkinHomeBottomTabAdapter.fromJson(reader)
                7 -> homeSearchIcon = nullableSkinIconAdapter.fromJson(reader)
                8 -> homePlusTopIcon = nullableSkinIconAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop so that the object is fully consumed before the result is built.
        reader.endObject()
        return SkinCacheData(
            telriVioTab = telriVioTab,
            homeArtistTab = homeArtistTab,
            homeDiscoverTab = homeDiscoverTab,
            homePlusTab = homePlusTab,
            homeImTab = homeImTab,
            homeMineTab = homeMineTab,
            homeBottomLayer = homeBottomLayer,
            homeSearchIcon = homeSearchIcon,
            homePlusTopIcon = homePlusTopIcon,
        )
    }

    /**
     * Null fields still pass through the nullable adapters, so whether their key appears with a
     * JSON null depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: SkinCacheData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("home")
        nullableSkinHomeTabAdapter.toJson(writer, value_.telriVioTab)
        writer.name("artist")
        nullableSkinHomeTabAdapter.toJson(writer, value_.homeArtistTab)
        writer.name("find")
        nullableSkinHomeTabAdapter.toJson(writer, value_.homeDiscoverTab)
        writer.name("plus")
        nullableSkinHomeTabAdapter.toJson(writer, value_.homePlusTab)
        writer.name("msg")
        nullableSkinHomeTabAdapter.toJson(writer, value_.homeImTab)
        writer.name("account")
        nullableSkinHomeTabAdapter.toJson(writer, value_.homeMineTab)
        writer.name("home_bottom")
        nullableSkinHomeBottomTabAdapter.toJson(writer, value_.homeBottomLayer)
        writer.name("search")
        nullableSkinIconAdapter.toJson(writer, value_.homeSearchIcon)
        writer.name("plus_top")
        nullableSkinIconAdapter.toJson(writer, value_.homePlusTopIcon)
        writer.endObject()
    }

    /**
     * Capacity 35 equals 21 characters of "GeneratedJsonAdapter(" plus 13 of "SkinCacheData" plus
     * one closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("SkinCacheData").append(')') }
}
