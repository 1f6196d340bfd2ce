/*
 * Reads and writes one permission check result as a JSON object with keys error_type, ok and msg,
 * each through its own Moshi adapter built at construction. Reading collects values in locals as
 * keys arrive in any order, then builds the object once the closing brace is consumed; only ok
 * must be present and non-null. Writing emits all three keys in a fixed order.
 */
package com.netease.huajia.core.model.userpermission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import workflow.model.NoticeType

class UserPermissionCheckingResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserPermissionCheckingResult>() {
    /**
     * Positions here are the branch numbers in fromJson: 0 error_type, 1 ok, 2 msg.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error_type", "ok", "msg")

    private val errorTypeAdapter: JsonAdapter<NoticeType?> =
        moshi.adapter(NoticeType::class.java, emptySet(), "errorType")

    private val passCheckAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "passCheck")

    private val msgAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    override fun fromJson(reader: JsonReader): UserPermissionCheckingResult {
        var errorType: NoticeType? = null
        // Boxed and nullable so that a missing ok can be told apart from false.
        var passCheck: Boolean? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // errorType and msg take whatever their adapters return, null included, with no
                // check.
                0 -> errorType =
                    this.errorTypeAdapter.fromJson(reader)
                1 -> passCheck =
                    this.passCheckAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("passCheck", "ok", reader)
                2 -> msg =
                    this.msgAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"msg":"x","ok":false} yields errorType null, passCheck false and msg x;
        // dropping ok throws here instead.
        return UserPermissionCheckingResult(
            errorType = errorType,
            passCheck = passCheck ?: throw Util.missingProperty("passCheck", "ok", reader),
            msg = msg,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserPermissionCheckingResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error_type")
        this.errorTypeAdapter.toJson(writer, value_.errorType)
        writer.name("ok")
        this.passCheckAdapter.toJson(writer, value_.passCheck)
        writer.name("msg")
        this.msgAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }

    /**
     * 50 equals the built string's length: 21 for the prefix, 28 for the type name, 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(")
            append("UserPermissionCheckingResult")
            append(')')
        }
}
