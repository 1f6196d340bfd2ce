/*
 * Converts between CharacterCardConfig and a JSON object with the keys "polling_interval_time" and
 * "polling_times_max", both read and written through one nullable Long adapter. fromJson accepts
 * the keys in any order, ignores unknown keys and leaves absent ones null. toJson writes both keys
 * in that fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CharacterCardConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardConfig>() {
    private val options: JsonReader.Options = 
            JsonReader.Options.of("polling_interval_time", "polling_times_max")

    /**
     * Uses the boxed Long type so a JSON null decodes to a Kotlin null instead of failing, which
     * matches the nullable properties.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "pollingIntervalTsRaw")

    override fun fromJson(reader: JsonReader): CharacterCardConfig {
        reader.beginObject()
        var pollingIntervalTsRaw: Long? = null
        var pollingTimesMaxRaw: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pollingIntervalTsRaw = longAdapter.fromJson(reader)
                1 -> pollingTimesMaxRaw = longAdapter.fromJson(reader) 
                -1 -> { 
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either property may be null here; for example, {"polling_times_max": 5} yields
        // pollingIntervalTsRaw = null and pollingTimesMaxRaw = 5.
        return CharacterCardConfig(
            pollingIntervalTsRaw = pollingIntervalTsRaw,
            pollingTimesMaxRaw = pollingTimesMaxRaw,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CharacterCardConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("polling_interval_time")
        longAdapter.toJson(writer, value_.pollingIntervalTsRaw)
        writer.name("polling_times_max")
        longAdapter.toJson(writer, value_.pollingTimesMaxRaw)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CharacterCardConfig)"
}
