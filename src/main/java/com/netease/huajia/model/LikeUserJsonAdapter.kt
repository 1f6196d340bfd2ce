/*
 * Converts LikeUser to and from a JSON object with Moshi. fromJson reads each known key into a
 * nullable local. An int bitmask records which of the defaulted parameters (generatedId, msgId,
 * localUserId) appeared; uid, name, avatar, followed and update_time are required. If all three
 * defaulted keys were seen, the primary constructor is called directly. Otherwise the
 * default-argument constructor is looked up once by reflection and given the mask, so absent
 * parameters take their declared defaults. toJson passes every property to its adapter in table
 * order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LikeUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LikeUser>() {

    /**
     * Each name's position is the index matched in fromJson; here it also equals the constructor
     * parameter index, so key 6 (msgId) clears bit 0x40.
     */
    private val options = JsonReader.Options.of("generatedId", "uid", "name",
        "avatar", "followed", "update_time", "msgId", "localUserId")

    /**
     * Nullable Long adapter, so a JSON null is a valid generatedId.
     */
    private val generatedIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "generatedId")

    /**
     * Shared by name and avatar.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    private val followedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "followed")

    private val updateTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "time")

    /**
     * Shared by msgId and localUserId, both nullable.
     */
    private val msgIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msgId")

    @Volatile
    private var constructorRef: Constructor<LikeUser>? = null

    /**
     * A capacity of 30 fits exactly: 21 characters for "GeneratedJsonAdapter(", 8 for "LikeUser"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("LikeUser").append(')')
    }

    override fun fromJson(reader: JsonReader): LikeUser {
        var generatedId: Long? = null
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var followed: Boolean? = null
        var updateTime: Long? = null
        var msgId: String? = null
        var localUserId: String? = null
        // -1 has every bit set, meaning each parameter uses its default. Reading a defaulted key
        // clears its bit, even when the value read is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    generatedId = generatedIdAdapter.fromJson(reader)
                    // Clears bit 0, the parameter position of generatedId.
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                            reader)
                }

                2 -> {
                    name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                            reader)
                }

                3 -> {
                    avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                            "avatar", reader)
                }

                4 -> {
                    followed = followedAdapter.fromJson(reader)
                    // A required flag may not be null even when the key is present.
                    if (followed == null) {
                        throw Util.unexpectedNull("followed", "followed", reader)
                    }
                }

                5 -> {
                    updateTime = updateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "time", "update_time", reader)
                }

                6 -> {
                    msgId = msgIdAdapter.fromJson(reader)
                    // 0x40 is bit 6, matching msgId's parameter index.
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    localUserId = msgIdAdapter.fromJson(reader)
                    // 0x80 is bit 7, matching localUserId's parameter index.
                    mask = mask and 0x80.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing 0x1, 0x40 and 0x80 (193 in total) from -1 gives -194, so equality means all
        // three defaulted keys were read and no default is needed.
        if (mask == -194) {
            return LikeUser(
                generatedId = generatedId,
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                followed = followed ?: throw Util.missingProperty("followed", "followed", reader),
                time = updateTime ?: throw Util.missingProperty("time", "update_time",
                        reader),
                msgId = msgId,
                localUserId = localUserId
            )
        }
        // Example: JSON without msgId and localUserId leaves mask at -2 (only bit 0 cleared), so
        // bits 6 and 7 tell this constructor to use the defaults for those two.
        val constructor = constructorRef ?: LikeUser::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Required properties are still checked before the call; the trailing null fills the
        // marker parameter.
        return constructor.newInstance(
            generatedId,
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            followed ?: throw Util.missingProperty("followed", "followed", reader),
            updateTime ?: throw Util.missingProperty("time", "update_time", reader),
            msgId,
            localUserId,
            mask,
            null
        )
    }

    /**
     * As with Following, a null value requires wrapping with nullSafe.
     */
    override fun toJson(writer: JsonWriter, user: LikeUser?) {
        if (user == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("generatedId")
        // generatedId, msgId and localUserId are passed to their nullable adapters even when null.
        generatedIdAdapter.toJson(writer, user.generatedId)
        writer.name("uid")
        uidAdapter.toJson(writer, user.uid)
        writer.name("name")
        uidAdapter.toJson(writer, user.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, user.avatar)
        writer.name("followed")
        followedAdapter.toJson(writer, user.followed)
        writer.name("update_time")
        updateTimeAdapter.toJson(writer, user.time)
        writer.name("msgId")
        msgIdAdapter.toJson(writer, user.msgId)
        writer.name("localUserId")
        msgIdAdapter.toJson(writer, user.localUserId)
        writer.endObject()
    }
}
