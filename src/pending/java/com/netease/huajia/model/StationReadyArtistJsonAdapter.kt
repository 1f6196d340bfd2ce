/*
 * Converts StationReadyArtist to and from a JSON object whose artist_* and has_* keys map onto
 * differently named properties, and nests the artist's detail through an adapter resolved from
 * Moshi. Only detail is required. Price, expected days and the two flags fall back to the model's
 * own defaults when their keys are absent. fromJson achieves this by constructing the object first
 * and then copying in whatever values were parsed.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class StationReadyArtistJsonAdapter(moshi: Moshi) : JsonAdapter<StationReadyArtist>() {
    /**
     * fromJson's when branches 0 to 5 match against the index order of these keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_price", "artist_desc",
            "artist_expect_day", "has_invite", "has_choice", "detail")

    /**
     * intAdapter is shared by price and expectDays, and booleanAdapter below by both flags.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            kotlin.collections.emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, kotlin.collections.emptySet(), "applyDesc")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            kotlin.collections.emptySet(), "isInvited")

    private val stationReadyArtistDetailAdapter: JsonAdapter<StationReadyArtistDetail> =
            moshi.adapter(StationReadyArtistDetail::class.java, kotlin.collections.emptySet(),
                    "detail")

    override fun toString(): String = "GeneratedJsonAdapter(StationReadyArtist)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): StationReadyArtist {
        reader.beginObject()
        var price: Int? = null
        var applyDesc: String? = null
        var expectDays: Int? = null
        var isInvited: Boolean? = null
        var isChoice: Boolean? = null
        // A local that is still null after the loop means its key never appeared, which later
        // selects the constructor default.
        var detail: StationReadyArtistDetail? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present but null is an error even though an absent key is allowed:
                // {"artist_price":null} throws, while omitting artist_price yields the default.
                0 -> price = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null " +
                        "value 'price' was null at ${reader.path}")

                // applyDesc alone accepts both null and absence and is passed through as null.
                1 -> applyDesc = nullableStringAdapter.fromJson(reader)
                2 -> expectDays = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null " +
                        "value 'expectDays' was null at ${reader.path}")

                3 -> isInvited = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isInvited' was null at ${reader.path}")

                4 -> isChoice = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'isChoice' was null at ${reader.path}")

                5 -> detail = stationReadyArtistDetailAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'detail' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Only applyDesc and detail go to the constructor, so every other property takes its
        // declared default; the copy then overrides just the parsed ones. For example, has_invite
        // true with no artist_price gives isInvited true and the constructor's default price.
        val result = StationReadyArtist(
                applyDesc = applyDesc,
                detail = detail ?: throw JsonDataException(
                        "Required property 'detail' missing at ${reader.path}"))
        return result.copy(
                        price=price ?: result.price,
                        expectDays=expectDays ?: result.expectDays,
                        isInvited=isInvited ?: result.isInvited,
                        isChoice=isChoice ?: result.isChoice
                )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: StationReadyArtist?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("artist_price")
        // All six keys are always written, so defaults filled in while reading appear explicitly
        // in the output.
        intAdapter.toJson(writer, value.price)
        writer.name("artist_desc")
        nullableStringAdapter.toJson(writer, value.applyDesc)
        writer.name("artist_expect_day")
        intAdapter.toJson(writer, value.expectDays)
        writer.name("has_invite")
        booleanAdapter.toJson(writer, value.isInvited)
        writer.name("has_choice")
        booleanAdapter.toJson(writer, value.isChoice)
        writer.name("detail")
        stationReadyArtistDetailAdapter.toJson(writer, value.detail)
        writer.endObject()
    }
}
