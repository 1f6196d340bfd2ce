/*
 * Moshi adapter for WebConfig.FileChooser, whose only JSON key is specs, a list of Spec objects
 * decoded through an adapter obtained from moshi. Unknown keys are skipped. fromJson tells an
 * absent specs key apart from a present one, so the class's own default applies when the key is
 * missing.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WebConfig_FileChooserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebConfig.FileChooser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("specs")

    private val specsAdapter: JsonAdapter<List<WebConfig.FileChooser.Spec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WebConfig.FileChooser.Spec::class.java), emptySet(), "specs")

    override fun fromJson(reader: JsonReader): WebConfig.FileChooser {
        reader.beginObject()
        var specs: List<WebConfig.FileChooser.Spec>? = null
        // mask0 stays -1 until specs is read and then becomes -2. An explicit JSON null also sets
        // it, so null is passed to the constructor instead of the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    specs = specsAdapter.fromJson(reader)
                    mask0 = -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            WebConfig.FileChooser(
                specs = specs
            )
        } else {
            // With no specs key, the no-argument constructor supplies the default.
            WebConfig.FileChooser()
        }
    }

    override fun toJson(writer: JsonWriter, value: WebConfig.FileChooser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("specs")
        specsAdapter.toJson(writer, value.specs)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WebConfig.FileChooser)"
}
