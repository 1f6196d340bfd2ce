/*
 * Exercises the bank-card add page from two entry points. One is the account page's 添加银行卡, reached
 * with a real-name application at status 3. The other is the settings' 实名认证 row, which goes
 * through AuthActivity and opens the page in the REAL_NAME scene. setUp stores a session, an
 * account and a card-less wallet for uid 7. askCode fills the card step, asks for an SMS code and
 * reads that code back from the server's CARD_BINDINGS row, which the tests then type in to
 * confirm. Results are checked on the wallet's bankcards list and, on the real-name path, on the
 * stored application.
 */
package com.netease.huajia.wallet.ui.account

import android.content.Intent
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.WalletRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.home_mine.SettingsActivity
import com.netease.huajia.ui.settings.auth.AuthActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.RealNameAuthRoutes
import stubserver.routes.WalletRoutes

/** The add-account page as the account page's 添加银行卡 and the real-name status page open it: a card bound by its code. */
@RunWith(RobolectricTestRunner::class)
class WalletAccountAddActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // A SESSIONS row is stored as well, linking sid-7 to uid 7 and its csrf token.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // The wallet starts with no cards, so cards() stays empty until a bind completes.
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "balance_cents" to 0L, "bankcards" to emptyList<Any>()), "uid")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun open(intent: Intent): WalletAccountAddActivity {
        // Fails early if the intent targets another screen, before building it.
        assertEquals(WalletAccountAddActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WalletAccountAddActivity::class.java, intent).setup().get()
    }

    /** The card step filled and ticked, the code asked for; the code the stand-in "sent". */
    private fun askCode(cardNo: String): String {
        Screen.type("银行卡号", cardNo)
        // Typing the card number makes the page show the bank and card-type line, and the test
        // waits for it before filling the phone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("招商银行 储蓄卡") })
        Screen.type("银行预留手机号", "13800000000")
        // The agreement is ticked before the code is requested.
        Screen.click("我已阅读并同意《银行卡绑定协议》")
        Screen.click("获取验证码")
        // This is the request that asks for the code. Its card_no keys the CARD_BINDINGS row that
        // holds the code.
        val sent = StubServer.awaitRequest("/napp/account/asset/card_bind")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("验证码已发送至 13800000000") })
        // StubStore.text turns the stored authcode into a string. The !! fails the test if no
        // binding row was made for that card number.
        return StubStore.text(StubServer.store.find(WalletRoutes.CARD_BINDINGS, sent.param("card_no"), "card_no")!!["authcode"])!!
    }

    /**
     * Reads the wallet row anew on each call, so it reflects any bind made since.
     */
    private fun cards(): List<*> = StubServer.store.find(WalletRoutes.WALLETS, "7", "uid")!!["bankcards"] as List<*>

    @Test
    fun accountPageAddsACardUnderTheVerifiedRealName() {
        StubServer.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, mapOf("id" to "7", "status" to 3, "realname" to "张七", "idcard_no" to "110101199001011234"))
        // Opened straight from WalletRouter's account intent, without going through the wallet.
        val accounts = Robolectric.buildActivity(WalletAccountActivity::class.java, WalletRouter.createAccountIntent(RuntimeEnvironment.getApplication())).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("添加银行卡") })
        Screen.click("添加银行卡")
        assertTrue(Screen.idleUntil { shadowOf(accounts).peekNextStartedActivity() != null })
        val page = open(shadowOf(accounts).nextStartedActivity)
        // The verified names skip the holder step.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("张七") && Screen.shows("获取验证码") })
        val code = askCode("6225880000001234")
        val sent = StubServer.requests.last { it.path == "/napp/account/asset/card_bind" }
        // The bind request carries the stored application's name and id number as the holder.
        assertEquals("张七" to "110101199001011234", sent.param("card_username") to sent.param("card_idcard"))
        // No purpose is sent on this path, while the real-name path below sends "realname".
        assertNull(sent.param("purpose"))
        Screen.type("短信验证码", code)
        Screen.click("确认绑定")
        // A correct code finishes the page with a success toast. The wallet then holds one card
        // whose tail, 1234, is the last four digits of the number typed.
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1234", (cards().single() as Map<*, *>)["card_no_tail"])
    }

    @Test
    fun realNameRowChecksTheHolderThenTheCodeAndVerifiesTheName() {
        // Starts from settings, whose 实名认证 row leads through AuthActivity.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("实名认证") })
        Screen.idleUntil(500) // rows ignore taps within half a second of the clock's start
        Screen.click("实名认证")
        Screen.idleUntil(1_000)
        // The row's tap starts AuthActivity, which finishes after starting the add page.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(Screen.idleUntil { auth.isFinishing })
        val page = open(shadowOf(auth).nextStartedActivity)
        // The intent's args put the page in the REAL_NAME binding scene.
        assertEquals(WalletRouter.BindingScene.REAL_NAME, ActivityNavigator.getArgs<WalletRouter.BindingCardArgs>(page.intent)!!.bindingBankCardScene)
        // Without the holder's name the pre-check is refused and the holder step stays.
        Screen.type("身份证号", "110101199001015678")
        Screen.click("下一步")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写持卡人姓名" })
        // The card step has not opened.
        assertFalse(Screen.shows("银行卡号"))
        Screen.type("持卡人姓名", "李四")
        Screen.idleUntil(800) // the button ignores a second tap within 700 ms
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("银行卡号") })
        val code = askCode("6225880000005678")
        // On this path the code request is marked with purpose realname.
        assertEquals("realname", StubServer.requests.last { it.path == "/napp/account/asset/card_bind" }.param("purpose"))
        // A wrong code is refused; back goes to the card step, not out.
        Screen.type("短信验证码", "x$code")
        // Prefixing "x" makes the typed code differ from the one that was issued.
        Screen.click("确认绑定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        // The failed confirm adds no card.
        assertTrue(cards().isEmpty())
        // Back from the code step returns to the card step, where 获取验证码 shows again, and the page
        // stays open.
        page.onBackPressed()
        assertTrue(Screen.idleUntil { Screen.shows("获取验证码") })
        assertFalse(page.isFinishing)
        // Waits past the 700 ms tap guard before asking for a code again.
        Screen.idleUntil(800)
        Screen.click("获取验证码")
        assertTrue(Screen.idleUntil { Screen.shows("验证码已发送至") })
        // The last CARD_BINDINGS row holds the code from this second request, and that code is the
        // one typed.
        val again = StubServer.store.select(WalletRoutes.CARD_BINDINGS) { true }.last()["authcode"] as String
        Screen.type("短信验证码", again)
        Screen.idleUntil(800)
        Screen.click("确认绑定")
        assertTrue(Screen.idleUntil { page.isFinishing })
        val application = StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!
        // The completed bind updates the application to status 3 with the typed holder name and id
        // number, each value read as text.
        assertEquals(listOf("3", "李四", "110101199001015678"), listOf("status", "realname", "idcard_no").map { StubStore.text(application[it]) })
    }
}
