/*
 * Checks how MessageAdapter merges pages of messages and sets their showTime flags, with no screen
 * involved. setUp builds an adapter with a no-op lambda for every callback. text() makes incoming
 * text messages stamped at a given minute. The test feeds pages through appendMessages and then
 * prependMessages, and reads itemCount, each ChatMessageInfo's showTime and the adapter's lookup
 * helpers.
 */
package com.netease.huajia.im_chat_detail.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import chat.audit.IMTranslatorState
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The chat's message list: a page that overlaps the loaded one adds nothing twice, and a message shows its time
 * only more than five minutes after the last one that showed it (older pages start their own count).
 */
@RunWith(RobolectricTestRunner::class)
class MessageAdapterTest {
    private lateinit var adapter: MessageAdapter

    @Before
    fun setUp() {
        // Called only for its effect; the returned context is unused.
        ApplicationProvider.getApplicationContext<Application>()
        // The peer's accid and a translator state, then one no-op lambda for each callback the
        // constructor takes.
        adapter = MessageAdapter(
            "peer_a", IMTranslatorState(), {}, {}, { _, _ -> }, {}, { _, _, _ -> }, { _, _, _ -> }, { _, _ -> }, { _, _ -> },
            { _, _ -> }, { _, _ -> }, {}, {}, {}, { _, _ -> }, {}, {}, {}, {}, {}, {}, {}, { _, _ -> }, {}, {}, { _, _ -> },
        )
    }

    private fun text(minute: Int): ChatMessageInfo {
        val message: IMMessage = MessageBuilder.createTextMessage("peer_a", SessionTypeEnum.P2P, "at $minute")
        // Times are in milliseconds: minute 3 is 180000, and negative minutes give the older page
        // times before the epoch.
        message.setTime(minute * 60_000L)
        return ChatMessageInfo(MessageType.TEXT_LEFT, null, msgStatus = null, message = message)
    }

    @Test
    fun overlappingPagesAddNothingTwiceAndTimesShowAfterFiveMinutes() {
        val m0 = text(0)
        val m3 = text(3)
        val m6 = text(6)
        adapter.appendMessages(listOf(m0, m3))
        adapter.appendMessages(listOf(m3, m6))
        // m3 is in both pages but is kept once: 2 + 2 - 1 gives 3 items.
        assertEquals(3, adapter.itemCount)
        // m0 shows as the first; m3 is 3 minutes after it and does not; m6 is 6 minutes after m0,
        // the last one shown, so it shows.
        assertEquals(listOf(true, false, true), listOf(m0, m3, m6).map { it.showTime })
        assertEquals(2, adapter.findMessageIndex(m6.message))

        val older = listOf(text(-20), text(-18), text(-10))
        adapter.prependMessages(older)
        assertEquals(6, adapter.itemCount)
        // -20 shows; -18 is 2 minutes later; -10 is 10 minutes after -20 and shows, whatever m0
        // after it shows.
        assertEquals(listOf(true, false, true), older.map { it.showTime })
        assertEquals(older[0].message, adapter.getFirstMessage())
    }
}
