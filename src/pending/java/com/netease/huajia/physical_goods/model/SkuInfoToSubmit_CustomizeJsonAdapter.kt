/*
 * Maps SkuInfoToSubmit.Customize to and from a JSON object with the keys cover_image, front_url
 * and mask_url. cover_image and front_url are required non-null strings that share one adapter.
 * mask_url uses a nullable adapter and may be absent. fromJson gathers the keys into local
 * variables before building the object, and toJson writes them in the same order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SkuInfoToSubmit_CustomizeJsonAdapter(moshi: Moshi) : JsonAdapter<SkuInfoToSubmit.Customize>() {

    private val options: Options = Options.of("cover_image", "front_url", "mask_url")

    /**
     * This adapter is also used for front_url. The property names differ from the JSON keys; for
     * example, coverUrl is read from cover_image.
     */
    private val coverUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "coverUrl")

    private val maskUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "maskUrl")

    override fun toString(): String = "GeneratedJsonAdapter(SkuInfoToSubmit.Customize)"

    override fun fromJson(reader: JsonReader): SkuInfoToSubmit.Customize {
        var coverUrl: String? = null
        var frontUrl: String? = null
        var maskUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> coverUrl = coverUrlAdapter.fromJson(reader) ?: throw unexpectedNull("coverUrl", "cover_image", reader)
                // A null front_url fails here, whereas a null mask_url on the next branch is
                // accepted.
                1 -> frontUrl = coverUrlAdapter.fromJson(reader) ?: throw unexpectedNull("frontUrl", "front_url", reader)
                2 -> maskUrl = maskUrlAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required keys are checked after the object ends, so
        // {"cover_image":"a","front_url":"b"} yields Customize("a", "b", null), while leaving out
        // front_url throws missingProperty.
        return SkuInfoToSubmit.Customize(
            coverUrl ?: throw missingProperty("coverUrl", "cover_image", reader),
            frontUrl ?: throw missingProperty("frontUrl", "front_url", reader),
            maskUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: SkuInfoToSubmit.Customize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover_image")
        coverUrlAdapter.toJson(writer, value_.coverUrl)
        writer.name("front_url")
        coverUrlAdapter.toJson(writer, value_.frontUrl)
        writer.name("mask_url")
        maskUrlAdapter.toJson(writer, value_.maskUrl)
        writer.endObject()
    }
}
