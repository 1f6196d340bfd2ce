/*
 * Converts between ChatApiRequestConfig.NotPagingConfig and JSON, where "request_interval_time" is
 * required and "manual_refresh_interval_time" may be omitted so the Kotlin default applies.
 * fromJson records in a bit mask whether the optional key arrived. If it did, the plain
 * constructor is called; if not, a reflective defaults constructor receives the mask so the
 * default is filled in.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatApiRequestConfig_NotPagingConfigJsonAdapter(moshi: Moshi) : 
        JsonAdapter<ChatApiRequestConfig.NotPagingConfig>() {
    /**
     * Volatile so a constructor found on one thread is visible to others; if two threads race,
     * each may look it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<ChatApiRequestConfig.NotPagingConfig>? = null

    private val options: JsonReader.Options = 
            JsonReader.Options.of("request_interval_time", "manual_refresh_interval_time")

    /**
     * Uses the primitive long type, so both keys are read as numbers; one adapter serves both
     * keys.
     */
    private val longAdapter: JsonAdapter<Long> = 
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "intervalTimeMillis")

    override fun fromJson(reader: JsonReader): ChatApiRequestConfig.NotPagingConfig {
        reader.beginObject()
        var intervalTimeMillis: Long? = null
        // This is a placeholder only: while its mask bit stays set, the defaults constructor
        // ignores this value.
        var manualRefreshIntervalTime: Long? = 0L
        // All bits set means every defaultable parameter is still unset; bit 1 (value 2) stands
        // for manualRefreshIntervalTime.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    intervalTimeMillis = longAdapter.fromJson(reader)
                    if (intervalTimeMillis == null) {
                        throw Util.unexpectedNull("intervalTimeMillis", "request_interval_time", reader)
                    }
                }
                1 -> {
                    manualRefreshIntervalTime = longAdapter.fromJson(reader)
                    if (manualRefreshIntervalTime == null) {
                        throw Util.unexpectedNull("manualRefreshIntervalTime", "manual_refresh_interval_time", reader)
                    }
                    // Clears bit 1: -1 with 2 removed gives 0xfffffffd, which is -3, marking the
                    // optional value as supplied.
                    mask = 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"request_interval_time": 500, "manual_refresh_interval_time": 20} leaves
        // mask at -3, so the plain constructor builds (500, 20). On either path, a missing
        // request_interval_time throws missingProperty.
        if (mask == 0xfffffffd.toInt()) {
            return ChatApiRequestConfig.NotPagingConfig(intervalTimeMillis =
                intervalTimeMillis ?: throw Util.missingProperty("intervalTimeMillis", "request_interval_time", reader),
                manualRefreshIntervalTime = manualRefreshIntervalTime as Long)
        }
        // Optional fields were absent: go through the synthetic defaults constructor, cached after first lookup
        val localConstructor: Constructor<ChatApiRequestConfig.NotPagingConfig> = this.constructorRef
            ?: ChatApiRequestConfig.NotPagingConfig::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the constructor-marker parameter; for example,
        // {"request_interval_time": 500} keeps mask at -1 and yields intervalTimeMillis 500 with
        // manualRefreshIntervalTime 0 from the default.
        return localConstructor.newInstance(
            intervalTimeMillis ?: throw Util.missingProperty("intervalTimeMillis", "request_interval_time", reader),
            manualRefreshIntervalTime,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatApiRequestConfig.NotPagingConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request_interval_time")
        longAdapter.toJson(writer, value_.intervalTimeMillis)
        writer.name("manual_refresh_interval_time")
        longAdapter.toJson(writer, value_.manualRefreshIntervalTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatApiRequestConfig.NotPagingConfig)"
}
