/*
 * Reads and writes Media.ExtraInfo as an object with "draw_draft_url" and "has_draft_watermark".
 * fromJson tracks which of the two keys appeared in a bit mask and calls the two-argument
 * constructor only when both did. Otherwise a reflective constructor, found once and cached in
 * constructorRef, fills in ExtraInfo's defaults for the absent ones. toJson always writes both
 * keys.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Media_ExtraInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Media.ExtraInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("draw_draft_url",
            "has_draft_watermark")
    /**
     * Its result is stored without a null check, so a JSON null for draw_draft_url reaches
     * ExtraInfo as null.
     */
    private val drawDraftUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "drawDraftUrl")
    private val hasDraftWatermarkAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasDraftWatermark")

    @Volatile
    private var constructorRef: Constructor<Media.ExtraInfo>? = null

    public override fun fromJson(reader: JsonReader): Media.ExtraInfo {
        var drawDraftUrl_: String? = null
        var hasDraftWatermark_: Boolean? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    drawDraftUrl_ = drawDraftUrlAdapter.fromJson(reader)
                    // Presence alone clears the bit, so an explicit JSON null replaces the default
                    // instead of falling back to it.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    hasDraftWatermark_ = hasDraftWatermarkAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were present. With only
        // draw_draft_url present, mask0 is 0xfffffffe and the reflective path below runs.
        if (mask0 == 0xfffffffc.toInt()) {
            return Media.ExtraInfo(
                drawDraftUrl_,
                hasDraftWatermark_,
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing parameters
        val localConstructor: Constructor<Media.ExtraInfo> = this.constructorRef ?: Media.ExtraInfo::class.java.getDeclaredConstructor(
                String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // mask0 marks which arguments the constructor should default, and the final null fills its
        // marker parameter.
        return localConstructor.newInstance(drawDraftUrl_, hasDraftWatermark_, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: Media.ExtraInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("draw_draft_url")
        drawDraftUrlAdapter.toJson(writer, value_.drawDraftUrl)
        writer.name("has_draft_watermark")
        hasDraftWatermarkAdapter.toJson(writer, value_.hasDraftWatermark)
        writer.endObject()
    }

    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("Media.ExtraInfo").append(')')
        }
}
