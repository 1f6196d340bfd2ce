/*
 * Converts PostImageExtraInfo to and from JSON objects keyed draw_draft_url and
 * has_draft_watermark, skipping other keys. fromJson records in mask0 which keys appeared. If both
 * did, it calls the plain constructor. Otherwise it uses a reflectively found constructor that
 * fills defaults for the unset bits and is cached in a volatile field.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostImageExtraInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostImageExtraInfo>() {
    /**
     * Positions in this list are the indexes selectName returns and the bit numbers cleared in
     * mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("draw_draft_url",
            "has_draft_watermark")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(),
            "drawDraftUrl")

    private val booleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, setOf(),
            "hasDraftWatermark")

    @Volatile
    private var constructor: Constructor<PostImageExtraInfo>? = null

    public override fun fromJson(reader: JsonReader): PostImageExtraInfo {
        var drawDraftUrl: String? = null
        var hasDraftWatermark: Boolean? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    drawDraftUrl = stringAdapter.fromJson(reader)
                    // Clears bit 0. An explicit JSON null still counts as present and passes null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    hasDraftWatermark = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Both low bits cleared means every parameter came from JSON, so no defaults are needed.
        if (mask0 == 0xfffffffc.toInt()) {
            return PostImageExtraInfo(
                drawDraftUrl = drawDraftUrl,
                hasDraftWatermark = hasDraftWatermark
            )
        }
        val localConstructor = this.constructor
        val tmp0 = if (localConstructor != null) localConstructor else {
        // The parameter list is the two fields plus an Int for the mask and a marker type;
        // newInstance below passes them in that order.
        val newConstructor = PostImageExtraInfo::class.java.getDeclaredConstructor(
            String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructor = newConstructor
            newConstructor
        }

        // Example: JSON with only draw_draft_url leaves mask0 at 0xfffffffe, so set bit 1 makes
        // hasDraftWatermark take its default null.
        return tmp0.newInstance(
            drawDraftUrl, hasDraftWatermark, mask0, null
        )
    }

    public override fun toJson(writer: JsonWriter, value: PostImageExtraInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Both keys are written every time, with null values handed to the adapters, so the
            // writer's null handling decides whether they appear.
            writer.beginObject()
            writer.name("draw_draft_url")
            stringAdapter.toJson(writer, value.drawDraftUrl)
            writer.name("has_draft_watermark")
            booleanAdapter.toJson(writer, value.hasDraftWatermark)
            writer.endObject()
        }
    }

    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PostImageExtraInfo").append(')') }
}
