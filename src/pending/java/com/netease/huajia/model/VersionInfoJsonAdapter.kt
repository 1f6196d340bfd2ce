/*
 * Reads and writes a VersionInfo as a JSON object whose single key, "android", holds the upgrade
 * data. The nested value is handed to the UpgradeInfo adapter that Moshi supplies, and every other
 * key is skipped. The android value must be present and non-null; otherwise fromJson throws
 * JsonDataException.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VersionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VersionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    /**
     * Parsing and writing of the nested object are left entirely to whatever adapter Moshi
     * resolves for UpgradeInfo.
     */
    private val upgradeInfoAdapter: JsonAdapter<UpgradeInfo> = moshi.adapter(UpgradeInfo::class.java,
            emptySet(), "upgradeInfo")

    override fun fromJson(reader: JsonReader): VersionInfo {
        var upgradeInfo: UpgradeInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit "android": null fails here instead of producing an empty
                // VersionInfo.
                0 -> upgradeInfo = upgradeInfoAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'upgradeInfo' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // If the object has no android key, for example {"ios":{}}, every name is skipped,
        // upgradeInfo stays null, and construction throws.
        return VersionInfo(
                upgradeInfo = upgradeInfo ?: throw JsonDataException("Required property 'upgradeInfo' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: VersionInfo?) {
        // A null VersionInfo is rejected, and the nullSafe wrapper is needed to write null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("android")
        upgradeInfoAdapter.toJson(writer, value.upgradeInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VersionInfo)"
}
