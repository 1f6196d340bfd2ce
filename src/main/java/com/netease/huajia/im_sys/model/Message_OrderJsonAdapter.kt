/*
 * Converts Message.Order to and from JSON. The nested user and business objects go to adapters
 * looked up from the Moshi instance, and the action_url string goes to a string adapter. fromJson
 * collects the three keys in any order into nullable locals, skips unknown keys and builds the
 * order after the object closes, so any absent key yields a null property. toJson writes user,
 * business and action_url in that order.
 */
package com.netease.huajia.im_sys.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Message_OrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message.Order>() {
    /**
     * The JSON key business carries the goods property and action_url carries actionUrl; the index
     * of each key selects the branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "business",
        "action_url")

    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
        emptySet(), "user")

    private val goodsAdapter: JsonAdapter<Message.Goods?> = moshi.adapter(Message.Goods::class.java, emptySet(),
        "goods")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "actionUrl")
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Message.Order").append(')')
    }

    public override fun fromJson(reader: JsonReader): Message.Order {
        reader.beginObject()
        var _user: BasicUser? = null
        var _goods: Message.Goods? = null
        var _action: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _user = userAdapter.fromJson(reader)

                // Parsing is nested here: the goods adapter consumes the whole business object
                // before the loop moves on to the next key.
                1 -> _goods = goodsAdapter.fromJson(reader)

                2 -> _action = stringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Message.Order(
            user = _user,
            goods = _goods,
            actionUrl = _action,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Message.Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("business")
        goodsAdapter.toJson(writer, value_.goods)
        writer.name("action_url")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.endObject()
    }
}
