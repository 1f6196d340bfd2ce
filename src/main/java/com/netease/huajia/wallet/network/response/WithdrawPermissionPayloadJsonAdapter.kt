/*
 * Converts WithdrawPermissionPayload to and from a JSON object with the keys "perm" and
 * "perm_close_msg". The nested "perm" object is handed to Moshi's adapter for WithdrawPermission,
 * so that adapter's rules for the five flags apply inside this read. "perm_close_msg" goes through
 * Moshi's String adapter. Both fields are required: null values fail during the scan and missing
 * keys fail after endObject.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WithdrawPermissionPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<WithdrawPermissionPayload>() {
    /**
     * The when in fromJson relies on each name's index here, with 0 for perm and 1 for
     * perm_close_msg.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("perm", "perm_close_msg")

    /**
     * Both adapters are looked up once when this adapter is built and reused for every read and
     * write.
     */
    private val permissionAdapter: JsonAdapter<WithdrawPermission> = moshi.adapter(WithdrawPermission::class.java, emptySet(), "permission")

    private val permissionCloseMsgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "permissionCloseMsg")

    override fun fromJson(reader: JsonReader): WithdrawPermissionPayload {
        var permission: WithdrawPermission? = null
        var permissionCloseMsg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values, so extra server
            // fields do not break parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An exception thrown by permissionAdapter while reading the nested object
                    // leaves this call before the null check runs.
                    permission = permissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permission", "perm", reader)
                }
                1 -> {
                    permissionCloseMsg = permissionCloseMsgAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("permissionCloseMsg", "perm_close_msg", reader)
                }
            }
        }
        reader.endObject()
        // The required fields are checked in order, so if both keys are missing the error names
        // perm.
        return WithdrawPermissionPayload(
                permission = permission ?: throw Util.missingProperty("permission", "perm", reader),
                permissionCloseMsg = permissionCloseMsg ?: throw Util.missingProperty("permissionCloseMsg", "perm_close_msg", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WithdrawPermissionPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("perm")
        // The nested permission is written as a full object by permissionAdapter, inside this
        // outer object.
        permissionAdapter.toJson(writer, value_.permission)
        writer.name("perm_close_msg")
        permissionCloseMsgAdapter.toJson(writer, value_.permissionCloseMsg)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawPermissionPayload)"
}
