/*
 * Converts Account objects to and from a JSON object whose keys are snake_case forms of the
 * property names. fromJson reads the object once and matches each key against the options table by
 * index. It decodes each value with one of five shared delegate adapters into a local slot, and
 * only after the closing brace builds the Account, so every required property is checked together
 * at the end. Email is the single optional property and is tracked with a flag. toJson writes all
 * thirteen keys in the same order as the options table.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
    /**
     * The position of each name here is the number selectName returns for it, and it must match
     * the branches in fromJson; for example "mobile" is the seventh name and so arrives as 6.
     * Reordering or inserting a name without renumbering the branches would route values into the
     * wrong property.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "uid", "realname_auth_status", "identity_auth_status", "user_type", "is_realname_authed",
        "project_notify_msgs", "mobile", "is_identity_authed", "is_pwd_setted", "is_paypwd_setted",
        "email", "name", "avatar")

    /**
     * One String adapter serves uid, mobile, name and avatar; any null it returns is turned into
     * an error in fromJson, because these properties are non-null.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Built for Kotlin's non-null Int and shared by realnameAuthStatus, identityAuthStatus and
     * userType.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "realnameAuthStatus")

    /**
     * Shared by the four required Boolean properties; as with the other required fields, a null
     * from it becomes an error.
     */
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isRealnameAuthed")

    /**
     * Decodes project_notify_msgs as a list, delegating each element to whatever adapter the Moshi
     * instance holds for ProjectNotifyMsgs.
     */
    val listOfProjectNotifyMsgsAdapter: JsonAdapter<List<ProjectNotifyMsgs>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProjectNotifyMsgs::class.java), emptySet(), "projectNotifyMsgs")

    /**
     * Kept apart from stringAdapter because email is the only String property allowed to be null.
     */
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): Account {
        // Each slot starts null to mean "not seen yet"; a key that appears twice simply overwrites
        // the earlier value.
        var uid: String? = null
        var realnameAuthStatus: Int? = null
        var identityAuthStatus: Int? = null
        var userType: Int? = null
        var isRealnameAuthed: Boolean? = null
        var projectNotifyMsgs: List<ProjectNotifyMsgs>? = null
        var mobile: String? = null
        var isIdentityAuthed: Boolean? = null
        var isPwdSetted: Boolean? = null
        var isPayPwdSetted: Boolean? = null
        var email: String? = null
        // Needed because email itself cannot tell an absent key from an explicit JSON null, as
        // both leave it null.
        var emailSet = false
        var name: String? = null
        var avatar: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required property fails here at once, with the reader path
                // pointing at the offending value, rather than waiting for the missing-property
                // check after the loop.
                0 -> uid = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                1 -> realnameAuthStatus = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'realnameAuthStatus' was null at ${reader.path}")
                2 -> identityAuthStatus = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'identityAuthStatus' was null at ${reader.path}")
                3 -> userType = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'userType' was null at ${reader.path}")
                4 -> isRealnameAuthed = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isRealnameAuthed' was null at ${reader.path}")
                5 -> projectNotifyMsgs = listOfProjectNotifyMsgsAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'projectNotifyMsgs' was null at ${reader.path}")
                6 -> mobile = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'mobile' was null at ${reader.path}")
                7 -> isIdentityAuthed = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isIdentityAuthed' was null at ${reader.path}")
                8 -> isPwdSetted = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isPwdSetted' was null at ${reader.path}")
                9 -> isPayPwdSetted = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isPayPwdSetted' was null at ${reader.path}")
                10 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = true
                }
                11 -> name = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                12 -> avatar = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'avatar' was null at ${reader.path}")
                -1 -> {
                    // selectName returns -1 for a name outside the table without consuming it, so
                    // the name and then its whole value, including any nested object or array, are
                    // skipped to keep the reader aligned; e.g. {"uid":"a","extra":[1,2]} ignores
                    // extra.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required properties are reported here, after endObject, so the path in the
        // message refers to the object as a whole; when several are missing, the first in argument
        // order is the one reported.
        @Suppress("UNCHECKED_CAST")
        val result = Account(
            uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
            realnameAuthStatus = realnameAuthStatus ?: throw JsonDataException("Required property 'realnameAuthStatus' missing at ${reader.path}"),
            identityAuthStatus = identityAuthStatus ?: throw JsonDataException("Required property 'identityAuthStatus' missing at ${reader.path}"),
            userType = userType ?: throw JsonDataException("Required property 'userType' missing at ${reader.path}"),
            isRealnameAuthed = isRealnameAuthed ?: throw JsonDataException("Required property 'isRealnameAuthed' missing at ${reader.path}"),
            projectNotifyMsgs = projectNotifyMsgs ?: throw JsonDataException("Required property 'projectNotifyMsgs' missing at ${reader.path}"),
            mobile = mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
            isIdentityAuthed = isIdentityAuthed ?: throw JsonDataException("Required property 'isIdentityAuthed' missing at ${reader.path}"),
            isPwdSetted = isPwdSetted ?: throw JsonDataException("Required property 'isPwdSetted' missing at ${reader.path}"),
            isPayPwdSetted = isPayPwdSetted ?: throw JsonDataException("Required property 'isPayPwdSetted' missing at ${reader.path}"),
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            avatar = avatar ?: throw JsonDataException("Required property 'avatar' missing at ${reader.path}")
        )
        // email keeps the constructor default unless the JSON contained it
        return result.copy(email = if (emailSet) email else result.email)
    }

    /**
     * Rejects a null Account outright; callers that need to write null must use the nullSafe
     * wrapper that the message names.
     */
    override fun toJson(writer: JsonWriter, value: Account?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("realname_auth_status")
        intAdapter.toJson(writer, value.realnameAuthStatus)
        writer.name("identity_auth_status")
        intAdapter.toJson(writer, value.identityAuthStatus)
        writer.name("user_type")
        intAdapter.toJson(writer, value.userType)
        writer.name("is_realname_authed")
        booleanAdapter.toJson(writer, value.isRealnameAuthed)
        writer.name("project_notify_msgs")
        listOfProjectNotifyMsgsAdapter.toJson(writer, value.projectNotifyMsgs)
        writer.name("mobile")
        stringAdapter.toJson(writer, value.mobile)
        writer.name("is_identity_authed")
        booleanAdapter.toJson(writer, value.isIdentityAuthed)
        writer.name("is_pwd_setted")
        booleanAdapter.toJson(writer, value.isPwdSetted)
        writer.name("is_paypwd_setted")
        booleanAdapter.toJson(writer, value.isPayPwdSetted)
        // email is the only value that may reach the writer as null.
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Account)"
}
