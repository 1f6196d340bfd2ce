/*
 * Converts UserDetailPayload to and from JSON by walking the object with Moshi's reader and
 * writer. The constructor resolves one delegate adapter per field type from the given Moshi
 * instance. fromJson collects each recognised key into a local, skips unknown keys, and builds the
 * payload only after endObject, failing if user was never set. toJson writes all nine keys in a
 * fixed order through the same delegates. The options list and the when branches in fromJson share
 * index order, so adding or moving a key means changing both.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDetailPayload>() {
    /**
     * The positions here are the indices selectName returns: 0 is user and 8 is work_count,
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "user",
            "extra",
            "invite_desc",
            "commission_open_notice",
            "chat_skin_text",
            "show_tabs",
            "commission_count",
            "shop_count",
            "work_count",
        )

    private val userAdapter: JsonAdapter<UserDetail> =
        moshi.adapter(
            UserDetail::class.java,
            emptySet(),
            "user",
        )

    /**
     * Shared by invite_desc and chat_skin_text, since both are nullable strings.
     */
    @Suppress("PrivatePropertyName")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "inviteDesc",
        )

    private val nullableExtraAdapter: JsonAdapter<UserDetailPayload.Extra?> =
        moshi.adapter(
            UserDetailPayload.Extra::class.java,
            emptySet(),
            "extra",
        )

    private val nullableUserDetailCommissionOpenInformAdapter: JsonAdapter<UserDetailCommissionOpenInform?> =
        moshi.adapter(
            UserDetailCommissionOpenInform::class.java,
            emptySet(),
            "commissionOpenInform",
        )

    /**
     * Builds the List<ShowTab> type at runtime so Moshi can choose an element adapter for ShowTab.
     */
    private val nullableListOfShowTabAdapter: JsonAdapter<List<UserDetailPayload.ShowTab>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UserDetailPayload.ShowTab::class.java,
            ),
            emptySet(),
            "showTabs",
        )

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null becomes null instead of
     * failing. This one adapter serves all three counts.
     */
    @Suppress("PrivatePropertyName")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "generalProductCountDM",
        )

    /**
     * Fields may arrive in any order. Each local starts null and keeps the last value seen, so a
     * duplicated key overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): UserDetailPayload {
        var user: UserDetail? = null
        var userDetailDecoration: UserDetailPayload.Extra? = null
        var inviteDesc: String? = null
        var userDetailCommissionOpenInform: UserDetailCommissionOpenInform? = null
        var chatBubbleOpenInformDesc: String? = null
        var showTabs: List<UserDetailPayload.ShowTab>? = null
        var generalProductCountDM: Int? = null
        var finishedProductCountDM: Int? = null
        var artworkCountDM: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options gives -1. Both the name and its whole value are
                    // consumed so the reader is left on the next name rather than on the unknown
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // user is required: an explicit JSON null throws here at once, while a missing
                    // key is caught after the loop.
                    user =
                        this.userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "user",
                            "user",
                            reader,
                        )
                }
                1 -> {
                    userDetailDecoration = this.nullableExtraAdapter.fromJson(reader)
                }
                2 -> {
                    inviteDesc = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    userDetailCommissionOpenInform =
                        this.nullableUserDetailCommissionOpenInformAdapter.fromJson(reader)
                }
                4 -> {
                    chatBubbleOpenInformDesc = this.nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    showTabs = this.nullableListOfShowTabAdapter.fromJson(reader)
                }
                6 -> {
                    generalProductCountDM = this.nullableIntAdapter.fromJson(reader)
                }
                7 -> {
                    finishedProductCountDM = this.nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    artworkCountDM = this.nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Only user is checked for absence. Every other field stays null when its key is missing,
        // so an object holding only user yields a payload with eight nulls.
        return UserDetailPayload(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            extra = userDetailDecoration,
            inviteDesc = inviteDesc,
            commissionOpenInform = userDetailCommissionOpenInform,
            chatBubbleOpenInformDesc = chatBubbleOpenInformDesc,
            showTabs = showTabs,
            generalProductCountDM = generalProductCountDM,
            finishedProductCountDM = finishedProductCountDM,
            artworkCountDM = artworkCountDM,
        )
    }

    /**
     * Writes the keys in the same order as options. A null field is passed to its nullable
     * delegate, and whether it then appears as null depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: UserDetailPayload?,
    ) {
        // Only the field values may be null; a null payload must be handled by wrapping this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        this.userAdapter.toJson(writer, value_.user)
        writer.name("extra")
        this.nullableExtraAdapter.toJson(writer, value_.extra)
        writer.name("invite_desc")
        this.nullableStringAdapter.toJson(writer, value_.inviteDesc)
        writer.name("commission_open_notice")
        this.nullableUserDetailCommissionOpenInformAdapter.toJson(
            writer,
            value_.commissionOpenInform,
        )
        writer.name("chat_skin_text")
        this.nullableStringAdapter.toJson(writer, value_.chatBubbleOpenInformDesc)
        writer.name("show_tabs")
        this.nullableListOfShowTabAdapter.toJson(writer, value_.showTabs)
        writer.name("commission_count")
        this.nullableIntAdapter.toJson(writer, value_.generalProductCountDM)
        writer.name("shop_count")
        this.nullableIntAdapter.toJson(writer, value_.finishedProductCountDM)
        writer.name("work_count")
        this.nullableIntAdapter.toJson(writer, value_.artworkCountDM)
        writer.endObject()
    }

    /**
     * The capacity 39 is the exact length of the result: 21 characters of GeneratedJsonAdapter(
     * plus 17 of UserDetailPayload plus the closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(
            39,
        ).append("GeneratedJsonAdapter(").append("UserDetailPayload").append(')').toString()
}
