/*
 * Converts BuyerNotHandleGuideQuestion to and from a JSON object with Moshi, and treats both
 * fields as required. fromJson scans the keys once and reads link into action and title into title
 * through one shared String adapter. An explicit JSON null throws as soon as its key is read. A
 * key that never appears throws only after the object closes. toJson always writes link, then
 * title.
 */
package com.netease.huajia.core.model.help_center

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BuyerNotHandleGuideQuestionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerNotHandleGuideQuestion>() {

    /**
     * Index 0 is link and index 1 is title, which is the order the when branches below rely on.
     */
    private val options = JsonReader.Options.of(
        "link",
        "title",
    )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "action")

    override fun fromJson(reader: JsonReader): BuyerNotHandleGuideQuestion {
        var action: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // The error names both the Kotlin property and the JSON key, here action and link,
                // so a bad payload can be traced.
                0 -> action = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("action", "link", reader)

                1 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )

                -1 -> {
                    reader.skipName()
                    // Unknown keys are dropped whole, so extra server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing-key checks run after endObject, so with {"title":"x"} the whole object is
        // consumed before missingProperty fires for action.
        return BuyerNotHandleGuideQuestion(
            action = action ?: throw Util.missingProperty("action", "link", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: BuyerNotHandleGuideQuestion?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        this.stringAdapter.toJson(writer, value.action)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${BuyerNotHandleGuideQuestion::class.java.simpleName})"
    }


}
