/*
 * Callback that passes the chosen meme's data to the activity's sendMeme.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData

internal class MemeSender(private val activity: ChatActivity) : (MemeMsgData) -> Unit {
    override fun invoke(meme: MemeMsgData) {
        activity.sendMeme(meme)
    }
}
