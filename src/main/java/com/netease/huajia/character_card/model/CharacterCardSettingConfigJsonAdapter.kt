/*
 * Converts CharacterCardSettingConfig to and from a JSON object with four integer keys, any of
 * which may be absent. fromJson records the keys it has seen in a bitmask, one bit per property.
 * When all four arrive, it calls the primary constructor directly. Otherwise it calls the Kotlin
 * default-arguments constructor, which takes the mask and uses the declared default for every bit
 * still set. That constructor is found by reflection once and cached in a volatile field shared by
 * all calls. toJson always writes all four keys.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CharacterCardSettingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardSettingConfig>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("height_max", "tag_limit", "tag_name_max", "tag_desc_max")

    /**
     * One Int adapter serves all four properties; each branch still checks its result for null and
     * reports both the property name and the JSON name.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.java, emptySet(), "bodyHeightMax"
        )

    @Volatile
    private var constructor: Constructor<CharacterCardSettingConfig>? = null

    override fun fromJson(reader: JsonReader): CharacterCardSettingConfig {
        // Placeholder zeros: for an absent key the zero is still passed, but its mask bit stays
        // set, so the constructor uses the declared default instead.
        var bodyHeightMax = 0
        var tagLimit = 0
        var tagNameMax = 0
        var tagDescMax = 0
        // Starts with all bits set, and clearing bit n marks parameter n as supplied. For example,
        // if only height_max and tag_limit are present, the mask is -1 & ~1 & ~2 = -4, so
        // tagNameMax and tagDescMax fall back to 10 and 200.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("bodyHeightMax", "height_max", reader)
                    } else {
                        bodyHeightMax = result
                        mask = mask and 1.inv()
                    }
                }

                1 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("tagLimit", "tag_limit", reader)
                    } else {
                        tagLimit = result
                        mask = mask and 2.inv()
                    }
                }

                2 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("tagNameMax", "tag_name_max", reader)
                    } else {
                        tagNameMax = result
                        mask = mask and 4.inv()
                    }
                }

                3 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("tagDescMax", "tag_desc_max", reader)
                    } else {
                        tagDescMax = result
                        mask = mask and 8.inv()
                    }
                }
            }
        }

        reader.endObject()
        // -16 is -1 with its low four bits cleared, meaning every key was present, so no defaults
        // are needed and reflection is skipped.
        return if (mask == -16) {
            CharacterCardSettingConfig(bodyHeightMax, tagLimit, tagNameMax, tagDescMax)
        } else {
            // Some fields were absent: let the defaults constructor fill them in from the mask
            var localConstructor = constructor
            if (localConstructor == null) {
                // The parameter list mirrors the Kotlin default-arguments constructor: four ints,
                // the Int mask, then the marker type. Adding, removing or retyping a property of
                // the data class changes that signature, and then this lookup throws
                // NoSuchMethodException.
                localConstructor =
                    CharacterCardSettingConfig::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                constructor = localConstructor
            }
            // The mask tells the constructor which of the four values are real, and the trailing
            // null fills the marker slot.
            localConstructor!!.newInstance(
                bodyHeightMax,
                tagLimit,
                tagNameMax,
                tagDescMax,
                mask,
                null
            )
        }
    }

    /**
     * Every property is written, so reading this output back always ends with mask -16 and takes
     * the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardSettingConfig?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("height_max")
        intAdapter.toJson(writer, value_.bodyHeightMax)
        writer.name("tag_limit")
        intAdapter.toJson(writer, value_.tagLimit)
        writer.name("tag_name_max")
        intAdapter.toJson(writer, value_.tagNameMax)
        writer.name("tag_desc_max")
        intAdapter.toJson(writer, value_.tagDescMax)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(48).append("GeneratedJsonAdapter(")
            .append("CharacterCardSettingConfig").append(')').toString()
    }
}
