/*
 * Maps a JSON object to and from RalvoTroDetailPayload.ServiceAssuranceDesc with Moshi. fromJson
 * collects show_title_list, title and content_list into local variables and skips any other key.
 * It builds the object only once the whole JSON object has been read. toJson writes the same three
 * keys in a fixed order. Only show_title_list may be null or absent.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RalvoTroDetailPayload_ServiceAssuranceDescJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroDetailPayload.ServiceAssuranceDesc>() {

    private val options: Options = Options.of("show_title_list", "title", "content_list")

    /**
     * This is a list adapter for List<String>, and a JSON null for show_title_list yields a null
     * list.
     */
    private val showTitleListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titlesForDetailPageShown")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dialogTitle")

    /**
     * Each element of content_list is decoded by the adapter the Moshi instance supplies for
     * Content, so the rules for each element come from that adapter.
     */
    private val contentListAdapter: JsonAdapter<List<RalvoTroDetailPayload.ServiceAssuranceDesc.Content>> = moshi.adapter(Types.newParameterizedType(List::class.java, RalvoTroDetailPayload.ServiceAssuranceDesc.Content::class.java), emptySet(), "contentList")

    override fun toString(): String = "GeneratedJsonAdapter(RalvoTroDetailPayload.ServiceAssuranceDesc)"

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.ServiceAssuranceDesc {
        var showTitleList: List<String>? = null
        var title: String? = null
        var contentList: List<RalvoTroDetailPayload.ServiceAssuranceDesc.Content>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The branch numbers follow the order of the names in options. A repeated key
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> showTitleList = showTitleListAdapter.fromJson(reader)
                1 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("dialogTitle", "title", reader)
                // An explicit null content_list is rejected here, while an empty array [] is
                // accepted as an empty list.
                2 -> contentList = contentListAdapter.fromJson(reader) ?: throw unexpectedNull("contentList", "content_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated left to right, so title is checked before content_list;
        // {"show_title_list":["a"]} reports the missing title first.
        return RalvoTroDetailPayload.ServiceAssuranceDesc(
            showTitleList,
            title ?: throw missingProperty("dialogTitle", "title", reader),
            contentList ?: throw missingProperty("contentList", "content_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroDetailPayload.ServiceAssuranceDesc?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show_title_list")
        showTitleListAdapter.toJson(writer, value_.titlesForDetailPageShown)
        writer.name("title")
        titleAdapter.toJson(writer, value_.dialogTitle)
        writer.name("content_list")
        contentListAdapter.toJson(writer, value_.contentList)
        writer.endObject()
    }
}
