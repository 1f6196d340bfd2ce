/*
 * Converts Message objects to and from JSON objects keyed by names such as add_time, action and
 * cover_image, using Moshi. fromJson walks the object once and dispatches each key by its index in
 * options to a per-type delegate adapter. It then builds a Message through the ordinary
 * constructor when the action key was seen, or otherwise through a defaults constructor found by
 * reflection and cached in constructorRef. toJson writes the same eight keys in a fixed order.
 */
package com.netease.huajia.im_sys.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [Message].
 */
class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {

    /**
     * The position of each key here is the index selectName returns, so reordering entries without
     * renumbering the when branches in fromJson would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "title",
            "content",
            "image",
            "cover_image",
            "add_time",
            "action",
            "order")

    /**
     * Shared by id and content; fromJson still checks each read for null so that an explicit JSON
     * null raises an error naming the key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Shared by title and image, both of which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "title")

    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java,
            emptySet(), "_coverImage")

    /**
     * Reads add_time as a boxed Long so that a JSON null comes back as null and can be rejected
     * with the key name.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "addTimeTsMillis")

    private val messageActionsAdapter: JsonAdapter<List<Message.MessageAction>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Message.MessageAction::class.java),
            emptySet(), "messageActions")

    private val orderAdapter: JsonAdapter<Message.Order?> = moshi.adapter(Message.Order::class.java,
            emptySet(), "order")

    /**
     * Defaults constructor found on the first use of the reflective path and reused afterwards;
     * Volatile makes a value stored by one thread visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Message>? = null

    override fun fromJson(reader: JsonReader): Message {
        // Each cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask0 = -1
        var id: String? = null
        var title: String? = null
        var content: String? = null
        var image: String? = null
        var coverImage: Media? = null
        var addTimeTsMillis: Long? = null
        var messageActions: List<Message.MessageAction>? = null
        var order: Message.Order? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for id fails here, which is a different error from the
                // missingProperty raised later when the key never appears.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> content = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("content", "content", reader)
                3 -> image = nullableStringAdapter.fromJson(reader)
                4 -> coverImage = mediaAdapter.fromJson(reader)
                5 -> addTimeTsMillis = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("addTimeTsMillis", "add_time", reader)
                // Clearing bit 6 (0x40) records that action was present, even with a null value,
                // so the default for messageActions is not applied.
                6 -> {
                    messageActions = messageActionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> order = orderAdapter.fromJson(reader)
                else -> {
                    // Unknown keys are skipped whole, including nested values, so extra fields do
                    // not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With action present the mask is exactly 0xffffffbf and the plain constructor runs. If
        // action was absent the mask stays -1, bit 6 is still set, and the defaults constructor
        // supplies messageActions.
        if (mask0 == 0xffffffbf.toInt()) {
            return Message(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                content = content ?: throw Util.missingProperty("content", "content", reader),
                _imageUrl = image,
                _coverImage = coverImage,
                addTimeTsMillis = addTimeTsMillis ?: throw Util.missingProperty("addTimeTsMillis", "add_time", reader),
                messageActions = messageActions,
                order = order
            )
        } else {
            // Absent defaulted parameters are filled in by the synthetic defaults constructor
            val localConstructor: Constructor<Message> = this.constructorRef
                ?: Message::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Media::class.java, Long::class.javaPrimitiveType,
                    List::class.java, Message.Order::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The last two arguments are the mask, whose set bits select defaults, and null for
            // the marker parameter that tells this constructor signature apart.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title,
                content ?: throw Util.missingProperty("content", "content", reader),
                image,
                coverImage,
                addTimeTsMillis ?: throw Util.missingProperty("addTimeTsMillis", "add_time", reader),
                messageActions,
                order,
                mask0,
                null
            )
        }
    }

    /**
     * Whether keys with null values appear in the output depends on the writer's serializeNulls
     * setting.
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
        nullableStringAdapter.toJson(writer, value._imageUrl)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value._coverImage)
        writer.name("add_time")
        longAdapter.toJson(writer, value.addTimeTsMillis)
        writer.name("action")
        messageActionsAdapter.toJson(writer, value.messageActions)
        writer.name("order")
        orderAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Message)"
    }
}
