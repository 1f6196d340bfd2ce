/*
 * Reads and writes LocalDataForProductOrderAbortMsg as a JSON object with one "status" key.
 * fromJson records in a bit mask whether the key appeared. If it did, the primary constructor is
 * called directly. Otherwise the Kotlin defaults constructor is looked up by reflection, cached,
 * and called, so the declared default applies. toJson always writes the key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatmsg.ProductOrderAbortStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LocalDataForProductOrderAbortMsgJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocalDataForProductOrderAbortMsg>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val statusAdapter: JsonAdapter<ProductOrderAbortStatus?> =
            moshi.adapter(ProductOrderAbortStatus::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<LocalDataForProductOrderAbortMsg>? = null

    public override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("LocalDataForProductOrderAbortMsg").append(')') }

    public override fun fromJson(reader: JsonReader): LocalDataForProductOrderAbortMsg {
        var status: ProductOrderAbortStatus? = null
        // Bit 0 stays set while "status" is absent, so the default value applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    // Clearing bit 0 (-1 becomes -2) records that status was given, even when its
                    // JSON value was null.
                    mask0 = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return LocalDataForProductOrderAbortMsg(
                status = status,
            )
        }
        val localConstructor: Constructor<LocalDataForProductOrderAbortMsg> = this.constructorRef
            ?: LocalDataForProductOrderAbortMsg::class.java.getDeclaredConstructor(
                ProductOrderAbortStatus::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Mask -1 tells the defaults constructor to use the default for status, so the status
        // passed here is ignored; the final null fills the marker parameter.
        return localConstructor.newInstance(status, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: LocalDataForProductOrderAbortMsg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
