/*
 * Reads and writes the artist types object, two optional lists of common filter options under
 * sub_types and auth_types, sharing one list adapter. Each key read clears its bit in a mask. When
 * both keys arrived the plain constructor runs; otherwise Kotlin's defaults constructor is found
 * by reflection once, cached, and called with the mask so absent lists take their defaults.
 */
package com.netease.huajia.artist_filter.advanced.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistFilterConfig_ArtistTypesJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistFilterConfig.ArtistTypes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

    private val listOfArtistCommonFilterOptionAdapter: JsonAdapter<List<ArtistCommonFilterOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistCommonFilterOption::class.java), emptySet(), "subTypes")

    @Volatile
    private var constructorRef: Constructor<ArtistFilterConfig.ArtistTypes>? = null

    override fun fromJson(reader: JsonReader): ArtistFilterConfig.ArtistTypes {
        var mutable_subTypes__list: List<ArtistCommonFilterOption>? = null
        var mutable_authTypes__list: List<ArtistCommonFilterOption>? = null
        // Bit 0 tracks sub_types and bit 1 tracks auth_types, and a set bit marks an absent key. A
        // JSON null still clears the bit and is kept as null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
                0 -> {
                    mutable_subTypes__list = listOfArtistCommonFilterOptionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    mutable_authTypes__list = listOfArtistCommonFilterOptionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -4 is 0xfffffffc, with both low bits clear. Example: if only sub_types is present the
        // mask is -2, bit 1 is still set, and the reflective call uses the default for authTypes.
        if (mask0 == -4) {
            // All parameters with defaults are set, invoke the constructor directly
            return ArtistFilterConfig.ArtistTypes(
                mutable_subTypes__list,
                mutable_authTypes__list
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("unchecked_cast")
            val localConstructor: Constructor<ArtistFilterConfig.ArtistTypes> = this.constructorRef ?:
            ArtistFilterConfig.ArtistTypes::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Caching spares later calls the getDeclaredConstructor lookup, and the volatile
                // field makes the stored reference visible across threads.
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter that sets this constructor apart from
            // the plain one.
            return localConstructor.newInstance(
                mutable_subTypes__list,
                mutable_authTypes__list,
                mask0,
                null
            )
        }
    }

    /**
     * Both keys are always handed to the writer, null lists included; whether a null key survives
     * depends on the writer's null serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: ArtistFilterConfig.ArtistTypes?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sub_types")
        listOfArtistCommonFilterOptionAdapter.toJson(writer, value.subTypes)
        writer.name("auth_types")
        listOfArtistCommonFilterOptionAdapter.toJson(writer, value.authTypes)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ArtistFilterConfig.ArtistTypes").append(')')
    }
}
