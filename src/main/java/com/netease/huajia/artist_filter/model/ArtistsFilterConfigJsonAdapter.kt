/*
 * Converts the JSON filter configuration object into an ArtistsFilterConfig and back. Seven
 * snake_case keys map through one JsonReader.Options table to six element adapters, which are
 * built once from the Moshi instance when the adapter is constructed. fromJson collects each value
 * into a local and builds the config at the end, while toJson writes every key in a fixed order.
 * Every property is optional here, so a missing key or a JSON null leaves that property null.
 */
package com.netease.huajia.artist_filter.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtistsFilterConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsFilterConfig>() {
    /**
     * Key table whose positions are the indices returned by selectName. The branches in fromJson
     * rely on this order, so inserting a key shifts every later index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "preference_filters",
            "artist_types",
            "badges",
            "side_tab_list",
            "shortcut",
            "artist_grade_shortcut",
            "badge_shortcut",
        )

    /**
     * Also used for the "badges" key, since both keys hold lists of CommonFilterOption.
     */
    private val preferenceFilterOptions: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommonFilterOption::class.java), emptySet(), "preferenceFilterOptions")

    private val artistTypeOption: JsonAdapter<ArtistsFilterConfig.ArtistTypeOption> =
        moshi.adapter(ArtistsFilterConfig.ArtistTypeOption::class.java, emptySet(), "artistTypeOption")

    private val sideTabs: JsonAdapter<List<ArtistsFilterConfig.SideTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ArtistsFilterConfig.SideTab::class.java), emptySet(), "sideTabs")

    private val quicklyFilterTags: JsonAdapter<List<QuicklyFilterTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QuicklyFilterTag::class.java), emptySet(), "quicklyFilterTags")

    private val miriLinLimitOptions: JsonAdapter<List<MiriLinOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MiriLinOption::class.java), emptySet(), "miriLinLimitOptions")

    private val artistBadgeLimitOptions: JsonAdapter<List<AchievementBadgeDetail>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AchievementBadgeDetail::class.java), emptySet(), "artistBadgeLimitOptions")

    override fun fromJson(reader: JsonReader): ArtistsFilterConfig {
        var preferenceFilterOptions: List<CommonFilterOption>? = null
        var sideTabs: List<ArtistsFilterConfig.SideTab>? = null
        var quicklyFilterTags: List<QuicklyFilterTag>? = null
        var artistType: ArtistsFilterConfig.ArtistTypeOption? = null
        var miriLinLimitOptions: List<MiriLinOption>? = null
        var artistBadgeLimitOptions: List<AchievementBadgeDetail>? = null
        var badgeOptions: List<CommonFilterOption>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed. For
            // example, "badges" yields 2 and a key such as "extra" yields -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name has not been consumed, so it is skipped before its value,
                    // which lets unknown keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that appears twice overwrites the earlier value, so the last occurrence
                // wins.
                0 -> preferenceFilterOptions = this.preferenceFilterOptions.fromJson(reader)

                1 -> artistType = artistTypeOption.fromJson(reader)

                2 -> badgeOptions = this.preferenceFilterOptions.fromJson(reader)

                3 -> sideTabs = this.sideTabs.fromJson(reader)

                4 -> quicklyFilterTags = this.quicklyFilterTags.fromJson(reader)

                5 -> miriLinLimitOptions = this.miriLinLimitOptions.fromJson(reader)

                6 -> artistBadgeLimitOptions = this.artistBadgeLimitOptions.fromJson(reader)
            }
        }
        reader.endObject()
        return ArtistsFilterConfig(
            preferenceFilterOptions = preferenceFilterOptions,
            artistTypeOption = artistType,
            sideTabs = sideTabs,
            quicklyFilterTags = quicklyFilterTags,
            miriLinLimitOptions = miriLinLimitOptions,
            artistBadgeLimitOptions = artistBadgeLimitOptions,
            badgeOptions = badgeOptions
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsFilterConfig?,
    ) {
        // The null check is here because the adapter is not null-safe by itself; nullable values
        // must go through nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. A null property goes through its element adapter as a
        // JSON null, which the writer may drop unless serializeNulls is on.
        writer.beginObject()
        writer.name("preference_filters")
        preferenceFilterOptions.toJson(writer, value.preferenceFilterOptions)
        writer.name("artist_types")
        artistTypeOption.toJson(writer, value.artistTypeOption)
        writer.name("badges")
        preferenceFilterOptions.toJson(writer, value.badgeOptions)
        writer.name("side_tab_list")
        sideTabs.toJson(writer, value.sideTabs)
        writer.name("shortcut")
        quicklyFilterTags.toJson(writer, value.quicklyFilterTags)
        writer.name("artist_grade_shortcut")
        miriLinLimitOptions.toJson(writer, value.miriLinLimitOptions)
        writer.name("badge_shortcut")
        artistBadgeLimitOptions.toJson(writer, value.artistBadgeLimitOptions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistsFilterConfig)"
}
