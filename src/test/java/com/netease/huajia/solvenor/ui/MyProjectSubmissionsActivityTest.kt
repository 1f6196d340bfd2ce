/*
 * Checks the artist's applications list as it is reached from the MINE tab. setUp puts two
 * commissions and three applications into StubServer, signs in as sid-7 and loads the config.
 * openFromMine routes through HomeMineViewModel and builds the started list activity by hand. Each
 * test then recalls an application and checks the toast, the cancel request and the stored status.
 */
package com.netease.huajia.solvenor.ui

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import java.time.Duration

/** MINE's "我的应征" as the tab's router opens it, against the stand-in's applications. */
@RunWith(RobolectricTestRunner::class)
class MyProjectSubmissionsActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Commissions 31 and 32 differ only in id and title, and each row is found on screen by
        // that title.
        for ((id, title) in listOf("31" to "头像约稿", "32" to "立绘约稿")) {
            StubServer.store.insert(
                CommissionRoutes.COMMISSIONS,
                mapOf("id" to id, "title" to title, "deadline" to 1_900_000_000L, "min_budget" to 10000, "max_budget" to 30000,
                    "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to "")),
            )
        }
        // Status "1" shows as "待选中" and "3" as "已选中"; 53 is on commission 32 too but belongs to
        // sid-8.
        apply("51", "31", "sid-7", "1")
        apply("52", "32", "sid-7", "3")
        apply("53", "32", "sid-8", "1")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Inserts an application with a fixed price, words, start time and days; only the id,
     * commission, owner sid and status vary.
     */
    private fun apply(id: String, commission: String, sid: String, status: String) {
        StubServer.store.insert(
            CommissionRoutes.APPLIES,
            mapOf("id" to id, "commission_id" to commission, "sid" to sid, "status" to status, "anonymous" to false, "price" to 20000,
                "description" to "可以画", "images" to emptyList<Any>(), "expected_start_time" to 1_850_000_000L, "finish_days" to "7"),
        )
    }

    /** MINE's router as the tab's page sends it, then the list activity it starts. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Runs the MINE_APPLIED menu action through the fragment's view model, then waits until
        // the host has started something.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MINE_APPLIED) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // Fails with this message, rather than at the class check below, when the menu action
        // started nothing.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(MyProjectSubmissionsActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(MyProjectSubmissionsActivity::class.java, intent).setup()
        // Both of sid-7's rows must show before any test taps.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("立绘约稿") })
    }

    @Test
    fun myAppliedEntryListsTheArtistsApplicationsAndRecallsOneWaitingToBeSelected() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.shows("待选中") && Screen.shows("已选中"))
        assertEquals("new", StubServer.awaitRequest("/napp/commission/apply/list/user").query["order_by"])
        Screen.click("撤回")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定撤回这次应征？") })
        Screen.click("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已撤回应征" })
        assertEquals("51", StubServer.awaitRequest("/napp/commission/apply/cancel").json["apply_id"])
        // A confirmed recall moves 51 from status "1" to "5", and the row then reads "已撤回" with no
        // "待选中" left on screen.
        assertEquals("5", StubServer.store.find(CommissionRoutes.APPLIES, "51")!!["status"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已撤回") && !Screen.shows("待选中") })
    }

    @Test
    fun recallAskedThenCancelledSendsNothingAndOneSelectedMeanwhileIsRefused() {
        openFromMine()
        Screen.click("撤回")
        assertTrue(Screen.idleUntil { Screen.shows("确定撤回这次应征？") })
        Screen.click("取消")
        // Gives the dismissed dialog 500 ms in which a stray cancel request would have been sent.
        Screen.idleUntil(500)
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/apply/cancel" })

        // Selected by the demander meanwhile: the recall is refused and the application stays.
        StubServer.store.update(CommissionRoutes.APPLIES, "51", mapOf("status" to "3"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // past the button's tap debounce
        Screen.click("撤回")
        assertTrue(Screen.idleUntil { Screen.shows("确定撤回这次应征？") })
        Screen.click("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "应征已处理，无法撤回" })
        // The refusal keeps status "3" and also closes the confirm dialog.
        assertEquals("3", StubServer.store.find(CommissionRoutes.APPLIES, "51")!!["status"])
        assertFalse(Screen.shows("确定撤回这次应征？"))
    }
}
