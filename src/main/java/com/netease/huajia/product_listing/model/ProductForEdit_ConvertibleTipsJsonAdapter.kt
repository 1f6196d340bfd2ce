/*
 * Converts the nested type ProductForEdit.ConvertibleTips to and from a JSON object holding title,
 * sub_title and note_list, where note_list is an array of strings. Moshi supplies one String
 * adapter shared by title and sub_title, and a List<String> adapter built from a parameterized
 * type. On read, all three keys are required and non-null, so fromJson fails unless each one
 * appears with a value. Unknown keys are skipped, and toJson writes the three keys in a fixed
 * order.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductForEdit_ConvertibleTipsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductForEdit.ConvertibleTips>() {

    /**
     * The order title, sub_title, note_list must match the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "sub_title",
        "note_list"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "title"
    )
    /**
     * Types.newParameterizedType builds List<String> at runtime, because a plain class literal
     * loses the element type. With it, Moshi decodes each array element as a String.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "notes"
    )

    /**
     * 52 is the exact result length: 21 for the prefix, 30 for the dotted nested name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProductForEdit.ConvertibleTips").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductForEdit.ConvertibleTips {
        var title: String? = null
        var subTitle: String? = null
        var notes: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    subTitle = stringAdapter.fromJson(reader)
                    if (subTitle == null) {
                        throw Util.unexpectedNull("subTitle", "sub_title", reader)
                    }
                }

                2 -> {
                    // The list adapter reads a whole JSON array. An empty array gives an empty
                    // list and passes the null check, while a null array fails.
                    notes = listOfStringAdapter.fromJson(reader)
                    if (notes == null) {
                        throw Util.unexpectedNull("notes", "note_list", reader)
                    }
                }

            }
        }
        reader.endObject()
        // The required-key checks run in declaration order, so an object missing both title and
        // note_list reports title first.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (subTitle == null) {
            throw Util.missingProperty("subTitle", "sub_title", reader)
        }
        if (notes == null) {
            throw Util.missingProperty("notes", "note_list", reader)
        }
        return ProductForEdit.ConvertibleTips(
            title = title,
            subTitle = subTitle,
            notes = notes
        )
    }

    /**
     * @param writer the JSON writer to encode [value] into.
     * @param value [ProductForEdit.ConvertibleTips] value to serialize.
     * @throws IOException if the value cannot be encoded by the writer.
     */
    override fun toJson(writer: JsonWriter, value: ProductForEdit.ConvertibleTips?) {
        // There is no else branch; the throw alone stops the writing below from running on null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("sub_title")
        stringAdapter.toJson(writer, value.subTitle)
        writer.name("note_list")
        listOfStringAdapter.toJson(writer, value.notes)
        writer.endObject()
    }
}
