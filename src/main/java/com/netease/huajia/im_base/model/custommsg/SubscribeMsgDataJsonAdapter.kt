/*
 * Converts SubscribeMsgData to and from a JSON object with the keys title, user, goods, theme and
 * come_from. The keys goods, theme and come_from map to the properties productForMsg, themeType
 * and pageReferer. Each property has its own adapter, taken once from the Moshi instance at
 * construction. fromJson matches incoming keys by their position in options, and toJson writes the
 * keys back in that same order. When reading, title, user and goods must be present and non-null,
 * while theme and come_from may be missing or null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribeMsgData>() {
    /**
     * The position of each name here is the branch number fromJson switches on, so reordering this
     * list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "user", "goods",
            "theme", "come_from")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val userAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
            emptySet(), "user")

    /**
     * The third argument only labels this adapter in Moshi errors; the JSON key for this property
     * is goods, as options and toJson use.
     */
    private val productForMsgAdapter: JsonAdapter<ProductForMsg> =
            moshi.adapter(ProductForMsg::class.java, emptySet(), "productForMsg")

    private val themeTypeAdapter: JsonAdapter<SubscribeType> =
            moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

    private val pageRefererAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "pageReferer")

    /**
     * Keys can come in any order and are gathered into nullable locals, so required properties are
     * checked only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): SubscribeMsgData {
        var title: String? = null
        var user: BasicUser? = null
        var productForMsg: ProductForMsg? = null
        var themeType: SubscribeType? = null
        var pageReferer: String? = null
        reader.beginObject()
        // If a key repeats, each occurrence overwrites its local, so the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull, a
                    // different error from the key being absent.
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                1 -> {
                    user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                            "user", reader)
                }
                2 -> {
                    productForMsg = productForMsgAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("productForMsg", "goods", reader)
                }
                // A null or missing theme leaves themeType null; the same holds for come_from and
                // pageReferer on the next line.
                3 -> themeType = themeTypeAdapter.fromJson(reader)
                4 -> pageReferer = pageRefererAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with title and user but no goods throws missingProperty, which
        // names both productForMsg and the JSON key goods.
        return SubscribeMsgData(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                productForMsg = productForMsg ?: throw Util.missingProperty("productForMsg", "goods",
                        reader),
                themeType = themeType,
                pageReferer = pageReferer
        )
    }

    /**
     * Every property name is passed to the writer, including theme and come_from when they are
     * null; whether those null entries reach the output depends on the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: SubscribeMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("goods")
        productForMsgAdapter.toJson(writer, value_.productForMsg)
        writer.name("theme")
        themeTypeAdapter.toJson(writer, value_.themeType)
        writer.name("come_from")
        pageRefererAdapter.toJson(writer, value_.pageReferer)
        writer.endObject()
    }

    /**
     * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SubscribeMsgData").append(')') }
}
