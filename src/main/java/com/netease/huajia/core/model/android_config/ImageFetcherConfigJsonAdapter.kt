/*
 * Converts ImageFetcherConfig to and from a JSON object by matching eight snake_case keys to
 * constructor arguments. Four field adapters are fetched from the Moshi instance once, at
 * construction, and reused. One Boolean adapter serves all four flags, one Float adapter serves
 * both sample rates, and there are Int and nested Timeout adapters. fromJson streams the object
 * into local nullable variables and builds the config once the object closes. toJson writes the
 * same eight keys back in the same order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ImageFetcherConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageFetcherConfig>() {

    /**
     * Key order matters because selectName returns the position of the matched key, so index 0 is
     * "h2" and 7 is "timeout". Adding or reordering a key here means renumbering the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "h2",
        "retry_connection",
        "event_sample_rate",
        "use_call_timeout",
        "optimize_concurrent_requests",
        "prefetch_artworks",
        "non_http_error_sample_rate",
        "timeout"
    )

    /**
     * This adapter is shared by all four Boolean fields, and the label passed here does not limit
     * it to h2.
     */
    private val h2EnabledAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "h2EnabledRaw"
    )

    /**
     * It is also reused for non_http_error_sample_rate.
     */
    private val eventSampleRateAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "eventSampleRateRaw"
    )

    private val prefetchOnArtworksVersionAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "prefetchOnArtworksVersion"
    )

    /**
     * The nested "timeout" object goes to whatever adapter Moshi resolves for
     * ImageFetcherConfig.Timeout.
     */
    private val timeoutsAdapter: JsonAdapter<ImageFetcherConfig.Timeout?> = moshi.adapter(
        ImageFetcherConfig.Timeout::class.java,
        emptySet(),
        "timeouts"
    )

    /**
     * A capacity of 40 is exactly the length of "GeneratedJsonAdapter(ImageFetcherConfig)": 21 +
     * 18 + 1 characters.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ImageFetcherConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageFetcherConfig {
        reader.beginObject()
        // Every field starts as null, so a key absent from the JSON reaches the constructor as
        // null. If a key repeats, the last occurrence wins, because each match just overwrites the
        // variable.
        var h2EnabledRaw: Boolean? = null
        var retryOnConnectionFailureRaw: Boolean? = null
        var eventSampleRateRaw: Float? = null
        var useCallTimeoutRaw: Boolean? = null
        var optimizeConcurrentRequestsRaw: Boolean? = null
        var prefetchOnArtworksVersion: Int? = null
        var nonHttpErrorSampleRate: Float? = null
        var timeouts: ImageFetcherConfig.Timeout? = null
        while (reader.hasNext()) {
            // For example, the key "prefetch_artworks" yields 5 and is read as an Int, while an
            // unknown key yields -1.
            when (reader.selectName(options)) {
                0 -> {
                    h2EnabledRaw = h2EnabledAdapter.fromJson(reader)
                }
                1 -> {
                    retryOnConnectionFailureRaw = h2EnabledAdapter.fromJson(reader)
                }
                2 -> {
                    eventSampleRateRaw = eventSampleRateAdapter.fromJson(reader)
                }
                3 -> {
                    useCallTimeoutRaw = h2EnabledAdapter.fromJson(reader)
                }
                4 -> {
                    optimizeConcurrentRequestsRaw = h2EnabledAdapter.fromJson(reader)
                }
                5 -> {
                    prefetchOnArtworksVersion = prefetchOnArtworksVersionAdapter.fromJson(reader)
                }
                6 -> {
                    nonHttpErrorSampleRate = eventSampleRateAdapter.fromJson(reader)
                }
                7 -> {
                    timeouts = timeoutsAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unknown key has both its name and its value consumed, which keeps the
                    // reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This must follow the loop so the closing brace is consumed before the config is built.
        // Constructor arguments are passed in the same order as options.
        reader.endObject()
        return ImageFetcherConfig(
            h2EnabledRaw,
            retryOnConnectionFailureRaw,
            eventSampleRateRaw,
            useCallTimeoutRaw,
            optimizeConcurrentRequestsRaw,
            prefetchOnArtworksVersion,
            nonHttpErrorSampleRate,
            timeouts,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageFetcherConfig?) {
        // A null config is rejected outright rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are emitted in the same order as options, each followed by its field
        // adapter's output, so fromJson can read the result back.
        writer.beginObject()
        writer.name("h2")
        h2EnabledAdapter.toJson(
            writer,
            value_.h2EnabledRaw
        )
        writer.name("retry_connection")
        h2EnabledAdapter.toJson(
            writer,
            value_.retryOnConnectionFailureRaw
        )
        writer.name("event_sample_rate")
        eventSampleRateAdapter.toJson(
            writer,
            value_.eventSampleRateRaw
        )
        writer.name("use_call_timeout")
        h2EnabledAdapter.toJson(
            writer,
            value_.useCallTimeoutRaw
        )
        writer.name("optimize_concurrent_requests")
        h2EnabledAdapter.toJson(
            writer,
            value_.optimizeConcurrentRequestsRaw
        )
        writer.name("prefetch_artworks")
        prefetchOnArtworksVersionAdapter.toJson(
            writer,
            value_.prefetchOnArtworksVersion
        )
        writer.name("non_http_error_sample_rate")
        eventSampleRateAdapter.toJson(
            writer,
            value_.nonHttpErrorSampleRateRaw
        )
        writer.name("timeout")
        timeoutsAdapter.toJson(
            writer,
            value_.timeouts
        )
        writer.endObject()
    }
}
