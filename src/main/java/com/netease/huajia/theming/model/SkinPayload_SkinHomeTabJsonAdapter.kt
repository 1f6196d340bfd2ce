/*
 * Converts a SkinPayload.SkinHomeTab to and from a JSON object of twenty-four optional keys:
 * twenty-two image URL strings in eleven light and dark pairs, one OverflowMode and one
 * LayeredSkinData. fromJson collects each recognised key into its own local, skips anything else,
 * and passes all the locals to the constructor once the object closes. toJson emits every key in
 * the order the options table lists them. Both directions rely on the same pairing of keys to
 * properties, which is not always a plain rename of the property.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import imageconfig.OverflowMode

class SkinPayload_SkinHomeTabJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPayload.SkinHomeTab>() {
    /**
     * Indexes 0 to 23 here are the numbers matched in fromJson's when. The light member of each
     * pair is the key without the _dark suffix: for example, index 16 "aos_store_bg" fills
     * plusProductBgUrlLight and index 17 fills plusProductBgUrlDark. Adding a key means adding a
     * branch with the next index, a local, a constructor argument and a write in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark", "icon_selected", "icon_selected_dark", "aos_top_gradient", "aos_top_gradient_dark", "aos_top_middle", "aos_top_middle_dark", "aos_top_bg", "aos_top_bg_dark", "aos_mode", "aos_layer", "mode_control_big_icon", "mode_control_big_icon_dark", "mode_control_compact_icon", "mode_control_compact_icon_dark", "aos_store_bg", "aos_store_bg_dark", "aos_commission_bg", "aos_commission_bg_dark", "aos_work_bg", "aos_work_bg_dark", "aos_post_bg", "aos_post_bg_dark")

    /**
     * A single String adapter reads and writes all twenty-two URL keys, so a JSON null for any of
     * them gives a null property.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf<Annotation?>(), "iconUrl")

    private val modeAdapter: JsonAdapter<OverflowMode?> = moshi.adapter(OverflowMode::class.java, setOf<Annotation?>(), "mode")

    private val layeredDataAdapter: JsonAdapter<LayeredSkinData?> = moshi.adapter(LayeredSkinData::class.java, setOf<Annotation?>(), "layeredData")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): SkinPayload.SkinHomeTab {
        reader.beginObject()

        // Every local starts null, so a key absent from the input reaches the constructor as null.
        // Nothing here treats any key as required.
        var iconUrl: String? = null
        var iconDarkUrl: String? = null
        var selectedIconUrl: String? = null
        var selectedIconDarkUrl: String? = null
        var topOverLayerUrl: String? = null
        var topOverLayerDarkUrl: String? = null
        var topContentLayerUrl: String? = null
        var topContentLayerDarkUrl: String? = null
        var topBgUrl: String? = null
        var topBgDarkUrl: String? = null
        var mode: OverflowMode? = null
        var layeredData: LayeredSkinData? = null
        var modeControlBigIconUrlLight: String? = null
        var modeControlBigIconUrlDark: String? = null
        var modeControlCompactIconUrlLight: String? = null
        var modeControlCompactIconUrlDark: String? = null
        var plusProductBgUrlLight: String? = null
        var plusProductBgUrlDark: String? = null
        var plusCommissionBgUrlLight: String? = null
        var plusCommissionBgUrlDark: String? = null
        var plusArtworkBgUrlLight: String? = null
        var plusArtworkBgUrlDark: String? = null
        var plusPostBgUrlLight: String? = null
        var plusPostBgUrlDark: String? = null
        // Loops until the object's closing brace. A key that occurs twice overwrites the earlier
        // value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> iconUrl = stringAdapter.fromJson(reader)
                1 -> iconDarkUrl = stringAdapter.fromJson(reader)
                2 -> selectedIconUrl = stringAdapter.fromJson(reader)
                3 -> selectedIconDarkUrl = stringAdapter.fromJson(reader)
                // The JSON key "aos_top_gradient" lands in topOverLayerUrl, so keep this pairing
                // identical to the matching write in toJson.
                4 -> topOverLayerUrl = stringAdapter.fromJson(reader)
                5 -> topOverLayerDarkUrl = stringAdapter.fromJson(reader)
                // Likewise, "aos_top_middle" fills topContentLayerUrl.
                6 -> topContentLayerUrl = stringAdapter.fromJson(reader)
                7 -> topContentLayerDarkUrl = stringAdapter.fromJson(reader)
                8 -> topBgUrl = stringAdapter.fromJson(reader)
                9 -> topBgDarkUrl = stringAdapter.fromJson(reader)
                // Index 10 is the only OverflowMode key and index 11 the only LayeredSkinData key.
                // All other indexes go through the String adapter.
                10 -> mode = modeAdapter.fromJson(reader)
                11 -> layeredData = layeredDataAdapter.fromJson(reader)
                12 -> modeControlBigIconUrlLight = stringAdapter.fromJson(reader)
                13 -> modeControlBigIconUrlDark = stringAdapter.fromJson(reader)
                14 -> modeControlCompactIconUrlLight = stringAdapter.fromJson(reader)
                15 -> modeControlCompactIconUrlDark = stringAdapter.fromJson(reader)
                // The plus properties read the aos_store_bg, aos_commission_bg, aos_work_bg and
                // aos_post_bg keys, mapped to product, commission, artwork and post in that order.
                16 -> plusProductBgUrlLight = stringAdapter.fromJson(reader)
                17 -> plusProductBgUrlDark = stringAdapter.fromJson(reader)
                18 -> plusCommissionBgUrlLight = stringAdapter.fromJson(reader)
                19 -> plusCommissionBgUrlDark = stringAdapter.fromJson(reader)
                20 -> plusArtworkBgUrlLight = stringAdapter.fromJson(reader)
                21 -> plusArtworkBgUrlDark = stringAdapter.fromJson(reader)
                22 -> plusPostBgUrlLight = stringAdapter.fromJson(reader)
                23 -> plusPostBgUrlDark = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are passed by name, so their order here need not match the options order.
        return SkinPayload.SkinHomeTab(
            iconUrl = iconUrl,
            iconDarkUrl = iconDarkUrl,
            selectedIconUrl = selectedIconUrl,
            selectedIconDarkUrl = selectedIconDarkUrl,
            topOverLayerUrl = topOverLayerUrl,
            topOverLayerDarkUrl = topOverLayerDarkUrl,
            topContentLayerUrl = topContentLayerUrl,
            topContentLayerDarkUrl = topContentLayerDarkUrl,
            topBgUrl = topBgUrl,
            topBgDarkUrl = topBgDarkUrl,
            mode = mode,
            layeredData = layeredData,
            modeControlBigIconUrlLight = modeControlBigIconUrlLight,
            modeControlBigIconUrlDark = modeControlBigIconUrlDark,
            modeControlCompactIconUrlLight = modeControlCompactIconUrlLight,
            modeControlCompactIconUrlDark = modeControlCompactIconUrlDark,
            plusProductBgUrlLight = plusProductBgUrlLight,
            plusProductBgUrlDark = plusProductBgUrlDark,
            plusCommissionBgUrlLight = plusCommissionBgUrlLight,
            plusCommissionBgUrlDark = plusCommissionBgUrlDark,
            plusArtworkBgUrlLight = plusArtworkBgUrlLight,
            plusArtworkBgUrlDark = plusArtworkBgUrlDark,
            plusPostBgUrlLight = plusPostBgUrlLight,
            plusPostBgUrlDark = plusPostBgUrlDark,
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value_: SkinPayload.SkinHomeTab?) {
        // Writing a null SkinHomeTab throws instead of emitting JSON null. Nullable positions need
        // the nullSafe() wrapper that the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twenty-four names are written even when a property is null. Whether such a pair
        // appears as null or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.iconUrl)
        writer.name("icon_dark")
        stringAdapter.toJson(writer, value_.iconDarkUrl)
        writer.name("icon_selected")
        stringAdapter.toJson(writer, value_.selectedIconUrl)
        writer.name("icon_selected_dark")
        stringAdapter.toJson(writer, value_.selectedIconDarkUrl)
        writer.name("aos_top_gradient")
        stringAdapter.toJson(writer, value_.topOverLayerUrl)
        writer.name("aos_top_gradient_dark")
        stringAdapter.toJson(writer, value_.topOverLayerDarkUrl)
        writer.name("aos_top_middle")
        stringAdapter.toJson(writer, value_.topContentLayerUrl)
        writer.name("aos_top_middle_dark")
        stringAdapter.toJson(writer, value_.topContentLayerDarkUrl)
        writer.name("aos_top_bg")
        stringAdapter.toJson(writer, value_.topBgUrl)
        writer.name("aos_top_bg_dark")
        stringAdapter.toJson(writer, value_.topBgDarkUrl)
        writer.name("aos_mode")
        modeAdapter.toJson(writer, value_.mode)
        writer.name("aos_layer")
        layeredDataAdapter.toJson(writer, value_.layeredData)
        writer.name("mode_control_big_icon")
        stringAdapter.toJson(writer, value_.modeControlBigIconUrlLight)
        writer.name("mode_control_big_icon_dark")
        stringAdapter.toJson(writer, value_.modeControlBigIconUrlDark)
        writer.name("mode_control_compact_icon")
        stringAdapter.toJson(writer, value_.modeControlCompactIconUrlLight)
        writer.name("mode_control_compact_icon_dark")
        stringAdapter.toJson(writer, value_.modeControlCompactIconUrlDark)
        writer.name("aos_store_bg")
        stringAdapter.toJson(writer, value_.plusProductBgUrlLight)
        writer.name("aos_store_bg_dark")
        stringAdapter.toJson(writer, value_.plusProductBgUrlDark)
        writer.name("aos_commission_bg")
        stringAdapter.toJson(writer, value_.plusCommissionBgUrlLight)
        writer.name("aos_commission_bg_dark")
        stringAdapter.toJson(writer, value_.plusCommissionBgUrlDark)
        writer.name("aos_work_bg")
        stringAdapter.toJson(writer, value_.plusArtworkBgUrlLight)
        writer.name("aos_work_bg_dark")
        stringAdapter.toJson(writer, value_.plusArtworkBgUrlDark)
        writer.name("aos_post_bg")
        stringAdapter.toJson(writer, value_.plusPostBgUrlLight)
        writer.name("aos_post_bg_dark")
        stringAdapter.toJson(writer, value_.plusPostBgUrlDark)
        writer.endObject()
    }

    /**
     * The capacity 45 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 23
     * for "SkinPayload.SkinHomeTab" and 1 for the closing parenthesis.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SkinPayload.SkinHomeTab").append(')')
    }
}
