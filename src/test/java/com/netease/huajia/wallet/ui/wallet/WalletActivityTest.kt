package com.netease.huajia.wallet.ui.wallet

import app.repository2.ConfigRepository
import app.repository2.LoginManager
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
import stubserver.routes.MineRoutes
import stubserver.routes.WalletRoutes

/** MINE's wallet, opened the way the app opens it: the kept balance, the trade records, and the bank-card withdrawal. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        trade("t1", "7", "头像约稿收入", "+120.00", "3", 1_700_000_000)
        trade("t2", "7", "购买立绘", "-45.00", "1", 1_700_000_100)
        trade("t3", "9", "别人的收入", "+9.00", "3", 1_700_000_200)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun wallet(balanceCents: Long, cards: List<Map<String, Any?>>) {
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "balance_cents" to balanceCents, "bankcards" to cards), "uid")
    }

    private fun trade(id: String, uid: String, title: String, money: String, type: String, time: Long) {
        StubServer.store.insert(
            WalletRoutes.TRADES,
            mapOf("id" to id, "uid" to uid, "trade_time" to time, "title" to title, "desc" to "约稿", "money" to money, "status_desc" to "已完成", "status" to "2", "trade_type" to type),
        )
    }

    /** Taps MINE's wallet entry and opens the screen it starts. */
    private fun openWalletFromMine(): WalletActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("钱包") })
        Screen.click("钱包")
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
    }

    @Test
    fun walletFromMineShowsTheKeptBalanceAndTheUsersTradeRecords() {
        wallet(12345, emptyList())
        openWalletFromMine()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿收入") })
        assertTrue(Screen.texts().toString(), Screen.shows("123.45"))
        assertTrue(Screen.shows("购买立绘"))
        assertFalse(Screen.shows("别人的收入"))
        assertTrue(StubServer.requests.any { it.path == "/app/v1/wallet/detail" })
    }
}
