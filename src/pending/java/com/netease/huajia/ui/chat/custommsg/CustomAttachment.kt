/*
 * Wraps a CustomMessage as a message attachment that converts to JSON text. Under Java
 * serialization it stores that same JSON text instead of the object's fields.
 */
package com.netease.huajia.ui.chat.custommsg

import com.netease.huajia.ui.chat.custommsg.model.CustomMessage
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import json.MessageAdapter
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import okio.Buffer

data class CustomAttachment(private var msg: CustomMessage) : MsgAttachment, Serializable {
    companion object

    // The message is serialized as its JSON text rather than as a Java object graph.
    @Throws(IOException::class)
    private fun readObject(input: ObjectInputStream) {
        // Reads every remaining byte as UTF-8 text. msg is replaced only when the parser returns a
        // message.
        val json = input.readBytes().decodeToString()
        CustomMessageParser.parse(json)?.let {
            msg = it
        }
    }

    private fun readObjectNoData() {
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.write(toJson(true).encodeToByteArray())
    }

    fun withMessage(msg: CustomMessage): CustomAttachment {
        return CustomAttachment(msg)
    }

    fun getMessage() = msg

    /**
     * Writes msg into an in-memory buffer through MessageAdapter with the declared type Any, then
     * reads the whole buffer out as UTF-8 text.
     */
    override fun toJson(send: Boolean): String {
        val moshi = MessageAdapter.getMoshi()
        val data = Buffer()
        MessageAdapter.writeJson(
            msg,
            Any::class.java,
            data,
            moshi,
            adapter = null
        )
        return data.readUtf8()
    }
}
