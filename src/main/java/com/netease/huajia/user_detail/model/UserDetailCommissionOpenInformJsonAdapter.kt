/*
 * Reads and writes UserDetailCommissionOpenInform as a JSON object with six keys. Adapters for
 * String, Long, PriteNexSkin and a List of Media are resolved once. fromJson collects each known
 * key into a nullable local, then checks the one required field, id, before calling the
 * constructor. toJson writes all six keys back under the names fromJson accepts.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

internal class UserDetailCommissionOpenInformJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDetailCommissionOpenInform>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "open_time", 
        "count_desc", "skin", "price_item_images")

    /**
     * Used only for id. titleAdapter, resolved for the same String type, handles both title and
     * count_desc.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "openInvitedTsSeconds")

    private val skinAdapter: JsonAdapter<PriteNexSkin?> = moshi.adapter(PriteNexSkin::class.java,
        emptySet(), "skin")

    private val mediaListAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
        emptySet(), "priceItemImages")

    override fun fromJson(reader: JsonReader): UserDetailCommissionOpenInform {
        reader.beginObject()
        var id: String? = null
        var title: String? = null
        var openInvitedTsSeconds: Long? = null
        var countDesc: String? = null
        var skin: PriteNexSkin? = null
        var priceItemImages: List<Media>? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                 -1 -> { reader.skipName(); reader.skipValue() }
                 // An explicit JSON null for id stops the read here with the JsonDataException
                 // from Util.unexpectedNull, even if a later duplicate id key would have been
                 // valid.
                 0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                 1 -> title = titleAdapter.fromJson(reader)
                 2 -> openInvitedTsSeconds = longAdapter.fromJson(reader)
                 3 -> countDesc = titleAdapter.fromJson(reader)
                 4 -> skin = skinAdapter.fromJson(reader)
                 5 -> priceItemImages = mediaListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserDetailCommissionOpenInform(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            openInvitedTsSeconds = openInvitedTsSeconds,
            countDesc = countDesc,
            skin = skin,
            priceItemImages = priceItemImages)
    }

    override fun toJson(writer: JsonWriter, value: UserDetailCommissionOpenInform?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // value.id is non-null by type, so this always writes a string.
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("open_time")
        longAdapter.toJson(writer, value.openInvitedTsSeconds)
        writer.name("count_desc")
        titleAdapter.toJson(writer, value.countDesc)
        writer.name("skin")
        skinAdapter.toJson(writer, value.skin)
        writer.name("price_item_images")
        mediaListAdapter.toJson(writer, value.priceItemImages)
        writer.endObject()
    }

    /**
     * 52 = 21 for the prefix + 30 for the class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("UserDetailCommissionOpenInform").append(')')
    }
}
