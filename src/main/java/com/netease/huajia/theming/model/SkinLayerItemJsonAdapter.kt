/*
 * Converts SkinLayerItem to and from a JSON object whose keys are the snake_case names in options.
 * fromJson walks the object key by key. It matches each name to its index in options and hands the
 * value to the per-type adapter that the Moshi instance supplied at construction. It builds the
 * item only after the closing brace. toJson writes all eleven keys in one fixed order through the
 * same adapters. It takes the centre ratios from the raw fields, so a missing ratio is never
 * written as 0.5.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.netease.huajia.core.model.android_config.LifeSpanConfig
import imageconfig.Anchor
import imageconfig.Gravity
import imageconfig.OverflowMode
import imageconfig.ScaleDirection
import imageconfig.VersionMode

class SkinLayerItemJsonAdapter(moshi: Moshi) : JsonAdapter<SkinLayerItem>() {
    /**
     * The position of each name here is the index that selectName returns. It must line up with
     * the when branches in fromJson, so reordering these names would send values into the wrong
     * variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "urls", "width_ratio", "height_ratio",
        "center_x_ratio", "center_y_ratio",
        "draw_mode", "crop_mode", "crop_direction", "alignment",
        "life_span",
    )
    private val typeAdapter: JsonAdapter<VersionMode?> = moshi.adapter(VersionMode::class.java, emptySet(), "type")
    private val urlListAdapter: JsonAdapter<List<SkinLayerItem.UrlInfo>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SkinLayerItem.UrlInfo::class.java),
        emptySet(), "urlList"
    )
    /**
     * This single Float adapter serves all four ratio keys: width, height, centre x and centre y.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "widthRatio")
    private val drawModeAdapter: JsonAdapter<OverflowMode?> = moshi.adapter(OverflowMode::class.java, emptySet(), "drawMode")
    private val cropModeAdapter: JsonAdapter<Gravity?> = moshi.adapter(Gravity::class.java, emptySet(), "cropMode")
    private val cropDirectionAdapter: JsonAdapter<ScaleDirection?> = moshi.adapter(ScaleDirection::class.java, emptySet(), "cropDirection")
    private val alignmentAdapter: JsonAdapter<Anchor?> = moshi.adapter(Anchor::class.java, emptySet(), "alignment")
    private val lifeSpanConfigsAdapter: JsonAdapter<List<LifeSpanConfig>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, LifeSpanConfig::class.java),
        emptySet(), "lifeSpanConfigs"
    )

    /**
     * Any key that does not appear keeps its null default. A repeated key is read again and
     * overwrites the earlier value, so {"width_ratio":0.3,"width_ratio":0.6} yields 0.6.
     */
    override fun fromJson(reader: JsonReader): SkinLayerItem = run {
        reader.beginObject()
        var type: VersionMode? = null
        var urlList: List<SkinLayerItem.UrlInfo>? = null
        var widthRatio: Float? = null
        var heightRatio: Float? = null
        var centerXRatio: Float? = null
        var centerYRatio: Float? = null
        var drawMode: OverflowMode? = null
        var cropMode: Gravity? = null
        var cropDirection: ScaleDirection? = null
        var alignment: Anchor? = null
        var lifeSpanConfigs: List<LifeSpanConfig>? = null

        while (reader.hasNext()) {
            // Names not in options return -1. Both the name and its value must then be skipped so
            // that the reader sits at the next key.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> type = typeAdapter.fromJson(reader)
                1 -> urlList = urlListAdapter.fromJson(reader)
                2 -> widthRatio = floatAdapter.fromJson(reader)
                3 -> heightRatio = floatAdapter.fromJson(reader)
                4 -> centerXRatio = floatAdapter.fromJson(reader)
                5 -> centerYRatio = floatAdapter.fromJson(reader)
                6 -> drawMode = drawModeAdapter.fromJson(reader)
                7 -> cropMode = cropModeAdapter.fromJson(reader)
                8 -> cropDirection = cropDirectionAdapter.fromJson(reader)
                9 -> alignment = alignmentAdapter.fromJson(reader)
                10 -> lifeSpanConfigs = lifeSpanConfigsAdapter.fromJson(reader)
            }
        }
        // The loop ends once hasNext is false, and only then can the closing brace be consumed.
        // Construction comes after it, so a half-read object never produces an item.
        reader.endObject()
        // The arguments follow the constructor's parameter order, so the raw centre ratios go into
        // centerXRatioRaw and centerYRatioRaw.
        SkinLayerItem(type, urlList, widthRatio, heightRatio, centerXRatio, centerYRatio, drawMode, cropMode, cropDirection, alignment, lifeSpanConfigs)
    }

    /**
     * A null item is rejected here rather than written. Wrapping the adapter with nullSafe lets
     * null be written instead.
     */
    override fun toJson(writer: JsonWriter, value_: SkinLayerItem?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type"); typeAdapter.toJson(writer, value_.type)
        writer.name("urls"); urlListAdapter.toJson(writer, value_.urlList)
        writer.name("width_ratio"); floatAdapter.toJson(writer, value_.widthRatio)
        writer.name("height_ratio"); floatAdapter.toJson(writer, value_.heightRatio)
        // Writes the raw fields rather than the defaulted getters, so absence survives a round
        // trip.
        writer.name("center_x_ratio"); floatAdapter.toJson(writer, value_.centerXRatioRaw)
        writer.name("center_y_ratio"); floatAdapter.toJson(writer, value_.centerYRatioRaw)
        writer.name("draw_mode"); drawModeAdapter.toJson(writer, value_.drawMode)
        writer.name("crop_mode"); cropModeAdapter.toJson(writer, value_.cropMode)
        writer.name("crop_direction"); cropDirectionAdapter.toJson(writer, value_.cropDirection)
        writer.name("alignment"); alignmentAdapter.toJson(writer, value_.alignment)
        writer.name("life_span"); lifeSpanConfigsAdapter.toJson(writer, value_.lifeSpanConfigs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SkinLayerItem" + ')'
}
