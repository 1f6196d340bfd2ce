/*
 * Converts a User to and from a JSON object with nine fields: strings for uid, mobile, name and
 * avatar, ints for the two auth statuses and the user type, and booleans for is_paypwd_setted and
 * is_official. fromJson reads each value into a local variable by its options index, skips unknown
 * names, and builds the User only after the object is closed. Eight fields must be present and
 * non-null; avatar alone may be null or absent. toJson writes all nine names in the same fixed
 * order. Three shared adapters, taken from Moshi at construction, cover the string, int and
 * boolean fields, and a separate nullable string adapter handles avatar.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    /**
     * The index of each name is the case number used in fromJson, from 0 for uid to 8 for name.
     * Keep these strings and the when cases in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid",
            "identity_auth_status", "realname_auth_status", "mobile", "is_paypwd_setted",
            "is_official", "user_type", "avatar", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    /**
     * This one int adapter is shared by identityAuthStatus, realNameAuthStatus and userType.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "identityAuthStatus")

    /**
     * This one boolean adapter is shared by isPayPwdSet and isOfficial.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isPayPwdSet")

    /**
     * This adapter is used only for avatar. Because its type is String?, a JSON null comes back as
     * null instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    /**
     * The locals start as null so that "never seen" can be told apart from "seen". For avatar,
     * though, null also stands for an explicit JSON null, and both cases end the same way.
     */
    override fun fromJson(reader: JsonReader): User {
        var uid: String? = null
        var identityAuthStatus: Int? = null
        var realNameAuthStatus: Int? = null
        var mobile: String? = null
        var isPayPwdSet: Boolean? = null
        var isOfficial: Boolean? = null
        var userType: Int? = null
        var avatar: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the value of an unrecognised name so that the loop moves
                    // on to the next name. For example, an extra "level":3 is ignored.
                    reader.skipValue()
                }
                // Each non-nullable field rejects an explicit JSON null here, reporting the reader
                // path of the offending value.
                0 -> uid = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                1 -> identityAuthStatus = intAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'identityAuthStatus' was null at ${reader.path}")
                2 -> realNameAuthStatus = intAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'realNameAuthStatus' was null at ${reader.path}")
                3 -> mobile = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'mobile' was null at ${reader.path}")
                4 -> isPayPwdSet = booleanAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'isPayPwdSet' was null at ${reader.path}")
                5 -> isOfficial = booleanAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'isOfficial' was null at ${reader.path}")
                6 -> userType = intAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'userType' was null at ${reader.path}")
                // There is no null check here: {"avatar":null} and an object with no avatar key
                // both produce avatar = null.
                7 -> avatar = nullableStringAdapter.fromJson(reader)
                8 -> name = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Missing required fields are detected here, after endObject. An object without a mobile
        // key throws "Required property 'mobile' missing", while avatar is passed through
        // unchecked.
        return User(
                uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
                identityAuthStatus = identityAuthStatus ?: throw JsonDataException("Required property 'identityAuthStatus' missing at ${reader.path}"),
                realNameAuthStatus = realNameAuthStatus ?: throw JsonDataException("Required property 'realNameAuthStatus' missing at ${reader.path}"),
                mobile = mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
                isPayPwdSet = isPayPwdSet ?: throw JsonDataException("Required property 'isPayPwdSet' missing at ${reader.path}"),
                isOfficial = isOfficial ?: throw JsonDataException("Required property 'isOfficial' missing at ${reader.path}"),
                userType = userType ?: throw JsonDataException("Required property 'userType' missing at ${reader.path}"),
                avatar = avatar,
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // A null User is rejected. Writing null requires the nullSafe wrapper.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("identity_auth_status")
        intAdapter.toJson(writer, value.identityAuthStatus)
        writer.name("realname_auth_status")
        intAdapter.toJson(writer, value.realNameAuthStatus)
        writer.name("mobile")
        stringAdapter.toJson(writer, value.mobile)
        writer.name("is_paypwd_setted")
        booleanAdapter.toJson(writer, value.isPayPwdSet)
        writer.name("is_official")
        booleanAdapter.toJson(writer, value.isOfficial)
        writer.name("user_type")
        intAdapter.toJson(writer, value.userType)
        // The avatar name is always emitted. When avatar is null, whether the pair actually
        // appears in the output depends on the writer's serializeNulls setting.
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"
}
