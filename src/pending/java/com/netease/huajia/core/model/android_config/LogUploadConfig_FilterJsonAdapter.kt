/*
 * Converts LogUploadConfig.Filter to and from a compact JSON object with the keys u, l, s and c.
 * These map to idRaw, apiUrlRaw, salt and lifeSpanConfig. fromJson requires u and l as non-null
 * strings and lets s and c be absent or null. toJson writes all four keys in that order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LogUploadConfig_FilterJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LogUploadConfig.Filter>() {
    /**
     * Order matters: selectName returns 0 for u, 1 for l, 2 for s and 3 for c, matching the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("u", "l", "s", "c")

    /**
     * This single String adapter serves both the u and l fields, since both are plain non-null
     * strings.
     */
    private val idRawAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "idRaw")

    private val saltAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "salt")

    private val lifeSpanConfigAdapter: JsonAdapter<LifeSpanConfig> = moshi.adapter(LifeSpanConfig::class.java,
        emptySet(), "lifeSpanConfig")

    public override fun fromJson(reader: JsonReader): LogUploadConfig.Filter {
        reader.beginObject()
        var idRaw: String? = null
        var apiUrlRaw: String? = null
        var salt: String? = null
        var lifeSpanConfig: LifeSpanConfig? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idRaw = this.idRawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idRaw",
                "u", reader)
                // The l value goes through the same String adapter as u, and a JSON null fails
                // with the name apiUrlRaw.
                1 -> apiUrlRaw = this.idRawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiUrlRaw",
                "l", reader)
                // Salt and lifeSpanConfig accept JSON null or absence, and each is then left null.
                2 -> salt = this.saltAdapter.fromJson(reader)
                3 -> lifeSpanConfig = this.lifeSpanConfigAdapter.fromJson(reader)
                -1 -> {
                    // Keys other than the four listed are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If u or l never appeared, the missing-property error names the Kotlin property and its
        // one-letter JSON key.
        return LogUploadConfig.Filter(
            idRaw = idRaw ?: throw Util.missingProperty("idRaw", "u", reader),
            apiUrlRaw = apiUrlRaw ?: throw Util.missingProperty("apiUrlRaw", "l", reader),
            salt = salt,
            lifeSpanConfig = lifeSpanConfig
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LogUploadConfig.Filter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("u")
        this.idRawAdapter.toJson(writer, value_.idRaw)
        writer.name("l")
        // Writing l reuses the same String adapter as u, mirroring how fromJson reads it.
        this.idRawAdapter.toJson(writer, value_.apiUrlRaw)
        writer.name("s")
        this.saltAdapter.toJson(writer, value_.salt)
        writer.name("c")
        this.lifeSpanConfigAdapter.toJson(writer, value_.lifeSpanConfig)
        writer.endObject()
    }

    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("LogUploadConfig.Filter").append(')')
    }
}
