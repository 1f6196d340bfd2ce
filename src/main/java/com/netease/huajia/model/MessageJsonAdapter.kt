/*
 * Converts Message to and from JSON with Moshi, mapping keys such as add_time and image onto
 * differently named properties. Reading loops over the keys and routes each one to the adapter for
 * its type. It also records in mask0 whether the optional action key was seen. id, content and
 * add_time must be present and non-null, while title and image may be null or absent. When action
 * is absent, the object is built through a reflectively looked-up constructor that applies its
 * declared default, and that constructor is cached for later reads.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class MessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message>() {
    override fun fromJson(reader: JsonReader): Message {
    // Every bit starts set; a cleared bit marks a defaulted parameter as supplied, and only bit 5,
    // for messageActions, is ever cleared.
    var mask0 = -1
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var addTimeTsSeconds: Long? = null
    var messageActions: List<Message.MessageAction>? = null
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 ->
                id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id",
                    "id", reader)
            // title and image use the nullable adapter, so an explicit null is kept as null
            // instead of throwing.
            1 -> title = nullableStringAdapter.fromJson(reader)
            2 ->
                content = stringAdapter.fromJson(reader) ?: throw unexpectedNull("content",
                    "content", reader)
            3 -> imageUrl = nullableStringAdapter.fromJson(reader)
            4 ->
                addTimeTsSeconds = longAdapter.fromJson(reader) ?:
                    throw unexpectedNull("addTimeTsSeconds", "add_time", reader)
            5 -> {
                messageActions = messageActionListAdapter.fromJson(reader)
                // Bit 5 is cleared even when the value is null, recording that the key was
                // present: -1 and not 32 gives 0xffffffdf, which routes to the direct constructor.
                mask0 = mask0 and (1 shl 5).inv()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
    }
    reader.endObject()
    // Only the "action" field has a default; any other mask needs the synthetic constructor.
    return if (mask0 == 0xffffffdf.toInt()) {
        @Suppress("UNCHECKED_CAST")
        Message(
            id = id ?: throw missingProperty("id", "id", reader),
            title = title,
            content = content ?: throw missingProperty("content", "content", reader),
            imageUrl = imageUrl,
            addTimeTsSeconds = addTimeTsSeconds ?: throw missingProperty("addTimeTsSeconds",
                "add_time", reader),
            messageActions = messageActions
        )
    } else {
        // The extra Int parameter receives mask0, and the marker type separates this constructor
        // from the primary one; a set bit makes it use the parameter's default, here null for
        // messageActions.
        val localConstructor: Constructor<Message> = this.constructorRef ?:
        Message::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Long::class.javaPrimitiveType,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The lookup result is stored in a Volatile field so later reads skip reflection;
                // two threads racing here may each look it up, and either result is kept.
                this.constructorRef = it}
        localConstructor.newInstance(
            id ?: throw missingProperty("id", "id", reader),
            title,
            content ?: throw missingProperty("content", "content", reader),
            imageUrl,
            addTimeTsSeconds ?: throw missingProperty("addTimeTsSeconds", "add_time", reader),
            messageActions,
            mask0,
            /*DefaultConstructorMarker*/null
        )
    }
}

    /**
     * Every key, action included, is written in a fixed order whatever its value.
     */
    override fun toJson(writer: JsonWriter, value: Message?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("add_time")
        longAdapter.toJson(writer, value.addTimeTsSeconds)
        writer.name("action")
        messageActionListAdapter.toJson(writer, value.messageActions)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Message").append(')')
        }

    private val options: JsonReader.Options =
    JsonReader.Options.of("id",
            "title",
            "content",
            "image",
            "add_time",
            "action")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "addTimeTsSeconds")

    private val messageActionListAdapter: JsonAdapter<List<Message.MessageAction>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Message.MessageAction::class.java), emptySet(), "messageActions")

    @Volatile
    private var constructorRef: Constructor<Message>? = null
}
