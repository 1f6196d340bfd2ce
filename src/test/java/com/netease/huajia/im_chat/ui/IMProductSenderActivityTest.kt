/*
 * Tests the product picker by two routes. launch() hosts the ChatRouter contract on a
 * CoreActivity, builds the picker from the recorded intent, and handBack() passes its result back.
 * openChat() instead signs in to the IM layer, opens a real chat from the chat list and reaches
 * the picker through the chat's more panel, so the chat itself receives the pick and sends it.
 * setUp starts StubServer with the sid-7 session and account. tearDown destroys activities newest
 * first and undoes the IM sign-in only when imSignedIn was set. goods() stores products whose
 * seller uid places them on different tabs.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.im_chat_detail.ui.ChatActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import stubserver.routes.ImRoutes
import app.nav.UnitArg
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.BrowsingHistoryRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.StoreRoutes

/**
 * The chat's product picker: opened from the chat's more panel (signed in to the IM stand-in, in a sandbox of its own as
 * ChatActivityTest), or by the chat's contract (`ChatRouter.IMProductSenderActivity`) from a plain host.
 */
@RunWith(RobolectricTestRunner::class)
class IMProductSenderActivityTest {
    /**
     * Hosts, chats and pickers in the order they were opened.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Written by launch()'s callback; stays null until a result is handed back.
     */
    private var picked: ChatRouter.ProductSenderResult? = null
    /**
     * Set by openChat so tearDown knows to close shown fragments, log out and reset messages.
     */
    private var imSignedIn = false

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
    }

    @After
    fun tearDown() {
        // Reversed so each picker is destroyed before the host or chat that launched it.
        opened.asReversed().forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        if (imSignedIn) {
            Screen.closeShown()
            LocalAuthService.getInstance().logout()
            LocalMsgService.reset()
        }
        LoginManager.setSession(null)
    }

    /**
     * artist sets the User flag that decides which tabs the picker offers.
     */
    private fun signIn(artist: Boolean) = LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", artist), null))

    /**
     * Price 5000 and publish_status 2 are the same for every product. In the tests, seller 7's
     * product shows on 我在售的, while seller 9's, once followed, shows on 我关注的.
     */
    private fun goods(id: String, name: String, sellerUid: String) = StubServer.store.insert(
        ProductRoutes.GOODS,
        mapOf(
            "id" to id, "name" to name, "price" to 5000L, "user" to mapOf("uid" to sellerUid, "name" to "卖家$sellerUid", "avatar" to ""),
            "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "publish_status" to 2,
        ),
    )

    /** Launches the picker as the chat does (its launcher on the contract) and returns the host, the intent and the picker. */
    private fun launch(): Triple<CoreActivity, Intent, ActivityController<IMProductSenderActivity>> {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        val callback = object : ChatRouter.IMProductSenderActivity() {
            override fun onResult(result: ChatRouter.ProductSenderResult?) { picked = result }
        }
        // The callback object is both contract and result callback.
        host.activityResultRegistry.register("product", callback, callback).launch(UnitArg)
        val started = shadowOf(host).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(IMProductSenderActivity::class.java, started).setup().also { opened += it }
        return Triple(host, started, picker)
    }

    /** Hands the finished picker's result back to the chat's launcher, as Android does. */
    private fun handBack(host: Activity, started: Intent, picker: Activity) {
        // Fails first if the picker has not finished, since no result would be set yet.
        assertTrue(picker.isFinishing)
        // The host routes the code and intent through its registry to the callback that launched
        // the picker.
        shadowOf(host).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Signs in to the IM stand-in, opens the chat with im9 from the IM tab's row (as ChatActivityTest does) and returns it. */
    private fun openChat(): ChatActivity {
        imSignedIn = true
        // Fetches the config, blocking, before anything in the chat reads it.
        runBlocking { ConfigRepository.fetchConfig() }
        // The parser is registered before any message is received.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        // This session carries the IM login im7/tok7, the same pair used with LocalAuthService
        // below.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", true), YunxinLoginInfo("im7", "tok7")))
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
        // An incoming text from im9 puts a row into the chat list, and its text 在吗 is what gets
        // clicked.
        LocalMsgService.receiveText("im9", "在吗")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("在吗") })
        Screen.click("在吗")
        // Clicking the row starts ChatActivity from the application, whose intent is then built
        // into a real chat.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().also { opened += it }
        // The chat's 发送 appears once it has loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发送") })
        return chat.get()
    }

    @Test
    @Config(instrumentedPackages = ["app.im.nim", "im.init"])
    fun sellerPicksACollectedProductFromTheChatsMorePanelAndTheChatSendsIt() {
        goods("31", "头像约稿", sellerUid = "7")
        goods("41", "立绘半身", sellerUid = "9")
        // A follow of sid-7 on product 41, keyed sid-7/41, is what puts 41 on the followed tab.
        StubServer.store.insert(StoreRoutes.GOODS_FOLLOWS, mapOf("id" to "sid-7/41", "sid" to "sid-7", "goods_id" to "41"))
        val chat = openChat()
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品") })
        Screen.click("商品")
        // The chat launched the picker for a result, so the intent comes from the chat's queue.
        val started = shadowOf(chat).nextStartedActivityForResult.intent
        // The list's loading spinner (ListPageLoader) turns while a tab's page loads: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // Pausing frames before the picker is built keeps the spinner from animating until Screen
        // advances the clock.
        val picker = Robolectric.buildActivity(IMProductSenderActivity::class.java, started).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        // Both tabs appear for an artist session, as openChat sets artist true.
        assertTrue(Screen.shows("我在售的") && Screen.shows("我关注的"))

        Screen.click("我关注的")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立绘半身") && !Screen.shows("头像约稿") })
        // The chat below shows its own (blank, untappable) 发送: the picker's is the last one.
        Screen.clickLast("发送")
        // The followed tab is requested with tab=2; the last call to the im_card list is read
        // because the first tab made an earlier one.
        assertEquals("2", StubServer.requests.last { it.path == "/napp/store/goods/list/im_card" }.param("tab"))
        // The result goes back to the chat rather than a plain host, so the chat's own callback
        // handles the pick.
        handBack(chat, started, picker.get())
        // Gives the chat time to send before its recent contact is read.
        Screen.idleUntil(200)
        val contact = LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P)
        // The recent contact's text is the product summary: the 商品 label and the name of product
        // 41.
        assertEquals("[商品] 立绘半身", contact.content)
        // The message was sent from the signed-in account im7.
        assertEquals("im7", contact.fromAccount)
    }

    @Test
    fun buyerWithNothingToSendSeesTheEmptyList() {
        // A non-artist with no products stored.
        signIn(artist = false)
        launch()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无可发送的商品") })
        // Without the artist flag the followed tab is not offered.
        assertFalse(Screen.shows("我关注的"))
        // Nothing was picked or handed back, so the callback never ran.
        assertNull(picked)
    }
}
