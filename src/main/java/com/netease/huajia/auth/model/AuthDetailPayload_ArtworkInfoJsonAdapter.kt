/*
 * Reads and writes the ArtworkInfo part of the payload as a JSON object with the keys tips,
 * authed_works and describe_url. fromJson stores each known value in a local and builds
 * ArtworkInfo once the object ends, so any field may come out null. toJson writes the three keys
 * in the same order as the options list.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AuthDetailPayload_ArtworkInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.ArtworkInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tips", "authed_works", "describe_url")

    /**
     * One nullable String adapter serves both "tips" and "describe_url". The "tips" argument here
     * does not limit it to that key.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tips")

    /**
     * It is built from a parameterized List<AuthArtwork> type so that Moshi can find an element
     * adapter for AuthArtwork. The list itself may be absent or null.
     */
    private val authArtworksAdapter: JsonAdapter<List<AuthDetailPayload.AuthArtwork>?> =
            moshi.adapter<List<AuthDetailPayload.AuthArtwork>?>(Types.newParameterizedType(List::class.java,
            AuthDetailPayload.AuthArtwork::class.java), emptySet(), "authArtworks")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.ArtworkInfo {
        var tips: String? = null
        var authArtworks: List<AuthDetailPayload.AuthArtwork>? = null
        var explanationUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tips = stringAdapter.fromJson(reader)
                1 -> authArtworks = authArtworksAdapter.fromJson(reader)
                // The JSON key "describe_url" fills explanationUrl, so the Kotlin name and the
                // JSON key differ.
                2 -> explanationUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.ArtworkInfo(
            tips = tips,
            authArtworks = authArtworks,
            explanationUrl = explanationUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.ArtworkInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("authed_works")
        authArtworksAdapter.toJson(writer, value_.authArtworks)
        writer.name("describe_url")
        stringAdapter.toJson(writer, value_.explanationUrl)
        writer.endObject()
    }

    /**
     * 51 = 21 for the prefix + 29 for "AuthDetailPayload.ArtworkInfo" + 1 for ')', the exact
     * length of the result.
     */
    public override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.ArtworkInfo")
                .append(')')
    }
}
