/*
 * Converts between a JSON object and UserPermissionCheckingPayload by handing the single
 * permissions value to a Moshi adapter for UserPermissionCheckingResults, looked up once at
 * construction. Reading takes keys in any order, keeps permissions and skips the rest; writing
 * emits only that key.
 */
package com.netease.huajia.core.model.userpermission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserPermissionCheckingPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserPermissionCheckingPayload>() {
    /**
     * Position 0 stands for permissions; selectName gives -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("permissions")

    private val permissionsAdapter: JsonAdapter<UserPermissionCheckingResults> =
        moshi.adapter(UserPermissionCheckingResults::class.java, emptySet(), "permissions")

    override fun fromJson(reader: JsonReader): UserPermissionCheckingPayload {
        var permissions: UserPermissionCheckingResults? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> permissions =
                    this.permissionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("permissions", "permissions", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated permissions key keeps the last value; an absent one fails only here, after
        // the whole object is read.
        return UserPermissionCheckingPayload(
            permissions = permissions ?: throw Util.missingProperty("permissions", "permissions", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserPermissionCheckingPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("permissions")
        this.permissionsAdapter.toJson(writer, value_.permissions)
        writer.endObject()
    }

    /**
     * 51 is the exact length built: 21 for the prefix, 29 for the type name, 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(")
            append("UserPermissionCheckingPayload")
            append(')')
        }
}
