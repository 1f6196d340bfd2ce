/*
 * Converts OvsApplyDetailPayload.LinkInfo, a pair of URL strings, to and from JSON. Both keys are
 * required. fromJson rejects a null value as soon as it is read and a missing key once the object
 * has been closed, so a LinkInfo is only built with both strings present. toJson writes both keys
 * in table order.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.auth.model.OvsApplyDetailPayload.LinkInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OvsApplyDetailPayload_LinkInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LinkInfo>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("join_draw_market", "join_domestic_artist")

    /**
     * A single String adapter serves both properties even though it is labelled with only the
     * first name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "joinOvsDrawMarketUrl")

    override fun fromJson(reader: JsonReader): LinkInfo {
        var joinOvsDrawMarketUrl: String? = null
        var joinDomesticArtistUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> joinOvsDrawMarketUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("joinOvsDrawMarketUrl", "join_draw_market", reader)
                1 -> joinDomesticArtistUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("joinDomesticArtistUrl", "join_domestic_artist", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with only join_draw_market present the loop and endObject succeed, then the
        // second check raises a missing-property error naming joinDomesticArtistUrl and
        // join_domestic_artist.
        return LinkInfo(
            joinOvsDrawMarketUrl = joinOvsDrawMarketUrl ?: throw Util.missingProperty("joinOvsDrawMarketUrl", "join_draw_market", reader),
            joinDomesticArtistUrl = joinDomesticArtistUrl ?: throw Util.missingProperty("joinDomesticArtistUrl", "join_domestic_artist", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: LinkInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("join_draw_market")
        stringAdapter.toJson(writer, value.joinOvsDrawMarketUrl)
        writer.name("join_domestic_artist")
        stringAdapter.toJson(writer, value.joinDomesticArtistUrl)
        writer.endObject()
    }

    /**
     * 52 is the exact length: 21 for the prefix, 30 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("OvsApplyDetailPayload.LinkInfo").append(')')
    }
}
