/*
 * Converts between a JSON filter configuration object and ArtistFilterConfig with Moshi, handing
 * every list and the artist types object to adapters taken from the shared Moshi instance at
 * construction. Reading walks the object once, keeps each recognised field in a local and clears
 * one mask bit per field seen. The mask then selects the plain constructor when all nine fields
 * arrived, or Kotlin's defaults constructor, found by reflection and cached, when any were absent.
 * Writing emits all nine names in a fixed order.
 */
package com.netease.huajia.artist_filter.advanced.model

import com.netease.huajia.filter.model.ShortcutItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistFilterConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistFilterConfig>() {
    /**
     * The position of each name is what selectName returns, and it fixes both the when branch and
     * the mask bit: index n clears bit n, so "shortcut" at index 8 clears bit 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preference_filters", "artist_types", "badges", "evaluation_count", "average_accept_timedelta", "punctual_rate", "completion_rate", "side_tab_list", "shortcut")

    /**
     * Shared by preference_filters and badges, which hold the same element type; the last argument
     * names the property in lookup error messages.
     */
    private val nullableListOfArtistCommonFilterOptionAdapter: JsonAdapter<List<ArtistCommonFilterOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistCommonFilterOption::class.java), emptySet(), "preferences")

    private val artistTypesAdapter: JsonAdapter<ArtistFilterConfig.ArtistTypes> = moshi.adapter(ArtistFilterConfig.ArtistTypes::class.java, emptySet(), "artistTypes")

    private val nullableListOfArtistRangeFilterOptionAdapter: JsonAdapter<List<ArtistRangeFilterOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistRangeFilterOption::class.java), emptySet(), "evaluationCount")

    /**
     * Typed non-null because fromJson rejects a JSON null for side_tab_list rather than storing
     * it.
     */
    private val listOfArtistSideTabAdapter: JsonAdapter<List<ArtistFilterConfig.ArtistSideTab>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistFilterConfig.ArtistSideTab::class.java), emptySet(), "sideTabs")

    private val listOfShortcutItemAdapter: JsonAdapter<List<ShortcutItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ShortcutItem::class.java), emptySet(), "shortcuts")

    /**
     * Holds the defaults constructor after the first partial object; volatile so other threads see
     * the stored reference, and two threads racing on the first lookup only repeat the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<ArtistFilterConfig>? = null

    override fun fromJson(reader: JsonReader): ArtistFilterConfig {
        var mutable_preferences__list: List<ArtistCommonFilterOption>? = null
        var mutable_artistTypes__ArtistTypes: ArtistFilterConfig.ArtistTypes? = null
        var mutable_badges__list: List<ArtistCommonFilterOption>? = null
        var mutable_evaluationCount__list: List<ArtistRangeFilterOption>? = null
        var mutable_acceptTimedelta__list: List<ArtistRangeFilterOption>? = null
        var mutable_punctualRate__list: List<ArtistRangeFilterOption>? = null
        var mutable_completionRate__list: List<ArtistRangeFilterOption>? = null
        var mutable_sideTabs__list: List<ArtistFilterConfig.ArtistSideTab>? = null
        var mutable_shortcuts__list: List<ShortcutItem>? = null
        // Every bit starts set, and a set bit means the field was absent and should take its
        // default. A JSON null still clears the bit, so an explicit null stays null instead of
        // becoming the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
                0 -> {
                mutable_preferences__list = nullableListOfArtistCommonFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffe.toInt()
            }
                1 -> {
                mutable_artistTypes__ArtistTypes = artistTypesAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffd.toInt()
            }
                2 -> {
                mutable_badges__list = nullableListOfArtistCommonFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffb.toInt()
            }
                3 -> {
                mutable_evaluationCount__list = nullableListOfArtistRangeFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffff7.toInt()
            }
                4 -> {
                mutable_acceptTimedelta__list = nullableListOfArtistRangeFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffef.toInt()
            }
                5 -> {
                mutable_punctualRate__list = nullableListOfArtistRangeFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffdf.toInt()
            }
                6 -> {
                mutable_completionRate__list = nullableListOfArtistRangeFilterOptionAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffbf.toInt()
            }
                7 -> {
                // Unlike the other fields, a JSON null here throws with both the Kotlin and the
                // JSON name; an absent key still falls back to the default through the mask.
                mutable_sideTabs__list = listOfArtistSideTabAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sideTabs",
                    "side_tab_list", reader)

                mask0 = mask0 and 0xffffff7f.toInt()
            }
                8 -> {
                mutable_shortcuts__list = listOfShortcutItemAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffeff.toInt()
            }
            }
        }
        reader.endObject()
        // 0xfffffe00 has exactly the low nine bits clear, which happens only when all nine keys
        // were read, so the !! on sideTabs cannot fail here. Example: with only side_tab_list
        // absent, bit 7 stays set, the mask is 0xfffffe80 and the reflective branch runs.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ArtistFilterConfig(
                mutable_preferences__list,
                mutable_artistTypes__ArtistTypes,
                mutable_badges__list,
                mutable_evaluationCount__list,
                mutable_acceptTimedelta__list,
                mutable_punctualRate__list,
                mutable_completionRate__list,
                mutable_sideTabs__list!!,
                mutable_shortcuts__list
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("unchecked_cast")
            val localConstructor: Constructor<ArtistFilterConfig> = this.constructorRef ?:
                ArtistFilterConfig::class.java.getDeclaredConstructor(List::class.java, ArtistFilterConfig.ArtistTypes::class.java, List::class.java, List::class.java, List::class.java, List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Later calls reuse this reference; the parameter list is the nine properties,
                    // then the int mask, then the marker type.
                    this.constructorRef = it
                }
            // Absent fields arrive as null with their bit still set, and the constructor
            // substitutes its default for each set bit; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                mutable_preferences__list,
                mutable_artistTypes__ArtistTypes,
                mutable_badges__list,
                mutable_evaluationCount__list,
                mutable_acceptTimedelta__list,
                mutable_punctualRate__list,
                mutable_completionRate__list,
                mutable_sideTabs__list,
                mutable_shortcuts__list,
                mask0,
                null
            )
        }
    }

    /**
     * When the writer does not serialize nulls, a null property is dropped along with its name, so
     * reading that output back yields the constructor default for it rather than null.
     */
    override fun toJson(writer: JsonWriter, value: ArtistFilterConfig?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preference_filters")
        nullableListOfArtistCommonFilterOptionAdapter.toJson(writer, value.preferences)
        writer.name("artist_types")
        artistTypesAdapter.toJson(writer, value.artistTypes)
        writer.name("badges")
        nullableListOfArtistCommonFilterOptionAdapter.toJson(writer, value.badges)
        writer.name("evaluation_count")
        nullableListOfArtistRangeFilterOptionAdapter.toJson(writer, value.evaluationCount)
        writer.name("average_accept_timedelta")
        nullableListOfArtistRangeFilterOptionAdapter.toJson(writer, value.acceptTimedelta)
        writer.name("punctual_rate")
        nullableListOfArtistRangeFilterOptionAdapter.toJson(writer, value.punctualRate)
        writer.name("completion_rate")
        nullableListOfArtistRangeFilterOptionAdapter.toJson(writer, value.completionRate)
        writer.name("side_tab_list")
        listOfArtistSideTabAdapter.toJson(writer, value.sideTabs)
        writer.name("shortcut")
        listOfShortcutItemAdapter.toJson(writer, value.shortcuts)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ArtistFilterConfig").append(')')
    }
}
