package com.netease.huajia.closet_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import x10.b_2

class ClosetGoodsJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetGoods>() {
    /**
     * These indices must stay aligned with the when branches 0 to 3 in c().
     */
    private val options: JsonReader.Options = JsonReader.Options.a("id", "name", "price", "cover_image")

    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.f(Long::class.javaPrimitiveType!!, emptySet(),
            "priceCents")

    private val mediaAdapter: JsonAdapter<Media> = moshi.f(Media::class.java, emptySet(), "coverImage")

    override fun c(reader: JsonReader): ClosetGoods {
        reader.h()
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var coverImage: Media? = null
        while (reader.o()) {
            when (reader.M(options)) {
                -1 -> {
                    // Unknown property: skip its name and value.
                    reader.T()
                    reader.U()
                }
                // An explicit null fails at once. A repeated key keeps its last value.
                0 -> id = stringAdapter.c(reader) ?: throw b_2.v("id", "id", reader)
                1 -> name = stringAdapter.c(reader) ?: throw b_2.v("name", "name", reader)
                2 -> priceCents = longAdapter.c(reader)
                        ?: throw b_2.v("priceCents", "price", reader)
                3 -> coverImage = mediaAdapter.c(reader) ?: throw b_2.v("coverImage",
                        "cover_image", reader)
            }
        }
        reader.j()
        // A key that never appeared fails here as missing, so all four are mandatory.
        return ClosetGoods(
                id = id ?: throw b_2.n("id", "id", reader),
                name = name ?: throw b_2.n("name", "name", reader),
                priceCents = priceCents ?: throw b_2.n("priceCents", "price", reader),
                coverImage = coverImage ?: throw b_2.n("coverImage", "cover_image", reader)
        )
    }

    /**
     * The JSON names written here mirror the options list, so c() can read the output back.
     */
    override fun j(writer: JsonWriter, value_: ClosetGoods?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.h()
        writer.w("id")
        stringAdapter.j(writer, value_.id)
        writer.w("name")
        stringAdapter.j(writer, value_.name)
        writer.w("price")
        longAdapter.j(writer, value_.priceCents)
        writer.w("cover_image")
        mediaAdapter.j(writer, value_.coverImage)
        writer.m()
    }

    /**
     * The capacity 33 is 21 for "GeneratedJsonAdapter(", 11 for "ClosetGoods" and 1 for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ClosetGoods").append(')')
    }
}
