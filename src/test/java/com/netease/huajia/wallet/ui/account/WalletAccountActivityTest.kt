/*
 * Drives the wallet's account page through Robolectric against the stub server. setUp starts the
 * server, stores an account row for session sid-7 and uid 7, sets that session and fetches the
 * config. Each test then seeds its own wallet row and walks MINE → 钱包 → 账户管理 with
 * openAccountsFromWallet. A tap's effect is checked twice: in the screen text, and in the rows
 * that StubServer.store keeps after the request. tearDown clears the session so the next test
 * starts logged out.
 */
package com.netease.huajia.wallet.ui.account

import android.os.Looper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.wallet.ui.wallet.WalletActivity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.RealNameAuthRoutes
import stubserver.routes.WalletRoutes
import java.time.Duration

/** The wallet's account page, opened from the wallet's 账户管理 as the app opens it: the kept cards, unbinding one, binding Alipay. */
@RunWith(RobolectricTestRunner::class)
class WalletAccountActivityTest {

    /**
     * One kept bank card with id 11. The unbind test expects that id back as bankcard_id "11". The
     * second test copies this card with its id nulled to get a card that has no id.
     */
    private val card = mapOf("id" to 11L, "bank_name" to "招商银行", "bank_icon" to "", "card_type_desc" to "储蓄卡", "card_no_tail" to "1234")

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // The session's sid matches the ACCOUNTS row's id above, so the MINE page's account
        // request finds that row.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // runBlocking makes setUp wait for the config before any screen opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun wallet(cards: List<Map<String, Any?>>) {
        // Keyed by uid, so a later find(WALLETS, "7", "uid") reads this same row. The two guides
        // carry the titles the account page shows, and openAccountsFromWallet waits on the Alipay
        // guide's title.
        StubServer.store.insert(
            WalletRoutes.WALLETS,
            mapOf(
                "uid" to "7", "balance_cents" to 100L, "bankcards" to cards,
                "bankcard_guide" to mapOf("title" to "银行卡收款", "desc" to "绑定本人银行卡"),
                "alipay_guide" to mapOf("title" to "支付宝收款", "desc" to "绑定支付宝账户"),
            ),
            "uid",
        )
    }

    /** MINE's 钱包, then the wallet's 账户管理: the account page it starts, once its accounts show. */
    private fun openAccountsFromWallet(): WalletAccountActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("钱包") })
        Screen.click("钱包")
        // Robolectric doesn't run a started activity by itself, so the intent is polled until it
        // exists and is then built with setup().
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val walletActivity = Robolectric.buildActivity(WalletActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("账户管理") })
        Screen.click("账户管理")
        assertTrue(Screen.idleUntil { shadowOf(walletActivity).peekNextStartedActivity() != null })
        val intent = shadowOf(walletActivity).nextStartedActivity
        // Checks that 账户管理 routes to WalletAccountActivity before the page is built from that
        // intent.
        assertEquals(WalletAccountActivity::class.java.name, intent.component!!.className)
        val accounts = Robolectric.buildActivity(WalletAccountActivity::class.java, intent).setup().get()
        // 支付宝收款 comes from alipay_guide, so its appearance shows that the wallet data has loaded,
        // whether or not there are cards.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("支付宝收款") })
        return accounts
    }

    @Test
    fun accountPageFromTheWalletShowsTheKeptCardsAndUnbindsOne() {
        wallet(listOf(card))
        openAccountsFromWallet()
        // 1张 is the count of the single seeded card.
        assertTrue(Screen.texts().toString(), Screen.shows("招商银行") && Screen.shows("1234") && Screen.shows("1张"))
        assertTrue(Screen.shows("绑定支付宝"))
        Screen.click("解绑")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定解绑这张银行卡吗？") })
        Screen.click("确定解绑")
        // awaitRequest blocks until the unbind call reaches the server, whose bankcard_id must be
        // the card's id 11 as a string.
        assertEquals("11", StubServer.awaitRequest("/napp/account/asset/card_unbind").param("bankcard_id"))
        // After the unbind the page drops the card and shows the empty-state entry, and the stored
        // row's bankcards list is empty.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { !Screen.shows("招商银行") && Screen.shows("添加银行卡") })
        assertTrue(StubServer.store.find(WalletRoutes.WALLETS, "7", "uid")!!["bankcards"] == emptyList<Any>())
    }

    @Test
    fun unbindRefusedWhileAWithdrawalWaitsAndACardWithoutIdAsksNothing() {
        // Two cards, in order: first the card with id 11, then a copy with a null id and a
        // different bank name and tail.
        wallet(listOf(card, card + mapOf("id" to null, "bank_name" to "工商银行", "card_no_tail" to "5678")))
        // A withdrawal with status "1" on bankcard 11 is present when the server is asked to
        // unbind that card.
        StubServer.store.insert(WalletRoutes.WITHDRAWALS, mapOf("withdraw_id" to "w1", "uid" to "7", "bankcard_id" to "11", "amount_cents" to 50L, "status" to "1"), "withdraw_id")
        openAccountsFromWallet()
        // clickLast hits the second card's 解绑, the one with no id. After half a second no confirm
        // dialog has appeared.
        Screen.clickLast("解绑")
        Screen.idleUntil(500)
        assertFalse(Screen.shows("确定解绑这张银行卡吗？"))
        // click hits the first 解绑, the card with id 11, which does ask for confirmation.
        Screen.click("解绑")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定解绑这张银行卡吗？") })
        Screen.click("确定解绑")
        // The refusal comes back as a toast, and the stored list below still holds both cards.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该银行卡有进行中的提现，暂不能解绑" })
        assertEquals(2, (StubServer.store.find(WalletRoutes.WALLETS, "7", "uid")!!["bankcards"] as List<*>).size)
        assertTrue(Screen.shows("招商银行"))
    }

    @Test
    fun alipayCardOpensTheBindingWhoseApplicationIsKeptOnceComplete() {
        wallet(emptyList())
        // A real-name application with status 3 gives the binding page the name it shows and the
        // id number the bind request sends.
        StubServer.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, mapOf("id" to "7", "status" to 3, "realname" to "张七", "idcard_no" to "110101199001011234"))
        val accounts = openAccountsFromWallet()
        Screen.click("绑定支付宝")
        assertTrue(Screen.idleUntil { shadowOf(accounts).peekNextStartedActivity() != null })
        val intent = shadowOf(accounts).nextStartedActivity
        assertEquals(OpenAlipayIncomeActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(OpenAlipayIncomeActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("开始绑定") })
        Screen.click("开始绑定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付宝账号") && Screen.shows("张七") })
        // Submitting with the fields empty is refused on the page: the toast shows and no
        // alipay_accounts list is stored.
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写完整的绑定信息" })
        assertEquals(null, StubServer.store.find(WalletRoutes.WALLETS, "7", "uid")!!["alipay_accounts"])
        Screen.type("支付宝账号", "qi@example.com")
        Screen.type("手机号", "13800000007")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // the button takes one tap per 700 ms
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("已提交，审核中") })
        // Only the account and phone fields were typed, so the idcard_no in the latest bind
        // request comes from the stored application.
        val bind = StubServer.requests.last { it.path == "/napp/account/alipay/bind" }
        assertEquals("110101199001011234", bind.param("idcard_no"))
        // The server keeps the bound account as the first entry of the wallet row's
        // alipay_accounts.
        assertEquals("qi@example.com", (StubServer.store.find(WalletRoutes.WALLETS, "7", "uid")!!["alipay_accounts"] as List<*>).let { (it[0] as Map<*, *>)["alipay_logon_id"] })
    }
}
