/*
 * Walks MINE's wallet entry into WalletActivity and on to the trade detail and bank-card
 * withdrawal screens, reading results from the stub server's requests and kept rows. setUp stores
 * an account, three trades (two for uid 7 and one for uid 9) and the session. Each test then
 * stores the wallet row it needs. The helpers open each started screen by polling the parent's
 * shadow for its next intent and building it with Robolectric, so screens must be opened in the
 * order the taps start them. The test that reaches the pay SDK resets the SDK's static launch
 * guard and pauses the Choreographer while the SDK runs.
 */
package com.netease.huajia.wallet.ui.wallet

import android.app.Activity
import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.ActivityNavigator
import app.route.MineRouter
import app.route.WebNavigator
import com.netease.epay.sdk.base.core.CoreData
import com.netease.epay.sdk.base.core.SdkExitKeeper
import com.netease.epay.sdk.register.RegisterActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.wallet.ui.trade.WalletTradeDetailActivity
import com.netease.huajia.wallet.ui.withdraw.PersonalOrderWithdrawActivity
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.WalletRoutes

/** MINE's wallet, opened the way the app opens it: the kept balance, the trade records and their detail, the bank-card withdrawal. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // t3 belongs to uid 9, so the wallet list for uid 7 must not show it.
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

    /**
     * balanceCents is kept in cents, so 12345 shows as 123.45.
     */
    private fun wallet(balanceCents: Long, cards: List<Map<String, Any?>>) {
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "balance_cents" to balanceCents, "bankcards" to cards), "uid")
    }

    private fun trade(id: String, uid: String, title: String, money: String, type: String, time: Long) {
        StubServer.store.insert(
            WalletRoutes.TRADES,
            mapOf("id" to id, "uid" to uid, "trade_time" to time, "title" to title, "desc" to "约稿", "money" to money, "status_desc" to "已完成", "status" to "2", "trade_type" to type),
        )
    }

    @Test
    fun theSpendingStatisticsOpenTheirPageAndAWithdrawalInProgressIsCancelledAfterItsConfirm() {
        // This wallet row has no bankcards key, but it carries the URL the 消费统计 entry opens.
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "balance_cents" to 5000L, "consume_stat_url" to "https://stat.example/consume"), "uid")
        // Withdrawal 91 has status "1". The trade w91 below points to it through trade_order_id
        // "91", and cancelling from that record changes withdrawal 91.
        StubServer.store.insert(WalletRoutes.WITHDRAWALS, mapOf("withdraw_id" to "91", "uid" to "7", "amount_cents" to 3000L, "status" to "1"), "withdraw_id")
        StubServer.store.insert(
            WalletRoutes.TRADES,
            mapOf("id" to "w91", "uid" to "7", "trade_time" to 1_700_000_300, "title" to "提现到银行卡", "desc" to "银行卡提现", "money" to "-30.00",
                "status_desc" to "待确认", "status" to "1", "trade_order_id" to "91", "trade_type" to "4"),
        )
        val wallet = openWalletFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("-30.00") && Screen.shows("消费统计") })

        Screen.click("消费统计")
        assertTrue(Screen.idleUntil { shadowOf(wallet).peekNextStartedActivity() != null })
        // The web screen's WebArgs carry the stored statistics URL.
        assertEquals("https://stat.example/consume", ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(wallet).nextStartedActivity)?.url)

        Screen.click("取消提现")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定取消本次提现吗？") })
        // The first click hit the record's 取消提现. clickLast hits the dialog's button with the same
        // text.
        Screen.clickLast("取消提现")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "已取消提现" })
        // After the confirm, the stored withdrawal's status has moved from "1" to "3".
        assertEquals("3", StubServer.store.find(WalletRoutes.WITHDRAWALS, "91", "withdraw_id")!!["status"])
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

    /** Taps a trade record's title on the wallet: the detail screen it starts. */
    private fun openTradeDetail(wallet: Activity, title: String): WalletTradeDetailActivity {
        Screen.click(title)
        assertTrue(Screen.idleUntil { shadowOf(wallet).peekNextStartedActivity() != null })
        val intent = shadowOf(wallet).nextStartedActivity
        assertEquals(WalletTradeDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WalletTradeDetailActivity::class.java, intent).setup().get()
    }

    /** Taps the wallet's bank-card withdraw entry and opens the withdraw screen it starts. */
    private fun openWithdraw(wallet: Activity): PersonalOrderWithdrawActivity {
        Screen.click("提现")
        // The wait for the withdraw entry to start its screen allows up to 20 s.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { shadowOf(wallet).peekNextStartedActivity() != null })
        val intent: Intent = shadowOf(wallet).nextStartedActivity
        assertEquals(PersonalOrderWithdrawActivity::class.java.name, intent.component!!.className)
        val withdraw = Robolectric.buildActivity(PersonalOrderWithdrawActivity::class.java, intent).setup().get()
        // 提现到银行卡 is also the label of the amount field that the tests type into.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("提现到银行卡") })
        return withdraw
    }

    @Test
    fun walletFromMineShowsTheKeptBalanceAndTheUsersTradeRecords() {
        wallet(12345, emptyList())
        openWalletFromMine()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿收入") })
        // 12345 cents shown as 123.45.
        assertTrue(Screen.texts().toString(), Screen.shows("123.45"))
        assertTrue(Screen.shows("购买立绘"))
        assertFalse(Screen.shows("别人的收入"))
        assertTrue(StubServer.requests.any { it.path == "/app/v1/wallet/detail" })
    }

    @Test
    fun aTradeRecordOpensItsDetailWithItsAccountOrderAndRelatedRecords() {
        // Extra detail fields are added to t1 before the wallet opens: the pay method, a trade
        // order id, a business order and one related record t4.
        StubServer.store.update(WalletRoutes.TRADES, "t1", mapOf(
            "pay_method_desc" to "招商银行(1234)", "trade_order_id" to "TO-88",
            "business_order" to mapOf("order_id" to "o5", "order_type" to "1", "name" to "头像约稿", "desc" to "画师七", "price" to "¥120", "detail_type" to "1"),
            "relate_trade_history_list" to listOf(mapOf("id" to "t4", "trade_time" to 1_700_000_300L, "title" to "约稿退款", "money" to "-5.00")),
        ))
        wallet(12345, emptyList())
        val wallet = openWalletFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像约稿收入") })
        openTradeDetail(wallet, "头像约稿收入")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("招商银行(1234)") })
        // The detail request sends the record's id as history_id.
        assertEquals("t1", StubServer.awaitRequest("/napp/trade/trade_history/detail").param("history_id"))
        assertTrue(Screen.texts().toString(), Screen.shows("收款账户") && Screen.shows("TO-88") && Screen.shows("¥120"))
        // The related record t4 shows only after 查看关联记录 is tapped.
        Screen.click("查看关联记录")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿退款") })
    }

    @Test
    fun aTradeRecordGoneFromTheServerShowsItsRefusal() {
        wallet(12345, emptyList())
        val wallet = openWalletFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("购买立绘") })
        // Deleted after the list loaded, so the list still shows the record but the detail request
        // finds nothing.
        StubServer.store.delete(WalletRoutes.TRADES, "t2")
        openTradeDetail(wallet, "购买立绘")
        // The page shows the server's refusal instead of the detail title.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("交易记录不存在") })
        assertFalse(Screen.shows("交易详情"))
    }

    @Test
    fun withdrawBeyondTheKeptBalanceIsRefusedAndNoOrderIsMade() {
        wallet(12345, listOf(mapOf("id" to 11L, "bank_name" to "招商银行", "bank_icon" to "", "card_no_tail" to "1234")))
        val withdraw = openWithdraw(openWalletFromMine())
        assertTrue(Screen.shows("招商银行"))
        // Typing 500 is sent as epay_money 50000, a hundredfold, the same unit as balance_cents.
        // That is above the stored 12345, so the server refuses.
        Screen.type("提现到银行卡", "500")
        Screen.clickLast("提现")
        val create = StubServer.awaitRequest("/napp/account/wallet/withdraw/create")
        assertEquals("50000", create.param("epay_money"))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "提现金额超过可提现余额" })
        // No withdrawal row was created, and the page stays open.
        assertTrue(StubServer.store.table(WalletRoutes.WITHDRAWALS).isEmpty())
        assertFalse(withdraw.isFinishing)
    }

    @Test
    fun aWithdrawalThePaySdkReportsDoneButTheServerRefusesToConfirmShowsTheRefusalNotTheSuccessPage() {
        // The SDK's 6 s guard against repeated launches lives in a static: this is a fresh start of the app.
        CoreData.lastActionTime = 0L
        wallet(12345, listOf(mapOf("id" to 11L, "bank_name" to "招商银行", "bank_icon" to "", "card_no_tail" to "1234")))
        val withdraw = openWithdraw(openWalletFromMine())
        // By the same hundredfold, 100 becomes 10000, which fits within the 12345 balance.
        Screen.type("提现到银行卡", "100")
        // The loading dialog's spinner turns while the SDK is out: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // setPaused is a static setting, so the finally block resumes frames even when an
        // assertion fails.
        try {
            Screen.clickLast("提现")
            StubServer.awaitRequest("/napp/account/wallet/withdraw/create")
            // single() also checks that create made exactly one withdrawal row.
            val id = StubServer.store.table(WalletRoutes.WITHDRAWALS).single()["withdraw_id"].toString()
            // The order goes to the pay SDK, which opens its pages (its device registration first).
            assertTrue(Screen.idleUntil(20_000) { shadowOf(withdraw).peekNextStartedActivity()?.component?.className == RegisterActivity::class.java.name })
            // Its cashier is a web page that can't run here; when done, the page's exit message (ExitSDKHandler) ends the
            // SDK's flow as a success this way. The stand-in took no money, so the server refuses the confirmation.
            SdkExitKeeper.callExitSucc(null, null)
            // The confirm carries the withdraw_id of the row that create made.
            assertEquals(id, StubServer.awaitRequest("/napp/account/wallet/withdraw/confirm").param("withdraw_id"))
            // Waits for whichever comes first, a toast or the success text, so the next lines can
            // tell the two outcomes apart.
            assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() != null || Screen.shows("提现申请已提交") })
            assertFalse(Screen.dump(), Screen.shows("提现申请已提交"))
            assertEquals("提现未完成支付确认", ShadowToast.getTextOfLatestToast())
            // The epay status stays UNPAID and the withdrawal keeps status "1".
            assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, id))
            assertEquals("1", StubServer.store.find(WalletRoutes.WITHDRAWALS, id, "withdraw_id")!!["status"])
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    @Test
    fun withdrawWithoutABankCardAsksForOneAndSendsNothing() {
        wallet(12345, emptyList())
        openWithdraw(openWalletFromMine())
        Screen.type("提现到银行卡", "50")
        Screen.clickLast("提现")
        // Without a card the page refuses the withdrawal itself, and no create request reaches the
        // server.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择银行卡" })
        assertFalse(StubServer.requests.any { it.path == "/napp/account/wallet/withdraw/create" })
    }
}
