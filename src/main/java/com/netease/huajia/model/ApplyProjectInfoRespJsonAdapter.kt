/*
 * Reads and writes ApplyProjectInfoResp JSON with Moshi, mapping snake_case keys such as
 * expect_day and artist_work_show onto the model's properties. fromJson gathers each field into a
 * nullable local and records in a bit mask whether desc was present. After the object closes, it
 * picks either the ordinary constructor or, through reflection, the defaults constructor. price
 * and expectDay share one Int adapter, and the work list uses a parameterized List adapter. toJson
 * writes all four keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyProjectInfoRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyProjectInfoResp>() {
    /**
     * Order matters: selectName returns these positions, so 0 is price, 1 is expect_day, 2 is
     * artist_work_show and 3 is desc.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "expect_day",
            "artist_work_show", "desc")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "price")

    private val showWorksAdapter: JsonAdapter<List<ApplyShowWork>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApplyShowWork::class.java),
                    emptySet(), "showWorks")

    private val descAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "desc")

    /**
     * Caches the defaults constructor so later calls skip the reflective lookup; volatile so that
     * a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ApplyProjectInfoResp>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ApplyProjectInfoResp").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplyProjectInfoResp {
        var price: Int? = null
        var expectDay: Int? = null
        var showWorks: List<ApplyShowWork>? = null
        var desc: String? = null
        // Bit set for every defaulted parameter that was not read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                        "price", reader)
                1 -> expectDay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectDay",
                        "expect_day", reader)
                2 -> showWorks = showWorksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showWorks",
                        "artist_work_show", reader)
                // desc may be null, so there is no unexpectedNull check; clearing its bit records
                // that the key was read even when its value was null.
                3 -> {
                    desc = descAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 3 cleared is -9, meaning desc was present and every parameter has a read
        // value, so the plain constructor is enough. If desc is absent, mask0 stays -1 and control
        // falls through to the defaults path.
        if (mask0 == -9) {
            return ApplyProjectInfoResp(
                    price = price ?: throw Util.missingProperty("price", "price", reader),
                    expectDay = expectDay ?: throw Util.missingProperty("expectDay", "expect_day",
                            reader),
                    showWorks = showWorks ?: throw Util.missingProperty("showWorks", "artist_work_show",
                            reader),
                    desc = desc
            )
        }
        // Defaults are still needed, so go through the synthetic defaults constructor
        val localConstructor = this.constructorRef ?: ApplyProjectInfoResp::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Required fields are still checked first. The mask with bit 3 set tells the constructor
        // to use the declared default for desc, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
                price ?: throw Util.missingProperty("price", "price", reader),
                expectDay ?: throw Util.missingProperty("expectDay", "expect_day", reader),
                showWorks ?: throw Util.missingProperty("showWorks", "artist_work_show", reader),
                desc,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: ApplyProjectInfoResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("expect_day")
        intAdapter.toJson(writer, value.expectDay)
        writer.name("artist_work_show")
        showWorksAdapter.toJson(writer, value.showWorks)
        writer.name("desc")
        descAdapter.toJson(writer, value.desc)
        writer.endObject()
    }
}
