/*
 * Reads and writes DeliveryStageForEdit as a JSON object with keys name, pay_percent and default,
 * handing each value to an adapter Moshi supplies for its type. fromJson records in a bitmask
 * which optional keys appeared. If both appeared, it calls the primary constructor; otherwise it
 * reflectively calls the Kotlin default-argument constructor, so absent properties get their
 * declared defaults. That constructor is looked up once and kept in constructorRef. toJson emits
 * the keys in the same order as the options table.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class DeliveryStageForEditJsonAdapter(moshi: Moshi) : JsonAdapter<DeliveryStageForEdit>() {

    /**
     * Key order fixes the indexes selectName returns: 0 for name, 1 for pay_percent, 2 for
     * default.
     */
    private val options: JsonReader.Options

    private val nameAdapter: JsonAdapter<String>

    private val payPercentAdapter: JsonAdapter<String?>

    private val isDefaultAdapter: JsonAdapter<Boolean?>

    /**
     * Volatile so that a constructor cached by one thread is visible to others; it stays null
     * until a fromJson call lacks an optional key.
     */
    @Volatile
    private var constructorRef: Constructor<DeliveryStageForEdit>? = null

    init {
        options = JsonReader.Options.of("name", "pay_percent", "default")

        val type1: Type = String::class.java
        val emptySet = emptySet<Annotation>()
        nameAdapter = moshi.adapter(type1, emptySet, "name")

        val type2: Type = String::class.java
        val emptySet2 = emptySet<Annotation>()
        payPercentAdapter = moshi.adapter(type2, emptySet2, "payPercent")

        // Boxed Boolean type, because the property is nullable and a primitive boolean cannot hold
        // null.
        val type3: Type = Boolean::class.javaObjectType
        val emptySet3 = emptySet<Annotation>()
        isDefaultAdapter = moshi.adapter(type3, emptySet3, "isDefault")
    }

    override fun fromJson(reader: JsonReader): DeliveryStageForEdit {
        reader.beginObject()

        var nameVal: String? = null
        var payPercentVal: String? = null
        var isDefaultVal: Boolean? = null
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask = -1

        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped together with their values, and a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for name is rejected here, while an absent name is only caught
                    // after the object ends.
                    val v = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    nameVal = v
                }

                1 -> {
                    val v = payPercentAdapter.fromJson(reader)
                    payPercentVal = v
                    // The bit is cleared even when the value is JSON null, because the key was
                    // present.
                    mask = mask and 2.inv()
                }

                2 -> {
                    val v = isDefaultAdapter.fromJson(reader)
                    isDefaultVal = v
                    mask = mask and 4.inv()
                }
            }
        }

        reader.endObject()

        // Clearing bits 1 and 2 from -1 gives -7. For example, input with only name and
        // pay_percent leaves mask at -3, so it takes the else branch.
        if (mask == -7) {
            // Every defaulted property was read, so the primary constructor is used directly
            val name = nameVal ?: throw Util.missingProperty("name", "name", reader)
            return DeliveryStageForEdit(
                name = name,
                payPercent = payPercentVal,
                isDefault = isDefaultVal
            )
        } else {
            // This synthetic constructor takes the three properties, an int mask and a marker.
            // Each parameter whose mask bit is still set receives its declared default instead of
            // the passed value.
            val ctor = constructorRef ?: DeliveryStageForEdit::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            val args = arrayOfNulls<Any>(5)
            args[0] = nameVal ?: throw Util.missingProperty("name", "name", reader)
            args[1] = payPercentVal
            args[2] = isDefaultVal
            // For example, mask -3 keeps bit 2 set, so isDefault takes its default of null.
            args[3] = mask
            // The marker parameter receives null; it only gives this constructor a distinct
            // signature.
            args[4] = null

            return ctor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, edit: DeliveryStageForEdit?) {
        // Null input throws rather than writing a JSON null; callers that need nulls wrap the
        // adapter with nullSafe().
        if (edit == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("name")
        nameAdapter.toJson(writer, edit.name)

        writer.name("pay_percent")
        payPercentAdapter.toJson(writer, edit.payPercent)

        writer.name("default")
        isDefaultAdapter.toJson(writer, edit.isDefault)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for the class name
        // and 1 for the closing parenthesis.
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("DeliveryStageForEdit").append(')')
        return sb.toString()
    }
}
