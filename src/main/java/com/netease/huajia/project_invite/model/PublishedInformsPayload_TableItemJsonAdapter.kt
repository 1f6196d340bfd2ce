/*
 * Maps one table entry, a title and its list of content entries, to TableItem and back. Both keys
 * are required and non-null, each content entry is decoded through Moshi's adapter for
 * ContentItem, and unrecognized keys are dropped on read.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublishedInformsPayload_TableItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedInformsPayload.TableItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "content_list"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "title"
    )
    /**
     * Non-null list type: an explicit null fails in fromJson, but an empty array is accepted and
     * gives an empty list.
     */
    private val contentListAdapter = moshi.adapter<List<PublishedInformsPayload.ContentItem>>(
        Types.newParameterizedType(List::class.java, PublishedInformsPayload.ContentItem::class.java),
        emptySet(),
        "contentList"
    )

    /**
     * Example: {"title":"A","content_list":[{"content":"x"}]} gives TableItem("A",
     * [ContentItem("x")]); {"title":"A"} throws missingProperty for contentList after the object
     * closes.
     */
    override fun fromJson(reader: JsonReader): PublishedInformsPayload.TableItem {
        var title: String? = null
        var contentList: List<PublishedInformsPayload.ContentItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> contentList = contentListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentList", "content_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PublishedInformsPayload.TableItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            contentList = contentList ?: throw Util.missingProperty("contentList", "content_list", reader),
        )
    }

    /**
     * Output always lists title before content_list, whatever order the input used.
     */
    override fun toJson(writer: JsonWriter, value: PublishedInformsPayload.TableItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content_list")
        contentListAdapter.toJson(writer, value.contentList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublishedInformsPayload.TableItem)"
}
