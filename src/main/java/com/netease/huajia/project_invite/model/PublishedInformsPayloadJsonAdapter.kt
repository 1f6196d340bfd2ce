/*
 * Converts the notice-list JSON object to a PublishedInformsPayload and back, handing each field
 * to an adapter taken from the Moshi instance at construction. fromJson gathers fields in any key
 * order into local nullables and builds the payload only after the object closes. toJson writes
 * the four keys in one fixed order. Nested types such as each notice, extra and skin are read and
 * written by whatever adapters that Moshi instance supplies.
 */
package com.netease.huajia.project_invite.model

import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublishedInformsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedInformsPayload>() {

    /**
     * selectName returns an index into this list, so the when branches in fromJson depend on this
     * order; reordering keys here without renumbering those branches would assign values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "notice_list", "extra", "skin", "has_more"
    )

    /**
     * The last argument is the Kotlin property name, which only labels error messages; each
     * element of the list is handled by Moshi's adapter for Inform.
     */
    private val informsAdapter = moshi.adapter<List<PublishedInformsPayload.Inform>>(
        Types.newParameterizedType(List::class.java, PublishedInformsPayload.Inform::class.java),
        emptySet(),
        "informs"
    )
    private val extraAdapter =
        moshi.adapter<PublishedInformsPayload.Extra?>(PublishedInformsPayload.Extra::class.java, emptySet(), "extra")
    private val skinAdapter = moshi.adapter<PriteNexSkin?>(PriteNexSkin::class.java, emptySet(), "skin")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hasMore")

    /**
     * A missing key and a null value fail differently: a null on notice_list or has_more throws
     * unexpectedNull at once, while an absent key throws missingProperty after the loop. If a key
     * repeats, the later value wins.
     */
    override fun fromJson(reader: JsonReader): PublishedInformsPayload {
        var informs: List<PublishedInformsPayload.Inform>? = null
        var extra: PublishedInformsPayload.Extra? = null
        var skin: PriteNexSkin? = null
        var hasMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> informs = informsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("informs", "notice_list", reader)
                1 -> extra = extraAdapter.fromJson(reader)
                2 -> skin = skinAdapter.fromJson(reader)
                3 -> hasMore = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"notice_list":[],"has_more":false} yields empty informs, null extra and skin,
        // and hasMore false; leaving out has_more throws instead.
        return PublishedInformsPayload(
            informs = informs ?: throw Util.missingProperty("informs", "notice_list", reader),
            extra = extra,
            skin = skin,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * A null payload throws instead of being written as null; wrap the adapter with nullSafe to
     * allow it.
     */
    override fun toJson(writer: JsonWriter, value: PublishedInformsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notice_list")
        informsAdapter.toJson(writer, value.informs)
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.name("skin")
        skinAdapter.toJson(writer, value.skin)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublishedInformsPayload)"
}
