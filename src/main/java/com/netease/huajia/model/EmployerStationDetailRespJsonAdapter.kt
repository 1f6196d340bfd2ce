/*
 * Converts EmployerStationDetailResp to and from a JSON object with the keys project, plans and
 * artist_type_list. fromJson reads the keys in any order and delegates each value to an adapter
 * that Moshi supplies for that type. Every field is required: a JSON null throws inside the loop,
 * and a key that never appears throws when the response is built. toJson writes the three keys in
 * a fixed order and throws on a null value.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmployerStationDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmployerStationDetailResp>() {

    /**
     * The JSON key artist_type_list corresponds to the Kotlin property artistTypeList; the error
     * helpers below receive both names so their messages can show each one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("project", "plans", "artist_type_list")

    private val projectAdapter: JsonAdapter<EmployerStationProject> = moshi.adapter(EmployerStationProject::class.java, emptySet(), "project")

    private val plansAdapter: JsonAdapter<List<Plan>> = moshi.adapter(Types.newParameterizedType(List::class.java, Plan::class.java), emptySet(), "plans")

    private val artistTypeListAdapter: JsonAdapter<List<ArtistTagInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistTagInfo::class.java), emptySet(), "artistTypeList")

    override fun fromJson(reader: JsonReader): EmployerStationDetailResp {
        reader.beginObject()
        var project: EmployerStationProject? = null
        var plans: List<Plan>? = null
        var artistTypeList: List<ArtistTagInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The project value is parsed by Moshi's EmployerStationProject adapter, and a
                    // literal null is rejected at once, naming the key.
                    project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project", "project", reader)
                }

                1 -> {
                    plans = plansAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plans", "plans", reader)
                }

                2 -> {
                    artistTypeList = artistTypeListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistTypeList", "artist_type_list", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted for either list; for example, {"project":{...},"plans":[]}
        // still throws missingProperty, because artist_type_list never appeared.
        return EmployerStationDetailResp(
            project = project ?: throw Util.missingProperty("project", "project", reader),
            plans = plans ?: throw Util.missingProperty("plans", "plans", reader),
            artistTypeList = artistTypeList ?: throw Util.missingProperty("artistTypeList", "artist_type_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EmployerStationDetailResp?) {
        if (value == null) {
            // A null value cannot be written by this adapter; callers that may pass null must use
            // the nullSafe() wrapper, as the message states.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project")
        projectAdapter.toJson(writer, value.project)
        writer.name("plans")
        plansAdapter.toJson(writer, value.plans)
        writer.name("artist_type_list")
        artistTypeListAdapter.toJson(writer, value.artistTypeList)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 47) {
        append("GeneratedJsonAdapter(").append("EmployerStationDetailResp").append(')')
    }
}
