/*
 * Converts HelpCenterConfigPayloads to and from a JSON object that holds one menu_list array. The
 * list adapter is built from a parameterized List type, so each element is handled by the adapter
 * Moshi resolves for BuyerNotHandleGuideQuestion. Errors inside an element come from that adapter.
 * fromJson ignores unknown keys and requires menu_list to be present and non-null. toJson writes
 * the list back under the same key.
 */
package com.netease.huajia.core.model.help_center

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HelpCenterConfigPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HelpCenterConfigPayloads>() {

    private val options = JsonReader.Options.of(
        "menu_list",
    )

    /**
     * Types.newParameterizedType keeps the element type, which a bare List::class.java would lose
     * to erasure.
     */
    private val listOfQuestionAdapter = moshi.adapter<List<BuyerNotHandleGuideQuestion>>(
        Types.newParameterizedType(
            List::class.java,
            BuyerNotHandleGuideQuestion::class.java
        ),
        emptySet(),
        "questions",
    )

    override fun fromJson(reader: JsonReader): HelpCenterConfigPayloads {
        var questions: List<BuyerNotHandleGuideQuestion>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An empty array is accepted and gives an empty list; only a JSON null throws
                // here.
                0 -> questions =
                    this.listOfQuestionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "questions", "menu_list", reader
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This throws only when menu_list never appeared, e.g. for the input {}.
        return HelpCenterConfigPayloads(
            questions = questions ?: throw Util.missingProperty("questions", "menu_list", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: HelpCenterConfigPayloads?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("menu_list")
        // The whole list is handed to the list adapter, which writes each question as a nested
        // object.
        this.listOfQuestionAdapter.toJson(writer, value.questions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${HelpCenterConfigPayloads::class.java.simpleName})"
    }


}
