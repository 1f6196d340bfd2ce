/*
 * Converts StationArtist to and from a JSON object through Moshi. fromJson matches each name
 * against options, hands the value to a per-type adapter, and records in a bitmask which defaulted
 * properties were actually present. If all of them were present it calls the primary constructor.
 * Otherwise it calls a reflectively found defaults constructor, which is cached in constructorRef
 * for later calls. toJson writes all ten properties in a fixed order, using the same names that
 * options recognises, so written output can be read back.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StationArtistJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StationArtist>() {
    /**
     * The position of each name is the number matched in fromJson's when branches, from 0 to 9.
     * Reordering this list without renumbering those branches would send values to the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "artistTypeId", "artistTagType", "project_id", "artist_price", "artist_desc",
            "artist_expect_day", "has_invite", "has_choice", "detail")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    /**
     * This adapter is shared by artistTypeId and artistTagType. The boxed Int type lets a JSON
     * null come through as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "artistTypeId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "projectId")

    /**
     * This adapter is shared by priceCny and expectDays. An explicit JSON null for either one
     * throws unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "priceCny")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "applyDesc")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isInvited")

    private val detailAdapter: JsonAdapter<StationArtistDetail> =
            moshi.adapter(StationArtistDetail::class.java, emptySet(), "detail")

    /**
     * The constructor is looked up once and then reused. If two threads race here, each performs
     * the same lookup and stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<StationArtist>? = null

    override fun fromJson(reader: JsonReader): StationArtist {
        var id: Long? = null
        var artistTypeId: Int? = null
        var artistTagType: Int? = null
        var projectId: String? = null
        var priceCny: Int = 0
        var applyDesc: String? = null
        var expectDays: Int = 0
        var isInvited: Boolean = false
        var isChoice: Boolean = false
        var detail: StationArtistDetail? = null
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> {
                    artistTypeId = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 1 (value 2) marks artistTypeId as present, even when its value
                    // is null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    artistTagType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> projectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
                        "project_id", reader)
                4 -> {
                    priceCny = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCny",
                            "artist_price", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                // applyDesc has no default and therefore no mask bit; if the field is absent it
                // stays null.
                5 -> applyDesc = nullableStringAdapter.fromJson(reader)
                6 -> {
                    expectDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectDays",
                            "artist_expect_day", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    isInvited = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isInvited", "has_invite", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    isChoice = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isChoice", "has_choice", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> detail = detailAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("detail", "detail", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe29 is -1 with bits 1, 2, 4, 6, 7 and 8 cleared (2+4+16+64+128+256 = 470). For
        // example, JSON without artist_price leaves bit 4 set, so the mask is 0xfffffe39 and
        // parsing takes the defaults path.
        if (mask0 == 0xfffffe29.toInt()) {
            // Every defaulted property was read, so the primary constructor suffices
            return StationArtist(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    artistTypeId = artistTypeId,
                    artistTagType = artistTagType,
                    projectId = projectId ?: throw Util.missingProperty("projectId", "project_id",
                            reader),
                    priceCny = priceCny,
                    applyDesc = applyDesc,
                    expectDays = expectDays,
                    isInvited = isInvited,
                    isChoice = isChoice,
                    detail = detail ?: throw Util.missingProperty("detail", "detail", reader)
            )
        }
        // Otherwise go through the synthetic defaults constructor with the mask
        val localConstructor: Constructor<StationArtist> = this.constructorRef
                ?: StationArtist::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        StationArtistDetail::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Each bit still set in mask0 tells the synthetic constructor to use the declared default
        // for that parameter, and the trailing null fills the marker slot. id, projectId and
        // detail throw missingProperty on either path.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                artistTypeId,
                artistTagType,
                projectId ?: throw Util.missingProperty("projectId", "project_id", reader),
                priceCny,
                applyDesc,
                expectDays,
                isInvited,
                isChoice,
                detail ?: throw Util.missingProperty("detail", "detail", reader),
                mask0,
                null
        )
    }

    /**
     * A null value throws here. Nullable values have to go through nullSafe(), as the message
     * says.
     */
    override fun toJson(writer: JsonWriter, value_: StationArtist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, including artistTypeId, artistTagType and applyDesc when they
        // are null, which are passed to the nullable adapters.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("artistTypeId")
        nullableIntAdapter.toJson(writer, value_.artistTypeId)
        writer.name("artistTagType")
        nullableIntAdapter.toJson(writer, value_.artistTagType)
        writer.name("project_id")
        stringAdapter.toJson(writer, value_.projectId)
        writer.name("artist_price")
        intAdapter.toJson(writer, value_.priceCny)
        writer.name("artist_desc")
        nullableStringAdapter.toJson(writer, value_.applyDesc)
        writer.name("artist_expect_day")
        intAdapter.toJson(writer, value_.expectDays)
        writer.name("has_invite")
        booleanAdapter.toJson(writer, value_.isInvited)
        writer.name("has_choice")
        booleanAdapter.toJson(writer, value_.isChoice)
        writer.name("detail")
        detailAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 35 fits "GeneratedJsonAdapter(StationArtist)" exactly.
        return StringBuilder(35)
                .append("GeneratedJsonAdapter(").append("StationArtist")
                .append(')')
                .toString()
    }
}
