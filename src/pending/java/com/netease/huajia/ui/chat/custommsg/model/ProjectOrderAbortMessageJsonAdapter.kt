/*
 * Reads and writes ProjectOrderAbortMessage with Moshi and hands the nested payload to the adapter
 * Moshi supplies for ProjectOrderAbortMsgData. A one-bit mask records whether the data key
 * appeared. If it did, the direct constructor is used; if not, a default-arguments constructor
 * found by reflection and cached after first use fills in the default. The type key is applied to
 * the built object afterwards, and only when it was present.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectOrderAbortMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectOrderAbortMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<ProjectOrderAbortMsgData?> =
        moshi.adapter(ProjectOrderAbortMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<ProjectOrderAbortMessage>? = null

    override fun fromJson(reader: JsonReader): ProjectOrderAbortMessage {
        var data: ProjectOrderAbortMsgData? = null
        var type_: CustomMessageType? = null
        var type_Set = false
        // Bit 0x1 clears whenever data is read, even as null. A missing key leaves the mask at -1,
        // so an object holding only type takes the reflective path.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // Recorded separately because type is set on the instance rather than passed
                    // to the constructor.
                    type_ = this.typeAdapter.fromJson(reader)
                    type_Set = true
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE is -1 with only the data bit cleared.
        val result = if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProjectOrderAbortMessage(
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor:
                    Constructor<ProjectOrderAbortMessage> = this.constructorRef ?:
                ProjectOrderAbortMessage::class.java.getDeclaredConstructor(
                    ProjectOrderAbortMsgData::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A mask of -1 tells the constructor to use data's declared default, null.
            localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
        return result.apply {
            if (type_Set) {
                this.type = type_
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrderAbortMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.dataAdapter.toJson(writer, value.data)
        writer.name("type")
        this.typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 46 is the exact length of the returned label.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ProjectOrderAbortMessage")
            .append(')')
    }
}
