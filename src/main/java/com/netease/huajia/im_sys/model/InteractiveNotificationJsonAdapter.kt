/*
 * Reads and writes InteractiveNotification as a JSON object in the style of Moshi's generated
 * adapters, with one delegate adapter per field type. Reading collects each field into a local
 * variable, rejects an explicit null for required keys as soon as it is read, and rejects missing
 * required keys at the end. A bitmask records which of the four optional keys appeared. When all
 * four appear, the data class constructor is called directly. Otherwise the Kotlin synthetic
 * default-argument constructor is looked up once, cached, and called with the mask so that absent
 * fields take their declared defaults.
 */
package com.netease.huajia.im_sys.model

import app.notification.model.NotificationType
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InteractiveNotificationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InteractiveNotification>() {
    /**
     * The position of each name here is the index that selectName returns, so the branch numbers 0
     * to 10 in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "msg_desc",
        "notify_from",
        "scene_type",
        "status",
        "add_time",
        "sender",
        "work_info",
        "community_info",
        "character_setting_info",
        "link_url"
    )

    /**
     * Both id and msg_desc are plain strings, so this one adapter reads and writes both.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val notifyFromAdapter: JsonAdapter<InteractiveNotification.NotifyForm> =
        moshi.adapter(
            InteractiveNotification.NotifyForm::class.java, emptySet(),
            "notifyFrom"
        )

    private val sceneTypeAdapter: JsonAdapter<NotificationType> =
        moshi.adapter(
            NotificationType::class.java,
            emptySet(),
            "type"
        )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "isRead"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "addTimeTsSecs"
    )

    private val senderAdapter: JsonAdapter<MessageSender> =
        moshi.adapter(
            MessageSender::class.java,
            emptySet(), "sender"
        )

    private val artworkAdapter: JsonAdapter<Artwork> = moshi.adapter(
        Artwork::class.java,
        emptySet(),
        "artwork"
    )

    private val postInfoAdapter: JsonAdapter<InteractiveNotification.PostInfo> =
        moshi.adapter(
            InteractiveNotification.PostInfo::class.java,
            emptySet(), "post"
        )

    private val characterCardAdapter: JsonAdapter<InteractiveNotification.CharacterCardInfo> =
        moshi.adapter(
            InteractiveNotification.CharacterCardInfo::class.java,
            emptySet(), "characterCard"
        )

    private val jumpUrlAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "jumpUrl"
    )

    @Volatile
    private var constructorCache: Constructor<InteractiveNotification>? = null

    override fun fromJson(reader: JsonReader): InteractiveNotification {
        var id: String? = null
        var msgDesc: String? = null
        var notifyFrom: InteractiveNotification.NotifyForm? = null
        var type: NotificationType? = null
        var isRead: Boolean? = null
        var addTimeTsSecs: Long? = null
        var sender: MessageSender? = null
        var artwork: Artwork? = null
        var post: InteractiveNotification.PostInfo? = null
        var characterCard: InteractiveNotification.CharacterCardInfo? = null
        var jumpUrl: String? = null
        // All bits start set. Bits 7 to 10 match the constructor positions of artwork, post,
        // characterCard and jumpUrl, and a bit is cleared when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A name missing from options returns -1, so unknown keys are skipped together with
            // their values.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // For required keys, a JSON null fails at once with unexpectedNull, naming both
                // the Kotlin property and the JSON key; an absent key is reported later as
                // missingProperty.
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    msgDesc = idAdapter.fromJson(reader)
                    if (msgDesc == null) {
                        throw Util.unexpectedNull("msgDesc", "msg_desc", reader)
                    }
                }

                2 -> {
                    notifyFrom = notifyFromAdapter.fromJson(reader)
                    if (notifyFrom == null) {
                        throw Util.unexpectedNull("notifyFrom", "notify_from", reader)
                    }
                }

                // scene_type is nullable and has no default, so it needs neither a null check nor
                // a mask bit; if the key is absent, type stays null.
                3 -> type = sceneTypeAdapter.fromJson(reader)
                4 -> {
                    isRead = booleanAdapter.fromJson(reader)
                    if (isRead == null) {
                        throw Util.unexpectedNull("isRead", "status", reader)
                    }
                }

                5 -> {
                    addTimeTsSecs = longAdapter.fromJson(reader)
                    if (addTimeTsSecs == null) {
                        throw Util.unexpectedNull(
                            "addTimeTsSecs", "add_time",
                            reader
                        )
                    }
                }

                6 -> {
                    sender = senderAdapter.fromJson(reader)
                    if (sender == null) {
                        throw Util.unexpectedNull("sender", "sender", reader)
                    }
                }

                // The bit is cleared even when the JSON value is null, and the field then stays
                // null. Because its default is also null, the result is the same either way.
                7 -> {
                    artwork = artworkAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    post = postInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    characterCard = characterCardAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }

                10 -> {
                    jumpUrl = jumpUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff87f is -1 with bits 0x780 (bits 7 to 10) cleared, so equality means all four
        // optional keys were present and no defaults are needed.
        if (mask0 == 0xfffff87f.toInt()) {
            // All parameters present, no defaults needed
            @Suppress("UNCHECKED_CAST")
            return InteractiveNotification(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                msgDesc = msgDesc ?: throw Util.missingProperty(
                    "msgDesc",
                    "msg_desc", reader
                ),
                notifyFrom = notifyFrom ?: throw Util.missingProperty(
                    "notifyFrom",
                    "notify_from", reader
                ),
                type = type,
                isRead = isRead ?: throw Util.missingProperty("isRead", "status", reader),
                addTimeTsSecs = addTimeTsSecs ?: throw Util.missingProperty(
                    "addTimeTsSecs",
                    "add_time", reader
                ),
                sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
                artwork = artwork,
                post = post,
                characterCard = characterCard,
                jumpUrl = jumpUrl
            )
        }

        // Reflectively invoke the cached constructor, manually specifying default values in place
        // of the inline default value support which isn't available in Java
        var localConstructor = this.constructorCache
        // The parameter list is the 11 constructor parameters, then an Int defaults mask, then the
        // DefaultConstructorMarker, which is the shape Kotlin gives a constructor with default
        // arguments. Boolean and Long use primitive types to match isRead and addTimeTsSecs.
        if (localConstructor == null) {
            @Suppress("UNCHECKED_CAST")
            localConstructor = InteractiveNotification::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                InteractiveNotification.NotifyForm::class.java,
                NotificationType::class.java,
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                MessageSender::class.java,
                Artwork::class.java,
                InteractiveNotification.PostInfo::class.java,
                InteractiveNotification.CharacterCardInfo::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorCache = localConstructor
        }
        val constructor = localConstructor
        // Set bits in mask0 tell the synthetic constructor to use the default for that position.
        // For example, if only link_url was absent, mask0 is 0xfffffc7f, bit 10 stays set, and
        // jumpUrl falls back to null. The required fields are still checked here and throw
        // missingProperty if absent.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            msgDesc ?: throw Util.missingProperty("msgDesc", "msg_desc", reader),
            notifyFrom ?: throw Util.missingProperty("notifyFrom", "notify_from", reader),
            type,
            isRead ?: throw Util.missingProperty("isRead", "status", reader),
            addTimeTsSecs ?: throw Util.missingProperty("addTimeTsSecs", "add_time", reader),
            sender ?: throw Util.missingProperty("sender", "sender", reader),
            artwork,
            post,
            characterCard,
            jumpUrl,
            mask0,
            /*DefaultConstructorMarker*/null
        )
    }

    /**
     * Always writes all 11 keys in a fixed order, passing nullable fields to their delegate
     * adapters as they are; badgeType is not written because reading rebuilds it.
     */
    override fun toJson(writer: JsonWriter, value_: InteractiveNotification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("msg_desc")
        idAdapter.toJson(writer, value_.msgDesc)
        writer.name("notify_from")
        notifyFromAdapter.toJson(writer, value_.notifyFrom)
        writer.name("scene_type")
        sceneTypeAdapter.toJson(writer, value_.type)
        writer.name("status")
        booleanAdapter.toJson(writer, value_.isRead)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.addTimeTsSecs)
        writer.name("sender")
        senderAdapter.toJson(writer, value_.sender)
        writer.name("work_info")
        artworkAdapter.toJson(writer, value_.artwork)
        writer.name("community_info")
        postInfoAdapter.toJson(writer, value_.post)
        writer.name("character_setting_info")
        characterCardAdapter.toJson(writer, value_.characterCard)
        writer.name("link_url")
        jumpUrlAdapter.toJson(writer, value_.jumpUrl)
        writer.endObject()
    }

    /**
     * The capacity of 45 only presizes the builder; the result is always
     * "GeneratedJsonAdapter(InteractiveNotification)".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("InteractiveNotification")
            .append(')')
    }
}
