/*
 * Opens the wallet migration through the app's link router and checks how the page reacts to what
 * the server holds. account sets the user's real-name status. The WALLETS row says whether the
 * wallet is migrated and can carry a guide. openLink fires the link from a bare host activity,
 * checks which screen the router chose and builds it. Both tests assert that no confirm request is
 * sent and that no epay status is stored for migration-7.
 */
package com.netease.huajia.wallet.ui.migration

import android.app.Activity
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.nav.getAppLinkHelper
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.wallet.ui.wallet.WalletActivity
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
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.WalletRoutes

/** The wallet migration as the app's link `wallet/migration/upgrade` opens it, against the stand-in's wallet. */
@RunWith(RobolectricTestRunner::class)
class WalletMigrationActivityTest {
    /**
     * The link's started activity is read from the application's shadow, not the host's.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun account(realNameStatus: Int) {
        // Only uid, name and real-name status are stored. The tests use status 0 and 3.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "realname_auth_status" to realNameStatus)))
    }

    /** The screen the app's link router starts for the migration link. */
    private fun openLink(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        getAppLinkHelper().openAppLink(host, Uri.parse("huajia://wallet/migration/upgrade"), true)
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        // The class is loaded by name from the intent and compared as a string, so the test holds
        // no compile-time reference to the migration screen.
        val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        assertEquals("com.netease.huajia.wallet.ui.migration.WalletMigrationActivity", screen.name)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun upgradeLinkAsksAUserWithoutRealNameToVerifyFirstAndCancelCloses() {
        account(0)
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "migrated" to false), "uid")
        val screen = openLink()
        // With real-name status 0 the page asks for verification. Before that, it sends a prepare
        // request with this session's sid.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("需要实名认证") })
        assertEquals("sid-7", StubServer.awaitRequest("/napp/account/wallet/migration/prepare").sid)
        assertTrue(Screen.shows("联系客服"))
        // Cancel closes the page. No epay status exists for migration-7, and no confirm request
        // was sent.
        Screen.click("取消")
        assertTrue(Screen.idleUntil { screen.isFinishing })
        assertNull(EpayRoutes.status(StubServer.store, "migration-7"))
        assertFalse(StubServer.requests.any { it.path == "/napp/account/wallet/migration/confirm" })
    }

    @Test
    fun theServersGuideComesBeforeTheMigrationAndAnUpgradedWalletIsOnlyToldSo() {
        account(3)
        // The guide's error message is shown before any migration, and its 去处理 button follows
        // guide_url.
        StubServer.store.insert(
            WalletRoutes.WALLETS,
            mapOf("uid" to "7", "migrated" to false, "migration_guide" to mapOf("error_msg" to "请先处理进行中的提现", "guide_url" to "huajia://wallet")),
            "uid",
        )
        val guided = openLink()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("请先处理进行中的提现") })
        Screen.click("去处理")
        assertTrue(Screen.idleUntil { guided.isFinishing })
        // Following the guide's link starts the wallet screen.
        assertEquals(WalletActivity::class.java.name, shadowOf(guided).nextStartedActivity.component!!.className)
        assertNull(EpayRoutes.status(StubServer.store, "migration-7"))

        // The same wallet, now marked migrated and without a guide. The second open only toasts
        // that the upgrade is done, then closes.
        StubServer.store.update(WalletRoutes.WALLETS, "7", mapOf("migrated" to true, "migration_guide" to null), "uid")
        val upgraded = openLink()
        assertTrue(Screen.idleUntil(20_000) { upgraded.isFinishing })
        assertEquals("钱包升级已完成", ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.shows("需要实名认证"))
        assertFalse(StubServer.requests.any { it.path == "/napp/account/wallet/migration/confirm" })
    }
}
