/*
 * Converts AppliedInfoPayload to and from JSON with Moshi, mapping the keys price,
 * artist_work_show, expect_day and desc onto its four properties. fromJson matches each key by
 * index, hands the value to a child adapter, then builds the object either by a direct constructor
 * call or through the reflective default-arguments constructor, depending on whether desc
 * appeared. toJson writes the same four keys in a fixed order. Child adapters are resolved once
 * from the Moshi instance when the adapter is built.
 */
package com.netease.huajia.applied_projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppliedInfoPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppliedInfoPayload>() {
    /**
     * Order matters: selectName returns the position in this list, and the when branches in
     * fromJson rely on it (0 is price, 3 is desc).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "artist_work_show",
            "expect_day", "desc")

    /**
     * Shared String adapter, also used for expect_day in both directions.
     */
    private val expectPriceCnyAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "expectPriceCny")

    private val artworksAdapter: JsonAdapter<List<ArtworkForAppliedInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ArtworkForAppliedInfo::class.java), emptySet(), "artworks")

    private val noteAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "note")

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AppliedInfoPayload").append(')')
    }

    /**
     * Default-arguments constructor, looked up on first use and cached; two threads racing on
     * first use at worst repeat the lookup.
     */
    @Volatile
    private var constructor: Constructor<AppliedInfoPayload>? = null

    public override fun fromJson(reader: JsonReader): AppliedInfoPayload {
        var expectPriceCny: String? = null
        var artworks: List<ArtworkForAppliedInfo>? = null
        var expectedDayNum: String? = null
        var note: String? = null
        // Bit 3 (0x8) stands for note, the only parameter with a default; a set bit tells the
        // constructor to apply the default, so -1 starts with every default requested.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails at once, while a missing key is only caught
                // after endObject; a repeated key overwrites the earlier value.
                0 -> expectPriceCny = expectPriceCnyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("expectPriceCny", "price", reader)

                1 -> artworks = artworksAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("artworks", "artist_work_show", reader)

                2 -> expectedDayNum = expectPriceCnyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("expectedDayNum", "expect_day", reader)

                3 -> {
                    note = noteAdapter.fromJson(reader)
                    // Clear the default-value bit: "desc" was present in the JSON
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: if desc is present, even as null, the mask is 0xfffffff7 and note is passed as
        // read; if desc is absent, the mask stays -1 and the reflective path lets the default null
        // apply.
        if (mask0 == 0xfffffff7.toInt()) {
            return AppliedInfoPayload(
                expectPriceCny = expectPriceCny ?: throw Util.missingProperty("expectPriceCny",
                        "price", reader),
                artworks = artworks ?: throw Util.missingProperty("artworks",
                        "artist_work_show", reader),
                expectedDayNum = expectedDayNum ?: throw Util.missingProperty("expectedDayNum",
                        "expect_day", reader),
                note = note
            )
        } else {
            // Kotlin's default-arguments constructor takes the four values, then the mask, then a
            // marker argument passed as null.
            return (this.constructor ?:
            AppliedInfoPayload::class.java.getDeclaredConstructor(kotlin.String::class.java,
                    kotlin.collections.List::class.java, kotlin.String::class.java,
                    kotlin.String::class.java, kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructor = it }).newInstance(
                expectPriceCny ?: throw Util.missingProperty("expectPriceCny", "price", reader),
                artworks ?: throw Util.missingProperty("artworks", "artist_work_show", reader),
                expectedDayNum ?: throw Util.missingProperty("expectedDayNum", "expect_day",
                        reader),
                note,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: AppliedInfoPayload?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        expectPriceCnyAdapter.toJson(writer, value_.expectPriceCny)
        writer.name("artist_work_show")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.name("expect_day")
        expectPriceCnyAdapter.toJson(writer, value_.expectedDayNum)
        // Every key is always written; a null note becomes a JSON null, which the writer drops
        // together with its name unless serializeNulls is on.
        writer.name("desc")
        noteAdapter.toJson(writer, value_.note)
        writer.endObject()
    }
}
