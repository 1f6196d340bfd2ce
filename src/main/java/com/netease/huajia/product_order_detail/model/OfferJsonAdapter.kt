/*
 * Converts Offer to and from a JSON object with the keys id, price, expected_finish_time,
 * description and version_count. fromJson reads the keys in any order into locals and skips
 * unknown keys. It then requires price and expected_finish_time, and a bitmask recording whether
 * version_count appeared decides which constructor builds the result. toJson writes all five keys
 * in a fixed order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Offer>() {
    /**
     * selectName returns the index of a name in this list, and the when branches in fromJson match
     * those indexes, so reordering or adding names must change both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "price", "expected_finish_time", "description", "version_count"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "priceCents")

    /**
     * Kotlin's default-argument constructor, looked up by reflection on the first call that needs
     * it and kept here so later calls skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<Offer>? = null

    override fun fromJson(reader: JsonReader): Offer {
        var id: String? = null
        var priceCents: Long? = null
        var expectedFinishTimeSec: Long? = null
        var description: String? = null
        var versionCount: String? = null
        // All bits set means every parameter takes its default. Reading version_count clears bit 4
        // (value 16), which is the fifth constructor parameter, so -1 and -17 gives -17.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "priceCents", "price", reader)
                2 -> {
                    expectedFinishTimeSec = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("expectedFinishTimeSec",
                        "expected_finish_time", reader)
                }
                3 -> description = stringAdapter.fromJson(reader)
                4 -> {
                    versionCount = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equals -17 only when version_count appeared, even as JSON null, so every argument
        // is known and the direct constructor is used.
        if (mask0 == -17) {
            return Offer(
                id = id,
                priceCents = priceCents ?: throw Util.missingProperty("priceCents",
                    "price", reader),
                expectedFinishTimeSec = expectedFinishTimeSec ?:
                throw Util.missingProperty("expectedFinishTimeSec", "expected_finish_time",
                    reader),
                description = description,
                versionCount = versionCount)
        } else {
            // Here versionCount should take Offer's default. The parameter types must match the
            // synthetic constructor's signature exactly (five values, the mask and a marker), or
            // the lookup throws.
            val localConstructor = constructorRef ?:
            Offer::class.java.getDeclaredConstructor(String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                also { constructorRef = it }
            // mask0 still has bit 4 set, so the null versionCount is ignored and the default
            // applies. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                id,
                priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                expectedFinishTimeSec ?: throw Util.missingProperty("expectedFinishTimeSec",
                    "expected_finish_time", reader),
                description,
                versionCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Offer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("price")
        longAdapter.toJson(writer, value.priceCents)
        writer.name("expected_finish_time")
        longAdapter.toJson(writer, value.expectedFinishTimeSec)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("version_count")
        stringAdapter.toJson(writer, value.versionCount)
        writer.endObject()
    }

    /**
     * A capacity of 27 is the exact length: 21 characters for the prefix, 5 for Offer and 1 for
     * the bracket.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Offer").append(')')
    }
}
