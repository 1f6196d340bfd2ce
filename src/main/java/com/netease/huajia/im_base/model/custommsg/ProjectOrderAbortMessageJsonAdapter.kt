/*
 * Converts ProjectOrderAbortMessage to and from a JSON object with the keys "data", "type",
 * "fallback" and "control". Each value is handed to an adapter taken from the Moshi instance at
 * construction. fromJson notes which keys it has seen. It builds the object with the plain
 * constructor when "data" was read, and otherwise with the constructor that fills in defaults. It
 * then assigns only those inherited properties whose keys appeared.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.custommsg.CustomMessage.Control
import com.netease.huajia.im_base.model.custommsg.CustomMessage.Fallback
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProjectOrderAbortMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectOrderAbortMessage>() {
    /**
     * Each name's position here is the index selectName returns in fromJson, so reordering these
     * strings means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<OrderAbortMsgData.Project> =
        moshi.adapter<OrderAbortMsgData.Project>(OrderAbortMsgData.Project::class.java, emptySet(),
            "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<Fallback> =
        moshi.adapter<Fallback>(Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<Control> =
        moshi.adapter<Control>(Control::class.java, emptySet(), "control")

    /**
     * Caches the reflective constructor lookup. Threads that race here can at worst repeat the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectOrderAbortMessage>? = null

    /**
     * The capacity 46 is exact: 21 for "GeneratedJsonAdapter(", 24 for the class name and 1 for
     * ')'.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ProjectOrderAbortMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectOrderAbortMessage {
        var data: OrderAbortMsgData.Project? = null
        var type: CustomMessageType? = null
        var fallback: Fallback? = null
        var control: Control? = null
        reader.beginObject()
        // Bit 0 of mask0 stands for "data", and a set bit means "use the default". Starting at -1
        // treats every parameter as defaulted.
        var mask0 = -1
        // These are only presence flags, so a key sent as JSON null is still assigned, while a
        // missing key is not.
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    // Clears bit 0, turning -1 into -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = this.typeAdapter.fromJson(reader)
                    mask1 = 1
                }
                2 -> {
                    fallback = this.fallbackAdapter.fromJson(reader)
                    mask2 = 1
                }
                3 -> {
                    control = this.controlAdapter.fromJson(reader)
                    mask3 = 1
                }
                -1 -> {
                    // An unknown key is consumed along with its whole value, nested content
                    // included, so the loop stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 is -2 only when "data" was read; a repeated key just overwrites the earlier value.
        if (mask0 == 0xfffffffe.toInt()) {
            return ProjectOrderAbortMessage(
                data = data
            ).apply {
                // This assignment comes after construction, so an absent key keeps whatever value
                // construction gave the property.
                if (mask1 != 0) {
                    this.type = type
                }
                if (mask2 != 0) {
                    this.fallback = fallback
                }
                if (mask3 != 0) {
                    this.control = control
                }
            }
        }
        // "data" was absent: use the synthetic constructor so its default value applies
        val localConstructor: Constructor<ProjectOrderAbortMessage> =
            this.constructorRef ?:
                    ProjectOrderAbortMessage::class.java.getDeclaredConstructor(
                            OrderAbortMsgData.Project::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
        // mask0 is still -1 here, so the constructor substitutes the default for "data"; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            data,
            mask0,
            null
        ).apply {
            if (mask1 != 0) {
                this.type = type
            }
            if (mask2 != 0) {
                this.fallback = fallback
            }
            if (mask3 != 0) {
                this.control = control
            }
        }
    }

    /**
     * toJson always writes the four keys in this order; each inner adapter decides how a null
     * value is written.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectOrderAbortMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        this.fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        this.controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }
}
