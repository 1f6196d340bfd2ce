/*
 * Reads and writes EmployerStationArtist as a JSON object with nine fixed keys. fromJson matches
 * each key by its index in options, decodes it with a per-type adapter built once from the Moshi
 * instance, and records in a bit mask which defaulted fields appeared. If all of them appeared,
 * the constructor is called directly; otherwise a reflected constructor that fills in the missing
 * defaults is looked up once, cached and called with the mask. toJson writes the same nine keys in
 * the same order.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.netease.huajia.model.StationArtistDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmployerStationArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmployerStationArtist>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status",
            "project_id", "artist_price", "artist_desc", "artist_expect_day", "has_invite",
            "has_choice", "detail")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "orderStatusValue")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "projectId")

    /**
     * Shared by priceCny and expectDays, just as booleanAdapter serves both flags.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "priceCny")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "applyDesc")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isInvited")

    private val detailAdapter: JsonAdapter<StationArtistDetail> = moshi.adapter(StationArtistDetail::class.java, emptySet(), "detail")

    @Volatile
    private var constructorRef: Constructor<EmployerStationArtist>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EmployerStationArtist)"

    override fun fromJson(reader: JsonReader): EmployerStationArtist {
        var id: Long? = null
        var orderStatusValue: Int? = null
        var projectId: String? = null
        // Defaulted fields start at the class defaults so the direct call can cast them, while id,
        // projectId and detail start null so that a missing key can be detected.
        var priceCny: Int? = 0
        var applyDesc: String? = null
        var expectDays: Int? = 0
        var isInvited: Boolean? = false
        var isChoice: Boolean? = false
        var detail: StationArtistDetail? = null
        // A cleared bit marks a parameter with a default value that was read from the JSON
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
                    // A JSON null for a non-null field throws at once, but a missing key is only
                    // caught after the loop.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    orderStatusValue = nullableIntAdapter.fromJson(reader)
                    // Bit 0x2 stands for constructor parameter 1; the others follow the same rule,
                    // with 0x8 for 3, 0x20 for 5, 0x40 for 6 and 0x80 for 7. A JSON null is
                    // accepted here and still clears the bit, so it overrides the default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    projectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
                        "project_id", reader)
                }
                3 -> {
                    priceCny = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCny",
                        "artist_price", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    // applyDesc has no default in the class, so reading it clears no bit, even
                    // though its value may be null.
                    applyDesc = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    expectDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectDays",
                        "artist_expect_day", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    isInvited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInvited",
                        "has_invite", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    isChoice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isChoice",
                        "has_choice", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    detail = detailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail", reader)
                }
            }
        }
        reader.endObject()

        // Clearing the five bits 2+8+32+64+128 = 234 from -1 gives -235, so this branch runs only
        // when every defaulted key was present.
        if (mask0 == -235) {
            // All parameters with defaults were set, so the constructor is called directly
            return EmployerStationArtist(id ?: throw Util.missingProperty("id", "id", reader),
                    orderStatusValue, projectId ?:
                    throw Util.missingProperty("projectId", "project_id", reader),
                    priceCny as Int,
                    applyDesc, expectDays as Int, isInvited as Boolean, isChoice as Boolean,
                    detail ?: throw Util.missingProperty("detail", "detail", reader)
            )
        }

        // Example: JSON without artist_price leaves bit 0x8 set, making mask0 -227, and this
        // constructor then uses the class default 0 for priceCny. Its signature is the nine fields
        // plus an Int mask and a marker, and the marker is passed as null.
        val localConstructor: Constructor<EmployerStationArtist> = this.constructorRef
                ?: EmployerStationArtist::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, StationArtistDetail::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Required fields are checked on both paths, so a missing id, project_id or detail throws
        // missingProperty either way.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                orderStatusValue,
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

    override fun toJson(writer: JsonWriter, value_: EmployerStationArtist?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("status")
        // Nullable fields go through the nullable adapters, so a null status or artist_desc is
        // handed to the writer as null rather than skipped here.
        nullableIntAdapter.toJson(writer, value_.orderStatusValue)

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
}
