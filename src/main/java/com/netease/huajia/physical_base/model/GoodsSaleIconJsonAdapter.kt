/*
 * Converts GoodsSaleIcon to and from a JSON object. fromJson gathers the four keys into nullable
 * locals in any order and skips unknown ones. It then requires file_url and both display sizes,
 * while file_url_dark may be absent or null. A required key that holds an explicit null fails at
 * once; a key that is absent fails only after the object closes. A single Float adapter handles
 * both width and height on the read and write sides. toJson always writes all four keys in a fixed
 * order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoodsSaleIconJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsSaleIcon>() {
    /**
     * Indices 0 to 3 in fromJson follow this order, so reordering would swap which field each
     * value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "file_url_dark",
            "expected_display_width", "expected_display_height")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val urlForDarkModeAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "urlForDarkMode")

    /**
     * This Float adapter is reused for expected_display_height too, both when reading and when
     * writing.
     */
    private val expectedDisplayWidthDpAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "expectedDisplayWidthDp")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GoodsSaleIcon").append(')')
    }

    override fun fromJson(reader: JsonReader): GoodsSaleIcon {
        var url: String? = null
        var urlForDarkMode: String? = null
        var expectedDisplayWidthDp: Float? = null
        var expectedDisplayHeightDp: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for file_url throws here and names the property url and the
                // JSON key file_url.
                0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "file_url", reader)
                1 -> urlForDarkMode = urlForDarkModeAdapter.fromJson(reader)
                2 -> expectedDisplayWidthDp = expectedDisplayWidthDpAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("expectedDisplayWidthDp", "expected_display_width",
                                reader)
                // The height goes through the width adapter; only the error names refer to the
                // height.
                3 -> expectedDisplayHeightDp = expectedDisplayWidthDpAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expectedDisplayHeightDp",
                        "expected_display_height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required fields are checked, so every key has been read
        // first.
        reader.endObject()
        // For example, {"file_url":"a","expected_display_width":20} throws missingProperty for
        // expectedDisplayHeightDp.
        return GoodsSaleIcon(
            url = url ?: throw Util.missingProperty("url", "file_url", reader),
            urlForDarkMode = urlForDarkMode,
            expectedDisplayWidthDp = expectedDisplayWidthDp ?: throw Util.missingProperty("expectedDisplayWidthDp", "expected_display_width", reader),
            expectedDisplayHeightDp = expectedDisplayHeightDp ?: throw Util.missingProperty("expectedDisplayHeightDp", "expected_display_height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GoodsSaleIcon?) {
        // Null is rejected; nullSafe() is needed to write a nullable icon.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        urlAdapter.toJson(writer, value.url)
        writer.name("file_url_dark")
        // The dark-mode URL may be null, and its name is still written; the writer's
        // serializeNulls setting decides whether the null pair appears.
        urlForDarkModeAdapter.toJson(writer, value.urlForDarkMode)
        writer.name("expected_display_width")
        expectedDisplayWidthDpAdapter.toJson(writer, value.expectedDisplayWidthDp)
        writer.name("expected_display_height")
        expectedDisplayWidthDpAdapter.toJson(writer, value.expectedDisplayHeightDp)
        writer.endObject()
    }
}
