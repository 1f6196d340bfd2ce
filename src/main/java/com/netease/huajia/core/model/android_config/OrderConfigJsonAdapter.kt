/*
 * Converts OrderConfig to and from a JSON object, and is the one adapter here that must honour a
 * Kotlin default parameter value. fromJson records in a bit mask which defaulted parameters the
 * JSON supplied. It calls the ordinary constructor when all were supplied. When any were not, it
 * calls the synthetic defaults constructor, found by reflection and cached in constructorRef.
 * toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class OrderConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "max_order_work_preview_size_before_finished",
        "max_order_work_preview_size_when_finished",
        "finished_product_order_file_poll_dm",
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "previewableFileSizeLimitBeforeFinishedRaw",
    )

    private val finishedProductOrderFilePollConfigDMAdapter: JsonAdapter<FinishedProductOrderFilePollConfigDM?>
        = moshi.adapter(
        FinishedProductOrderFilePollConfigDM::class.java,
        emptySet(),
        "finishedProductOrderFilePollConfigDM",
    )

    @Volatile
    private var constructorRef: Constructor<OrderConfig>? = null

    override fun fromJson(reader: JsonReader): OrderConfig {
        var previewableFileSizeLimitBeforeFinishedRaw: Long? = null
        var previewableFileSizeLimitWhenFinishedRaw: Long? = null
        var finishedProductOrderFilePollConfigDM: FinishedProductOrderFilePollConfigDM? = null
        // Each bit stands for a constructor parameter by position, and a set bit asks for that
        // parameter's default; starting at -1 sets every bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> previewableFileSizeLimitBeforeFinishedRaw = nullableLongAdapter.fromJson(reader)
                1 -> previewableFileSizeLimitWhenFinishedRaw = nullableLongAdapter.fromJson(reader)
                2 -> {
                    finishedProductOrderFilePollConfigDM = finishedProductOrderFilePollConfigDMAdapter.fromJson(reader)
                    // -5 is every bit except bit 2 (value 4), so this clears the bit for the third
                    // parameter; an explicit JSON null also clears it and counts as supplied.
                    mask = mask and -5
                }
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // Mask -5 means the one defaulted parameter was supplied; if the key was absent the mask
        // stays -1 and the defaults constructor fills it in.
        if (mask == -5) {
            return OrderConfig(
                previewableFileSizeLimitBeforeFinishedRaw = previewableFileSizeLimitBeforeFinishedRaw,
                previewableFileSizeLimitWhenFinishedRaw = previewableFileSizeLimitWhenFinishedRaw,
                finishedProductOrderFilePollConfigDM = finishedProductOrderFilePollConfigDM
            )
        } else {
            // Default values are applied through the synthetic constructor.
            val localConstructor: Constructor<OrderConfig> = this.constructorRef ?: OrderConfig::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    FinishedProductOrderFilePollConfigDM::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }
            // Arguments follow the constructor's declared parameters, then the mask, then null for
            // the marker parameter.
            return localConstructor.newInstance(
                previewableFileSizeLimitBeforeFinishedRaw, previewableFileSizeLimitWhenFinishedRaw, finishedProductOrderFilePollConfigDM, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_order_work_preview_size_before_finished")
        nullableLongAdapter.toJson(writer, value_.previewableFileSizeLimitBeforeFinishedRaw)
        writer.name("max_order_work_preview_size_when_finished")
        nullableLongAdapter.toJson(writer, value_.previewableFileSizeLimitWhenFinishedRaw)
        writer.name("finished_product_order_file_poll_dm")
        finishedProductOrderFilePollConfigDMAdapter.toJson(writer, value_.finishedProductOrderFilePollConfigDM)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("OrderConfig").append(')') }
}
