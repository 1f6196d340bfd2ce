/*
 * Reads and writes CharacterCardParamsPayload as a JSON object with the keys colors, public_types,
 * common_tags, default_tags and setting_config, using Moshi. The constructor gets one delegate
 * adapter for each value type from the supplied Moshi instance. fromJson matches each key against
 * the options table by index, hands its value to the matching delegate, and builds the payload
 * after the object closes. toJson writes all five keys in a fixed order through the same
 * delegates. Both tag lists share a single list-of-strings adapter.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CharacterCardParamsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardParamsPayload>() {

    /**
     * The when branches in fromJson match on positions in this table, from 0 for colors to 4 for
     * setting_config, so reordering these names without reordering the branches would send values
     * to the wrong field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("colors", "public_types", "common_tags", "default_tags", "setting_config")

    private val colorsAdapter: JsonAdapter<List<CharacterCardColorParam>> =
        moshi.adapter<List<CharacterCardColorParam>>(
            Types.newParameterizedType(
                List::class.java,
                CharacterCardColorParam::class.java
            ), emptySet(), "colors"
        )

    private val publicTypesAdapter: JsonAdapter<List<CharacterCardVisibilityOption>> =
        moshi.adapter<List<CharacterCardVisibilityOption>>(
            Types.newParameterizedType(
                List::class.java,
                CharacterCardVisibilityOption::class.java
            ), emptySet(), "publicTypes"
        )

    /**
     * Serves both common_tags and default_tags; the name commonTags given to Moshi is only a label
     * for the adapter.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(), "commonTags"
        )

    private val settingConfigAdapter: JsonAdapter<CharacterCardSettingConfig> =
        moshi.adapter<CharacterCardSettingConfig>(
            CharacterCardSettingConfig::class.java, emptySet(), "settingConfig"
        )

    /**
     * Every field starts null, so a key that never appears leaves its field null in the payload;
     * no branch here checks a delegate's result for null.
     */
    override fun fromJson(reader: JsonReader): CharacterCardParamsPayload {
        var colors: List<CharacterCardColorParam>? = null
        var publicTypes: List<CharacterCardVisibilityOption>? = null
        var commonTags: List<String>? = null
        var defaultTags: List<String>? = null
        var settingConfig: CharacterCardSettingConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested or not, so
                    // extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> colors = colorsAdapter.fromJson(reader)

                1 -> publicTypes = publicTypesAdapter.fromJson(reader)

                2 -> commonTags = stringListAdapter.fromJson(reader)

                // Uses the same delegate as common_tags; only the branch index decides which local
                // receives the list.
                3 -> defaultTags = stringListAdapter.fromJson(reader)

                4 -> settingConfig = settingConfigAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        // Keys may arrive in any order, and a repeated key overwrites the earlier value because
        // each branch only reassigns its local.
        return CharacterCardParamsPayload(colors, publicTypes, commonTags, defaultTags, settingConfig)
    }

    /**
     * All five names are written even when the matching field is null, so the output always lists
     * every key in the same order.
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardParamsPayload?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("colors")
        colorsAdapter.toJson(writer, value_.colors)
        writer.name("public_types")
        publicTypesAdapter.toJson(writer, value_.publicTypes)
        writer.name("common_tags")
        stringListAdapter.toJson(writer, value_.commonTags)
        writer.name("default_tags")
        stringListAdapter.toJson(writer, value_.defaultTags)
        writer.name("setting_config")
        settingConfigAdapter.toJson(writer, value_.settingConfig)
        writer.endObject()
    }

    /**
     * The 48 only presizes the builder for this debugging label.
     */
    override fun toString(): String {
        return StringBuilder(48).append("GeneratedJsonAdapter(")
            .append("CharacterCardParamsPayload").append(')').toString()
    }

}
