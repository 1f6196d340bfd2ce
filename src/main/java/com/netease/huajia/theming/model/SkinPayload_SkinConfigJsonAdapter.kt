/*
 * Converts SkinPayload.SkinConfig to and from a JSON object of nine keys. Six tab keys share one
 * SkinHomeTab adapter, "home_bottom" has its own adapter, and two icon keys share one SkinIcon
 * adapter. fromJson fills nine nullable locals by matching key indexes, then passes them
 * positionally to the constructor. toJson writes the same nine keys back in options order.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinPayload_SkinConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPayload.SkinConfig>() {
    /**
     * The JSON names differ from the property names. "home", "artist", "find", "plus", "msg" and
     * "account" map to telriVioTab, homeArtistTab, homeDiscoverTab, homePlusTab, homeImTab and
     * homeMineTab, in that index order. "home_bottom" maps to homeBottomTab. "search" and
     * "plus_top" map to homeSearchIcon and homePlusTopIcon.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "home", "artist", "find", "plus", "msg", "account",
        "home_bottom", "search", "plus_top",
    )
    /**
     * Every one of the six tab keys is decoded through this one adapter. Only the local variable
     * each result is assigned to tells the tabs apart.
     */
    private val homeTabAdapter: JsonAdapter<SkinPayload.SkinHomeTab?> = moshi.adapter(SkinPayload.SkinHomeTab::class.java, emptySet(), "telriVioTab")
    private val homeBottomTabAdapter: JsonAdapter<SkinPayload.SkinHomeBottomTab?> = moshi.adapter(SkinPayload.SkinHomeBottomTab::class.java, emptySet(), "homeBottomTab")
    /**
     * Used for both "search" and "plus_top".
     */
    private val skinIconAdapter: JsonAdapter<SkinPayload.SkinIcon?> = moshi.adapter(SkinPayload.SkinIcon::class.java, emptySet(), "homeSearchIcon")

    /**
     * Absent keys stay null, and unknown keys are skipped. When a key repeats, the value read last
     * is the one kept.
     */
    override fun fromJson(reader: JsonReader): SkinPayload.SkinConfig = run {
        reader.beginObject()
        var telriVioTab: SkinPayload.SkinHomeTab? = null
        var homeArtistTab: SkinPayload.SkinHomeTab? = null
        var homeDiscoverTab: SkinPayload.SkinHomeTab? = null
        var homePlusTab: SkinPayload.SkinHomeTab? = null
        var homeImTab: SkinPayload.SkinHomeTab? = null
        var homeMineTab: SkinPayload.SkinHomeTab? = null
        var homeBottomTab: SkinPayload.SkinHomeBottomTab? = null
        var homeSearchIcon: SkinPayload.SkinIcon? = null
        var homePlusTopIcon: SkinPayload.SkinIcon? = null
        while (reader.hasNext()) {
            // Index 0 through 5 are the tab keys, 6 is the bottom tab, and 7 and 8 are the icons.
            // These must stay aligned with the name order in options.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> telriVioTab = homeTabAdapter.fromJson(reader)
                1 -> homeArtistTab = homeTabAdapter.fromJson(reader)
                2 -> homeDiscoverTab = homeTabAdapter.fromJson(reader)
                3 -> homePlusTab = homeTabAdapter.fromJson(reader)
                4 -> homeImTab = homeTabAdapter.fromJson(reader)
                5 -> homeMineTab = homeTabAdapter.fromJson(reader)
                6 -> homeBottomTab = homeBottomTabAdapter.fromJson(reader)
                7 -> homeSearchIcon = skinIconAdapter.fromJson(reader)
                8 -> homePlusTopIcon = skinIconAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Positional arguments here must follow the constructor's parameter order. Swapping two
        // tab variables would silently swap their skins, because all six have the same type.
        SkinPayload.SkinConfig(telriVioTab, homeArtistTab, homeDiscoverTab, homePlusTab, homeImTab, homeMineTab, homeBottomTab, homeSearchIcon, homePlusTopIcon)
    }

    override fun toJson(writer: JsonWriter, value_: SkinPayload.SkinConfig?) {
        // A null config throws here rather than being written.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each property goes back under the JSON name it was read from. For example, telriVioTab
        // is written as "home" and homeImTab as "msg".
        writer.name("home"); homeTabAdapter.toJson(writer, value_.telriVioTab)
        writer.name("artist"); homeTabAdapter.toJson(writer, value_.homeArtistTab)
        writer.name("find"); homeTabAdapter.toJson(writer, value_.homeDiscoverTab)
        writer.name("plus"); homeTabAdapter.toJson(writer, value_.homePlusTab)
        writer.name("msg"); homeTabAdapter.toJson(writer, value_.homeImTab)
        writer.name("account"); homeTabAdapter.toJson(writer, value_.homeMineTab)
        writer.name("home_bottom"); homeBottomTabAdapter.toJson(writer, value_.homeBottomTab)
        writer.name("search"); skinIconAdapter.toJson(writer, value_.homeSearchIcon)
        // The nine keys are written in the same order they are listed in options.
        writer.name("plus_top"); skinIconAdapter.toJson(writer, value_.homePlusTopIcon)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SkinPayload.SkinConfig" + ')'
}
