/*
 * Converts VersionConfig to and from JSON with Moshi, treating the object as one required
 * "android" field whose value goes through the UpgradeConfig adapter taken from the Moshi
 * instance. Reading walks every name, skips unknown ones, and fails if "android" is null or
 * absent; writing emits only that one field.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VersionConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VersionConfig>() {
    /**
     * selectName returns 0 for "android" and -1 for any other name, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    private val upgradeInfoRawAdapter: JsonAdapter<UpgradeConfig> =
            moshi.adapter(UpgradeConfig::class.java, emptySet(), "upgradeInfoRaw")

    public override fun fromJson(reader: JsonReader): VersionConfig {
        var upgradeInfoRaw: UpgradeConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "android" appears twice, the later value replaces the earlier one.
                0 -> upgradeInfoRaw = upgradeInfoRawAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("upgradeInfoRaw", "android", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key is reported only after the whole object has been consumed.
        return VersionConfig(
                upgradeInfoRaw = upgradeInfoRaw ?: throw Util.missingProperty("upgradeInfoRaw",
                "android", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: VersionConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        upgradeInfoRawAdapter.toJson(writer, value_.upgradeInfoRaw)
        writer.endObject()
    }

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("VersionConfig").append(')')
    }
}
