/*
 * Checks that the "查看" button on a newly-settled-artists chat message opens the artists page for
 * that message's date. The test seeds two artists with different settle dates. It builds the chat
 * row by hand, through MessageAdapter's create and bind calls, inside a fragment host. It then
 * builds the page from the intent the button started. The page should list only the artist whose
 * date matches, and request the list with that date.
 */
package com.netease.huajia.new_settle_artists.ui

import androidx.fragment.app.Fragment
import android.widget.FrameLayout
import app.chat.message.UserInfoCache
import chat.audit.IMTranslatorState
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMessage
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMsgData
import com.netease.huajia.im_chat_detail.ui.MessageAdapter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import im.customattachment.CustomAttachment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ArtistRoutes

/** The newly settled artists page, opened from the chat's newly-settled message ("查看"): the artists of the message's day. */
@RunWith(RobolectricTestRunner::class)
class NewlySettledArtistsActivityTest {

    /**
     * Closes any shown fragment host even when the test fails partway.
     */
    @After
    fun tearDown() {
        Screen.closeShown()
    }

    @Test
    fun fromTheChatMessage_listsThatDaysArtists() {
        // There is no setUp, so the test starts the server itself before inserting anything.
        StubServer.start()
        // Settle dates are in seconds: 1_700_000_000 matches the message's date and 1_690_000_000
        // does not, so only 新画师31 should appear.
        for ((id, date) in listOf("31" to 1_700_000_000L, "32" to 1_690_000_000L)) {
            StubServer.store.insert(
                ArtistRoutes.NEWLY_SETTLED,
                mapOf("uid" to id, "name" to "新画师$id", "avatar" to "", "settle_date" to date),
                idKey = "uid",
            )
        }
        // The chat's message list makes and binds the message's row (the chat screen is not in the build); its "查看" opens the page.
        val host = Screen.showFragment(Fragment())
        // The message's payload carries the title 今日新入驻画师 and the date 1_700_000_000L that the
        // page later sends as its date parameter.
        val message = MessageBuilder.createCustomMessage(
            "peer_a", SessionTypeEnum.P2P,
            CustomAttachment(NewlySettledArtistMessage(NewlySettledArtistMsgData("今日新入驻画师", emptyList(), 1_700_000_000L, null))),
        ).apply { fromAccount = "peer_a" }
        // The sender's profile as the chat has it cached (the row waits for it)
        UserInfoCache.cacheUserInfos(listOf(NimUserInfo("peer_a", "画师订阅", "")))
        // Every callback is a no-op; only the row's own 查看 handling matters here.
        val adapter = MessageAdapter(
            "peer_a", IMTranslatorState(), {}, {}, { _, _ -> }, {}, { _, _, _ -> }, { _, _, _ -> }, { _, _ -> }, { _, _ -> },
            { _, _ -> }, { _, _ -> }, {}, {}, {}, { _, _ -> }, {}, {}, {}, {}, {}, {}, {}, { _, _ -> }, {}, {}, { _, _ -> },
        )
        // The single message sits at position 0, so the row is created and bound for that
        // position.
        adapter.appendMessages(listOf(ChatMessageInfo(MessageType.NEW_SETTLE_ARTIST, null, msgStatus = null, message = message)))
        // The view holder is created for the message's view type, with a FrameLayout of the host
        // as its parent.
        val holder = adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(0))
        // Makes the row the host's content so Screen can find and tap it.
        host.setContentView(holder.itemView)
        adapter.onBindViewHolder(holder, 0)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今日新入驻画师") })
        Screen.click("查看")
        // The page is started from the host activity, so the intent is read from the host's
        // shadow.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(NewlySettledArtistsActivity::class.java.name, intent.component?.className)
        Screen.closeShown()

        // This controller is not kept in any list; the finally block destroys it instead.
        val page = Robolectric.buildActivity(NewlySettledArtistsActivity::class.java, intent).setup()
        try {
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新画师31") })
            // The artist with the other settle date must not be listed.
            assertTrue(Screen.dump(), !Screen.shows("新画师32"))
            // The date parameter is the message's timestamp as a seconds string.
            assertTrue(StubServer.requests.any { it.path == "/napp/artist/new_settle/list" && it.param("date") == "1700000000" })
        } finally {
            page.pause().stop().destroy()
        }
    }
}
