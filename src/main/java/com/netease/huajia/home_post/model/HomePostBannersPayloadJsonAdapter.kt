/*
 * Reads and writes HomePostBannersPayload JSON with Moshi. It matches keys against a fixed options
 * table, uses a delegate adapter for each field, and skips unknown keys. A banners key that is
 * missing or explicitly null fails parsing. A missing or null rotation_time becomes null.
 */
package com.netease.huajia.home_post.model

import com.netease.huajia.core.model.banner.Banner
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomePostBannersPayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<HomePostBannersPayload>() {
    /**
     * The order here sets the indexes that selectName returns: 0 for banners, 1 for rotation_time.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("banners",
            "rotation_time")

    private val bannersAdapter: JsonAdapter<List<Banner>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Banner::class.java), emptySet(), "banners")

    /**
     * Uses the boxed Long type so a JSON null can be read as a null value.
     */
    private val loopIntervalTimeSecondsAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "loopIntervalTimeSeconds")

    override fun toString(): String = StringBuilder(44)
            .append("GeneratedJsonAdapter(")
            .append("HomePostBannersPayload")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): HomePostBannersPayload {
        reader.beginObject()
        var banners: List<Banner>? = null
        var loopIntervalTimeSeconds: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here; an absent key is caught after the loop.
                0 -> banners = bannersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("banners", "banners", reader)
                // A null value or a missing key both leave this null, which the model allows.
                1 -> loopIntervalTimeSeconds = loopIntervalTimeSecondsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The object must be fully consumed before construction; a missing banners key throws
        // here.
        return HomePostBannersPayload(
                banners = banners ?: throw Util.missingProperty("banners", "banners", reader),
                loopIntervalTimeSeconds = loopIntervalTimeSeconds
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomePostBannersPayload?) {
        if (value_ == null) {
            // This adapter does not accept a null payload; a nullSafe wrapper is required for
            // that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("banners")
        bannersAdapter.toJson(writer, value_.banners)
        writer.name("rotation_time")
        loopIntervalTimeSecondsAdapter.toJson(writer, value_.loopIntervalTimeSeconds)
        writer.endObject()
    }
}
