/*
 * Reads and writes StationReadyArtistDetail as a JSON object with the snake_case keys listed in
 * options, handing each value to an adapter obtained from the shared Moshi instance. fromJson
 * gathers the fields into nullable locals while it scans the object. It builds the model only
 * after endObject, so checks for required fields run once the whole object has been consumed.
 * toJson emits the same seven keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class StationReadyArtistDetailJsonAdapter(moshi: Moshi) :
        JsonAdapter<StationReadyArtistDetail>() {
    /**
     * selectName returns a key's position in this list, so the indices 0 to 6 in fromJson's when
     * branches depend on this exact order; reordering or inserting a key here shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "accid",
            "show_works", "detailed_show_works", "show_tags")

    /**
     * One non-nullable String adapter serves uid, name, avatar and accid, so fromJson pairs each
     * of those reads with its own null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "uid")

    /**
     * Both work lists use nullable adapters, so show_works and detailed_show_works may be absent
     * or JSON null and then stay null in the model.
     */
    private val nullableListOfStationArtistShowWorkAdapter:
            JsonAdapter<List<StationArtistShowWork>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    StationArtistShowWork::class.java), kotlin.collections.emptySet(), "showWorks")

    private val nullableListOfWorkAdapter: JsonAdapter<List<Work>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Work::class.java),
                    kotlin.collections.emptySet(), "detailShowWorks")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    kotlin.collections.emptySet(), "showTags")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): StationReadyArtistDetail {
        reader.beginObject()
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var accid: String? = null
        var showWorks: List<StationArtistShowWork>? = null
        var detailShowWorks: List<Work>? = null
        var showTags: List<String>? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value, so the
        // last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key (selectName gives -1) has both its name and its value
                    // consumed, so extra fields in the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with JSON null is rejected here with the current path; a key
                    // that is absent is only caught after the loop.
                    uid = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                }
                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'avatar' was null at ${reader.path}")
                }
                3 -> {
                    accid = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'accid' was null at ${reader.path}")
                }
                4 -> showWorks = nullableListOfStationArtistShowWorkAdapter.fromJson(reader)
                5 -> detailShowWorks = nullableListOfWorkAdapter.fromJson(reader)
                6 -> {
                    showTags = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'showTags' was null at ${reader.path}")
                }
            }
        }
        reader.endObject()
        // Missing required keys are detected only here, in argument order; for example
        // {"uid":"a","name":"b"} fails on avatar, even though accid and show_tags are missing too.
        return StationReadyArtistDetail(
                uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                avatar = avatar ?: throw JsonDataException("Required property 'avatar' missing at ${reader.path}"),
                accid = accid ?: throw JsonDataException("Required property 'accid' missing at ${reader.path}"),
                showWorks = showWorks,
                detailShowWorks = detailShowWorks,
                showTags = showTags ?: throw JsonDataException("Required property 'showTags' missing at ${reader.path}"))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: StationReadyArtistDetail?) {
        // A null model is refused instead of being written as JSON null, so nullable values need
        // the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("accid")
        stringAdapter.toJson(writer, value.accid)
        writer.name("show_works")
        // The nullable list adapters may receive null lists here, and that adapter together with
        // the writer decides how a null is emitted.
        nullableListOfStationArtistShowWorkAdapter.toJson(writer, value.showWorks)
        writer.name("detailed_show_works")
        nullableListOfWorkAdapter.toJson(writer, value.detailShowWorks)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value.showTags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StationReadyArtistDetail)"
}
