/*
 * Converts OvsMessage to and from JSON, with one adapter per field type resolved from Moshi at
 * construction. fromJson gathers the seven keys into nullable locals and requires id, content and
 * add_time to be present and non-null. A bitmask records whether action_list, the one parameter
 * with a default, was seen. If it was, the primary constructor is called; otherwise a reflected
 * Kotlin default-arguments constructor is looked up once, cached and given the mask, so actionList
 * takes its default. toJson writes every key in declaration order.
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

public class OvsMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OvsMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "content",
        "cover_image", "add_time", "action_list", "order")

    /**
     * Non-null string adapter, shared by id and content.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val coverImageAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java,
        emptySet(), "_coverImage")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "addTimeTsSeconds")

    /**
     * Built for List<OvsMessageAction>, so each element is parsed by whatever adapter Moshi
     * supplies for OvsMessageAction.
     */
    private val actionListAdapter: JsonAdapter<List<OvsMessageAction>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        OvsMessageAction::class.java), emptySet(), "actionList")

    private val orderAdapter: JsonAdapter<Message.Order?> = moshi.adapter(Message.Order::class.java, emptySet(),
        "order")
    /**
     * Volatile so that a constructor looked up on one thread is visible to other threads; in a
     * race the lookup is at worst repeated.
     */
    @Volatile
    private var constructorRef: Constructor<OvsMessage>? = null

    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("OvsMessage").append(')')
    }

    public override fun fromJson(reader: JsonReader): OvsMessage {
        var id: String? = null
        var title: String? = null
        var content: String? = null
        var coverImage: Media? = null
        var addTimeTsSeconds: Long? = null
        var actionList: List<OvsMessageAction>? = null
        var order: Message.Order? = null
        // All 32 bits start set, and a set bit tells the default constructor to use that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null id throws unexpectedNull here, while an absent id throws
                // missingProperty after the loop.
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }

                1 -> title = titleAdapter.fromJson(reader)

                2 -> {
                    content = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                }

                3 -> coverImage = coverImageAdapter.fromJson(reader)

                4 -> {
                    addTimeTsSeconds = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("addTimeTsSeconds", "add_time", reader)
                }

                5 -> {
                    actionList = actionListAdapter.fromJson(reader)
                    // Clears bit 5, value 32, which matches actionList's index among the
                    // constructor parameters: -1 becomes 0xffffffdf, that is -33. The bit is
                    // cleared even when the JSON value is null, so an explicit null overrides the
                    // default.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> order = orderAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with action_list present, mask0 is -33 and this branch runs; without it, mask0
        // stays -1 and control falls through.
        if (mask0 == 0xffffffdf.toInt()) {
            // All parameters with defaults are present, we can use the primary constructor.
            return OvsMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                content = content ?: throw Util.missingProperty("content", "content", reader),
                _coverImage = coverImage,
                addTimeTsSeconds = addTimeTsSeconds ?: throw Util.missingProperty("addTimeTsSeconds", "add_time", reader),
                actionList = actionList,
                order = order,
            )
        }
        // The synthetic constructor takes the seven properties plus the Int mask and a marker
        // argument; Kotlin substitutes defaults for parameters whose mask bits are set.
        val localConstructor: Constructor<OvsMessage> = this.constructorRef ?:
                OvsMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Media::class.java, Long::class.javaPrimitiveType, List::class.java,
                Message.Order::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            content ?: throw Util.missingProperty("content", "content", reader),
            coverImage,
            addTimeTsSeconds ?: throw Util.missingProperty("addTimeTsSeconds", "add_time", reader),
            actionList,
            order,
            mask0,
            null
        )
    }

    /**
     * Null properties go through the nullable adapters, so whether a null key appears in the
     * output depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: OvsMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("content")
        idAdapter.toJson(writer, value_.content)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value_._coverImage)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.addTimeTsSeconds)
        writer.name("action_list")
        actionListAdapter.toJson(writer, value_.actionList)
        writer.name("order")
        orderAdapter.toJson(writer, value_.order)
        writer.endObject()
    }
}
