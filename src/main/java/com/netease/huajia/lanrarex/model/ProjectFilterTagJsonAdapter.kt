/*
 * Reads and writes ProjectFilterTag as a JSON object with the keys tag, type and isSelected.
 * fromJson gathers the fields into locals, rejects explicit nulls, and uses mask0 to record
 * whether isSelected appeared. If it did, the class constructor is called directly. If not, a
 * reflective constructor that takes the mask is looked up once, cached in constructorRef, and
 * called so that the Kotlin default for isSelected applies. toJson writes all three keys every
 * time.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectFilterTagJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectFilterTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "type",
            "isSelected")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tag")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isSelected")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; a race only
     * repeats the lookup of the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectFilterTag>? = null


    override fun toString(): String = "GeneratedJsonAdapter(" + "ProjectFilterTag" + ")"

    override fun fromJson(reader: JsonReader): ProjectFilterTag {
        reader.beginObject()

        // Placeholder value: if the key never appears, the mask makes the constructor use the
        // declared default instead.
        var isSelected = false

        // Bit 2 is cleared once "isSelected" has been read; a set bit makes the default apply
        var mask0 = -1
        var tag: String? = null
        var type: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for tag or type throws immediately, apart from the
                // missing-key checks after the loop.
                0 -> tag = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tag", "tag", reader)
                1 -> type = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                2 -> {
                    isSelected = this.booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isSelected", "isSelected", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with only bit 2 cleared, meaning isSelected was read; for example
        // {"tag":"a","type":1,"isSelected":true} lands here and is built without reflection.
        if (mask0 == 0xfffffffb.toInt()) {
            // Missing required keys throw here, and tag is checked before type.
            if (tag != null) {
                if (type != null) {
                    return ProjectFilterTag(
                            tag = tag,
                            type = type!!,
                            isSelected = isSelected!!)
                }
                throw Util.missingProperty("type", "type", reader)
            }
            throw Util.missingProperty("tag", "tag", reader)
        }
        // Defaults are still pending, so go through the synthetic defaults constructor
        val localConstructorRef = this.constructorRef
        val constructor: Constructor<ProjectFilterTag>
        // The lookup runs only on first use; its parameters are the three properties followed by
        // the int mask and the marker type that Kotlin adds to constructors with default
        // arguments.
        if (localConstructorRef == null) {
            constructor = ProjectFilterTag::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructorRef
        }

        // For {"tag":"a","type":1}, mask0 stays -1, so bit 2 is still set and the constructor
        // substitutes the default false; the isSelected argument passed here is then ignored.
        return constructor.newInstance(tag ?: throw Util.missingProperty("tag", "tag", reader),
                type ?: throw Util.missingProperty("type", "type", reader), isSelected, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ProjectFilterTag?) {
        // A null value throws instead of being written as JSON null; nullSafe is required to write
        // one.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        this.stringAdapter.toJson(writer, value.tag)
        writer.name("type")
        this.intAdapter.toJson(writer, value.type)
        writer.name("isSelected")
        this.booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }
}
