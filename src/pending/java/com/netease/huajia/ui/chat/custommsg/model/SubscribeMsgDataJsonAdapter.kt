/*
 * Converts SubscribeMsgData to and from JSON through Moshi, passing the nested user, goods and
 * theme values to adapters Moshi supplies for those types. fromJson accepts keys in any order,
 * skips unknown ones, and requires title, user and goods. The theme may be null or absent. toJson
 * writes the four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeMsgData>() {
    /**
     * Indexes 0 to 3 are the branch numbers in fromJson; "goods" fills productForMsg and "theme"
     * fills themeType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "user", "goods",
        "theme")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
        emptySet(), "user")

    private val productForMsgAdapter: JsonAdapter<ProductForMsg> =
        moshi.adapter(ProductForMsg::class.java, emptySet(), "productForMsg")

    /**
     * Declared nullable so that an explicit null theme is accepted rather than rejected.
     */
    private val subscribeTypeAdapter: JsonAdapter<SubscribeType?> =
        moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

    override fun fromJson(reader: JsonReader): SubscribeMsgData {
        var title: String? = null
        var user: BasicUser? = null
        var productForMsg: ProductForMsg? = null
        var themeType: SubscribeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required key throws at once, naming both the property and
                // the JSON key, for example productForMsg and goods.
                0 -> title = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                1 -> user = basicUserAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("user", "user", reader)

                2 -> productForMsg = productForMsgAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("productForMsg", "goods", reader)

                // There is no null check here, so both a null value and a missing "theme" key
                // leave themeType null.
                3 -> themeType = subscribeTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The checks run in argument order after the whole object is read, so when both user and
        // goods are missing, only the user error is reported.
        return SubscribeMsgData(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            productForMsg = productForMsg ?: throw Util.missingProperty("productForMsg", "goods", reader),
            themeType = themeType
        )
    }

    override fun toJson(writer: JsonWriter, value: SubscribeMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("user")
        basicUserAdapter.toJson(writer, value.user)
        writer.name("goods")
        productForMsgAdapter.toJson(writer, value.productForMsg)
        writer.name("theme")
        subscribeTypeAdapter.toJson(writer, value.themeType)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("SubscribeMsgData").append(')')
        }
    }
}
