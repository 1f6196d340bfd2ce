/*
 * Maps a CommissionTargetTypeItem to a JSON object with the keys "type" and "using_tips". A
 * ProjectSourceType adapter and a String adapter are resolved from Moshi once, in the constructor.
 * fromJson starts both fields at null, fills each by the index selectName returns and skips
 * unknown keys, so even {} yields an item with both fields null. toJson throws on a null item and
 * otherwise writes both keys in a fixed order.
 */
package com.netease.huajia.core.model.user

import app.status2.ProjectSourceType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommissionTargetTypeItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionTargetTypeItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "using_tips")

    /**
     * How a JSON value becomes a ProjectSourceType depends on the adapter Moshi supplies for that
     * enum, not on this class.
     */
    private val typeAdapter: JsonAdapter<ProjectSourceType?> =
            moshi.adapter(ProjectSourceType::class.java, emptySet(), "type")

    private val usingTipsAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "usingTips")

    /**
     * The capacity of 46 is the exact length of the finished string (21 + 24 + 1 characters), so
     * the builder never has to grow.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommissionTargetTypeItem").append(')')
    }

    override fun fromJson(reader: JsonReader): CommissionTargetTypeItem {
        var type: ProjectSourceType? = null
        var usingTips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader)
                1 -> usingTips = usingTipsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommissionTargetTypeItem(
            type = type,
            usingTips = usingTips
        )
    }

    override fun toJson(writer: JsonWriter, value: CommissionTargetTypeItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("using_tips")
        usingTipsAdapter.toJson(writer, value.usingTips)
        writer.endObject()
    }
}
