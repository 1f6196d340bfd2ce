/*
 * Maps AntomPayConfig to and from a JSON object with the keys check_status_max_attempts and
 * check_status_delay_ms. fromJson reads those keys in any order into a nullable Int and a nullable
 * Long and skips unknown keys. It then calls the constructor directly, so an absent key yields
 * null rather than any default. toJson writes both keys in the same order and passes nulls through
 * to the adapters.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AntomPayConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AntomPayConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("check_status_max_attempts",
        "check_status_delay_ms")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "checkStatusMaxAttemptsRaw")

    /**
     * Long::class.javaObjectType asks for the boxed Long, so the adapter's type is Long? and can
     * carry the null that the Raw property allows.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "checkStatusDelayMsRaw")

    public override fun fromJson(reader: JsonReader): AntomPayConfig {
        var checkStatusMaxAttemptsRaw: Int? = null
        var checkStatusDelayMsRaw: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> checkStatusMaxAttemptsRaw = this.nullableIntAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, since each branch simply reassigns
                // its local.
                1 -> checkStatusDelayMsRaw = this.nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AntomPayConfig(
            checkStatusMaxAttemptsRaw = checkStatusMaxAttemptsRaw,
            checkStatusDelayMsRaw = checkStatusDelayMsRaw,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AntomPayConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("check_status_max_attempts")
        this.nullableIntAdapter.toJson(writer, value_.checkStatusMaxAttemptsRaw)
        writer.name("check_status_delay_ms")
        this.nullableLongAdapter.toJson(writer, value_.checkStatusDelayMsRaw)
        writer.endObject()
    }

    /**
     * 36 is the result's exact length: 21 prefix characters, 14 for AntomPayConfig and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AntomPayConfig").append(')')
    }
}
