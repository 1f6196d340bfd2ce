/*
 * Turns JSON into ArtistTagInfo and back, mapping artist_type to type and leaving count optional.
 * While reading, a bit mask records whether count was seen. If it was, the primary constructor is
 * called directly. If it was not, the Kotlin default-argument constructor is found by reflection,
 * cached, and called so that count takes its declared default.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistTagInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistTagInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("artist_type", "desc", "count")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet<Annotation>(), "type"
    )

    private val descAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(), "desc"
    )

    /**
     * Uses the boxed Integer type, so a JSON null decodes to a null count instead of failing as
     * the primitive Int adapter would.
     */
    private val countAdapter: JsonAdapter<Int?>
            = moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet<Annotation>(), "count"
        )

    @Volatile
    private var constructorRef: Constructor<ArtistTagInfo>? = null;

    override fun fromJson(reader: JsonReader): ArtistTagInfo {
        var type: Int? = null
        var desc: String? = null
        var count: Int? = null
        // All bits set means every parameter that has a default uses it; clearing bit 2, which
        // gives -5, marks the third parameter, count, as supplied.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "artist_type",
                    reader
                )
                1 -> desc = descAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "desc", "desc",
                    reader
                )
                2 -> {
                    // An explicit null counts as supplied just as a number does, so "count": null
                    // takes the direct path with count null, while omitting the key takes the
                    // default path.
                    count = countAdapter.fromJson(reader)
                    mask = -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -5) {
            return ArtistTagInfo(
                type ?: throw Util.missingProperty("type", "artist_type", reader),
                desc ?: throw Util.missingProperty("desc", "desc", reader),
                count
            )
        } else {
            val finalType = type ?: throw Util.missingProperty("type", "artist_type", reader)
            val finalDesc = desc ?: throw Util.missingProperty("desc", "desc", reader)
            // In the usual case the reflective lookup runs once per adapter; the volatile field
            // lets other threads see the cached constructor, and a race only repeats the lookup.
            var constructor = constructorRef;
            if (constructor == null) {
                constructor = ArtistTagInfo::class
                    .java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, String::class.java,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                constructorRef = constructor
            }
            // Arguments follow the synthetic signature: the two required values, count, the mask,
            // and null in the marker slot; with mask -1 the constructor ignores the passed count
            // and applies the default.
            return constructor.newInstance(finalType, finalDesc, count, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistTagInfo?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_type")
        typeAdapter.toJson(writer, value.type)
        writer.name("desc")
        descAdapter.toJson(writer, value.desc)
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistTagInfo)"
}
