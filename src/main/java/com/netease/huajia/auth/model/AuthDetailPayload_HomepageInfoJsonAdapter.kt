/*
 * Converts the HomepageInfo section between JSON and its Kotlin type: an optional tips string and
 * an optional list of strings under link_url. Both values are collected while reading the object
 * and passed to the constructor only after endObject. Either may be null when its key is missing.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AuthDetailPayload_HomepageInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.HomepageInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tips", "link_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tips")

    /**
     * Parameterized as List<String> so that Moshi finds a list adapter for plain strings. The JSON
     * key "link_url" holds this list even though the key is singular.
     */
    private val linkUrlsAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "linkUrls")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.HomepageInfo {
        var tips: String? = null
        var linkUrls: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tips = stringAdapter.fromJson(reader)
                // An unknown key, such as a misspelt "link_urls", goes to the -1 branch and is
                // dropped without an error.
                1 -> linkUrls = linkUrlsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.HomepageInfo(
            tips = tips,
            linkUrls = linkUrls,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.HomepageInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("link_url")
        linkUrlsAdapter.toJson(writer, value_.linkUrls)
        writer.endObject()
    }

    /**
     * 52 = 21 for the prefix + 30 for "AuthDetailPayload.HomepageInfo" + 1 for ')'.
     */
    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.HomepageInfo")
                .append(')')
    }
}
