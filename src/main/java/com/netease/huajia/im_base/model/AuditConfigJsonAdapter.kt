/*
 * Converts AuditConfig to and from a JSON object whose only key, "result_msg", holds a list of
 * AuditTip, and hands that list to an adapter looked up from the given Moshi. Reading walks the
 * names, skips unknown keys and builds the config only after the object closes, while writing
 * always emits that one key.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AuditConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuditConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result_msg")

    private val auditTipsAdapter: JsonAdapter<List<AuditTip>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AuditTip::class.java), emptySet(), "auditTips")

    override fun fromJson(reader: JsonReader): AuditConfig {
        var auditTips: List<AuditTip>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is the position of "result_msg" in options, so a JSON null there throws
                // at once, and a repeated key keeps the last list.
                0 -> auditTips = auditTipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auditTips", "result_msg", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs only after endObject, so an object that lacks "result_msg" fails here.
        return AuditConfig(
            auditTips = auditTips ?: throw Util.missingProperty("auditTips", "result_msg", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AuditConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_msg")
        auditTipsAdapter.toJson(writer, value.auditTips)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AuditConfig"})"
}
