/*
 * Tests the channel-audit list, reached from the MINE tab's 渠道审核 entry. setUp stores account sid-7
 * and three votes, signs in, then runs the permission check and the config fetch with runBlocking,
 * so MINE can decide to show the entry. openFromMine taps the entry and builds the activity it
 * started. The tests check which votes are listed and that agreeing writes status 3 to the store.
 * tearDown resets UserPermissions.productNorriNor and the session, since both are global and would
 * otherwise carry into later tests.
 */
package com.netease.huajia.product_channel_audit.ui

import android.os.Looper
import app.config2.UserPermissions
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.repository2.UserRepository
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ChannelAuditRoutes
import stubserver.routes.MineRoutes
import java.time.Duration

/** MINE's 渠道审核 as the tab's entry opens it (shown when the user_permission check passes), against the stand-in's votes. */
@RunWith(RobolectricTestRunner::class)
class ProductNorriNorActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to "")),
        )
        // V1 is an open vote of the signed-in sid and should be listed. V2 already has status 3,
        // and V3 belongs to sid-8, so neither should appear.
        vote("V1", "手办甲", "sid-7")
        vote("V2", "已投过的商品", "sid-7", status = 3)
        vote("V3", "别人的商品", "sid-8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // As the app does after sign-in (MainViewModel): the channel_review verdict decides MINE's entry.
        runBlocking { UserRepository.getUserPermission() }
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        UserPermissions.productNorriNor = false
        LoginManager.setSession(null)
    }

    private fun vote(id: String, name: String, sid: String, status: Int? = null) {
        // goods_id is G followed by the vote id. status stays null unless it is given.
        StubServer.store.insert(
            ChannelAuditRoutes.VOTES,
            mapOf("id" to id, "show_name" to "周边·手办", "goods_id" to "G$id", "goods_name" to name, "sid" to sid, "status" to status),
        )
    }

    /** MINE's page, its 渠道审核 entry tapped, then the list activity it starts. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        // MINE's first load is given a longer wait than the other polls.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("渠道审核") })
        Screen.click("渠道审核")
        // peekNextStartedActivity leaves the intent in place. The next line removes it, and
        // checkNotNull names the failure if MINE started nothing.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(ProductNorriNorActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(ProductNorriNorActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办甲") })
    }

    @Test
    fun mineEntryListsTheUsersOpenVotes() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.shows("周边·手办"))
        assertFalse(Screen.shows("已投过的商品"))
        assertFalse(Screen.shows("别人的商品"))
    }

    @Test
    fun agreeingAfterConfirmVotesAndDropsTheItem() {
        openFromMine()
        Screen.click("同意")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定审核通过标签吗？") })
        // The main looper's clock is moved 800 ms after the dialog appears and before 确定 is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("手办甲") })
        // The stored status is read as a Number and compared as an Int. 3 is the same status V2
        // holds, which is already kept off the list.
        assertEquals(3, (StubServer.store.find(ChannelAuditRoutes.VOTES, "V1")!!["status"] as Number).toInt())
    }
}
