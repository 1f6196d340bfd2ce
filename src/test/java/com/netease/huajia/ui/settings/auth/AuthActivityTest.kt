package com.netease.huajia.ui.settings.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.nav.ActivityNavigator
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.AuthRouter
import app.route.WalletRouter
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.R
import com.netease.huajia.home_mine.SettingsActivity
import company.info.CompanyInfoFragment
import com.netease.huajia.testing.Screen
import java.io.File
import java.util.Base64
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.RealNameAuthRoutes

/** Real-name auth as the settings page's 实名认证 row opens it, and company auth as the app's link opens it. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    private companion object {
        const val WALLET_ACCOUNT_ADD = "com.netease.huajia.wallet.ui.account.WalletAccountAddActivity"
    }

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The settings page's 实名认证 row tapped; the auth page it started, set up. */
    private fun tapRealNameRow(): AuthActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("实名认证") })
        Screen.idleUntil(500) // rows ignore taps within half a second of the clock's start
        Screen.click("实名认证")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(settings).nextStartedActivity) { "the row opened nothing" }
        assertEquals(AuthActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
    }

    /** Ticks the agreement box (a box without text, its click labelled as the app's check box). */
    private fun tickAgreement() {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val box = Screen.windows().flatMap { allViews(it) }
            .filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsActions.OnClick)?.label == "AppCheckBox" }
        box.config[SemanticsActions.OnClick].action?.invoke()
        Screen.idleUntil(200)
    }

    private fun showsForm(page: AuthActivity): Boolean = page.supportFragmentManager.fragments.any { it is CompanyInfoFragment && it.isResumed }

    private fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The class names of what [activity] started since last asked. */
    private fun startedNames(activity: Activity): List<String?> = generateSequence { started(activity) }.map { it.component?.className }.toList()

    @Test
    fun realNameRowWithNothingVerifiedGoesOnToBindingACardUnderTheRealName() {
        // A status read back as not verified leads on, as when nothing was ever submitted.
        StubServer.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, mapOf("id" to "7", "status" to 0, "realname" to "", "idcard_no" to ""))
        val page = tapRealNameRow()
        StubServer.awaitRequest("/v1/apply/realname")
        assertTrue(Screen.idleUntil { page.isFinishing })
        val next = checkNotNull(started(page)) { "nothing started" }
        assertEquals(WALLET_ACCOUNT_ADD, next.component?.className)
        assertEquals(WalletRouter.BindingScene.REAL_NAME, ActivityNavigator.getArgs<WalletRouter.BindingCardArgs>(next)!!.bindingBankCardScene)
    }

    @Test
    fun anExpiredSessionLeavesTheRetryWhichAsksAgainOnceSignedIn() {
        // The server refuses (the session unknown to it): the page stays with its retry (the app signs out).
        StubServer.store.delete(LoginRoutes.SESSIONS, "sid-7")
        val page = tapRealNameRow()
        assertTrue(Screen.dump(), Screen.idleUntil { page.findViewById<View>(R.id.footer)!!.isShown && LoginManager.session == null })
        assertFalse(page.isFinishing)
        assertFalse(startedNames(page).contains(WALLET_ACCOUNT_ADD))
        // Signed in again, the retry asks again and goes on.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        Screen.click("重试")
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals(listOf(WALLET_ACCOUNT_ADD), startedNames(page))
    }

    @Test
    fun artistAuthTheServerCannotAnswerSaysWhyAndOffersTheRetry() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = ActivityNavigator.createExtraIntent(host, AuthActivity::class.java.name, AuthRouter.AuthArg(AuthRouter.AuthType.ARTIST_AUTH))
        val page = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        StubServer.awaitRequest("/app/v1/apply/artist")
        assertTrue(Screen.dump(), Screen.idleUntil { page.findViewById<TextView>(R.id.header_subtitle)!!.text.isNotEmpty() })
        assertTrue(page.findViewById<View>(R.id.footer)!!.isShown)
        assertFalse(page.isFinishing)
    }

    @Test
    fun companyLinkAsksForTheTermsBeforeTheForm() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://apply/business")
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link opened nothing" }
        val page = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        StubServer.awaitRequest("/v1/apply/company")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请企业认证") })
        Screen.idleUntil(1_000) // clicks within the debounce of the clock's start are dropped
        // Not ticked: the page says so and stays on the terms.
        Screen.click("申请企业认证")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先阅读并勾选同意相关规定" })
        assertFalse(showsForm(page))
        // Ticked: the form opens.
        tickAgreement()
        Screen.idleUntil(1_000) // the button drops a second tap within its throttle
        Screen.click("申请企业认证")
        assertTrue(Screen.dump(), Screen.idleUntil { showsForm(page) })
        assertFalse(page.isFinishing)
    }

    @Test
    fun aCompanyFormRefusedByTheServerSaysWhyAndStaysOpen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://apply/business")
        val page = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请企业认证") })
        Screen.idleUntil(1_000) // clicks within the debounce of the clock's start are dropped
        tickAgreement()
        Screen.idleUntil(1_000)
        Screen.click("申请企业认证")
        assertTrue(Screen.dump(), Screen.idleUntil { showsForm(page) })
        // The form filled in, with the licence picked from the album.
        Screen.type("企业名称", "七号画室有限公司")
        Screen.type("负责人姓名", "张七")
        Screen.type("负责人手机号", "13800000007")
        Screen.type("企业简介", "七号画室专注于插画与角色设计，服务游戏和出版客户。")
        page.findViewById<View>(R.id.copy_button)!!.performClick() // the licence box, below the small screen's fold
        Screen.idleUntil(200)
        Screen.click("从相册选择")
        val picker = checkNotNull(shadowOf(page).nextStartedActivityForResult) { "the album did not open" }.intent
        val png = File(page.cacheDir, "license.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))
        Screen.idleUntil(1_000)
        // Meanwhile an application was sent from elsewhere: the server refuses this one.
        StubServer.store.insert(RealNameAuthRoutes.COMPANY_APPLICATIONS, mapOf("id" to "7", "status" to 1, "name" to "七号画室有限公司"))
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "企业认证已提交，请勿重复申请" })
        assertTrue(showsForm(page))
    }
}
