/*
 * Runs the abort-request detail page end to end under Robolectric against StubServer. Each test
 * seeds an order and its abort record with abort(), signs in as buyer 7 or seller 8, and opens the
 * page from the intent OrderNavigator2 starts. It then checks both the texts on screen and the
 * status kept in the store. The buyer sees "同意" and "拒绝", while the applicant sees only "撤回".
 * Agreeing moves the stored status from "1" to "6", and recalling moves it to "4". Every opened
 * page controller is kept in `opened` so it can be unwound.
 */
package com.netease.huajia.product_order_detail.ui.abort

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderNavigator2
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.MineRoutes
import stubserver.routes.ProductAbortRoutes
import stubserver.routes.ProductOrderRoutes

/**
 * A product order's abort request, opened by `OrderNavigator2.openDalvoViaDetail` as the order detail's
 * abort-in-progress dialog calls it (that dialog's entry, `OrderDetailViewModel.onDalvoViaClick`, is called by no file),
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAbortDetailActivityTest {
    /**
     * Holds the controllers of abort pages opened so far, so they can be destroyed after the test;
     * the bare host activity built in open() is never added.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Both accounts are seeded so that either uid can sign in with the session id "sid-<uid>"
        // that signIn builds, and the config is fetched synchronously before any page opens.
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Pages are destroyed newest first. Then any shown screen is closed, the choreographer is
        // unpaused, and the session is cleared, so the next test starts signed out with frames
        // running.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /** The seller (8) asked to abort order [orderId] of buyer 7; [works] are the order's delivered files. */
    private fun abort(id: String, orderId: String, works: List<Any> = emptyList()) {
        // The order sits in stage "processing" with buyer 7, artist 8 and a result_price of 15000,
        // which the page shows as "150".
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf("id" to orderId, "stage" to "processing", "result_price" to 15000L, "store_work" to works,
                "goods" to mapOf("id" to "g-$orderId", "name" to "头像约稿"),
                "buyer" to mapOf("uid" to "7", "name" to "买家七", "avatar" to ""), "artist" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")),
        )
        // The abort record starts at status 1 with the status text "等待买家处理"; tests read its later
        // status through status().
        StubServer.store.insert(
            ProductAbortRoutes.ABORTS,
            mapOf("id" to id, "order_id" to orderId, "status" to 1, "type" to 1, "status_desc" to "等待买家处理",
                "reason_type_desc" to "无法按时完成", "responsibility_desc" to "卖家原因", "refund_pay_price" to 15000L),
        )
    }

    /**
     * Builds the session id as "sid-<uid>", the key under which setUp inserted that uid's account.
     */
    private fun signIn(uid: String) = LoginManager.setSession(Session("csrf", "sid-$uid", User(uid, "", null, "", false), null))

    private fun open(abortId: String): Activity {
        // A plain Activity acts as the caller, so the navigator's real intent, with its extras, is
        // what builds the page.
        val detail = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderNavigator2.openDalvoViaDetail(detail, abortId, OrderNavigator2.SourcePage.ORDER_DETAIL_PAGE)
        // Fails with this message if openDalvoViaDetail started no activity from the host.
        val intent = checkNotNull(shadowOf(detail).nextStartedActivity) { "the navigator started nothing" }
        return Robolectric.buildActivity(OrderAbortDetailActivity::class.java, intent).also { opened += it }.setup().get()
    }

    /**
     * Reads the status as text, so the seeded numeric 1 compares equal to "1"; the !! fails the
     * test if the abort record is gone.
     */
    private fun status(id: String) = StubStore.text(StubServer.store.find(ProductAbortRoutes.ABORTS, id)!!["status"])

    @Test
    fun theBuyerAgreesToTheSellersAbortAndThePageCloses() {
        abort("a1", "o1")
        signIn("7")
        val page = open("a1")
        // The status text shows only after the detail load, whose request must carry the abort id
        // in `abort_id`.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("等待买家处理") })
        assertEquals("a1", StubServer.awaitRequest("/napp/store/abort/detail").query["abort_id"])
        // The buyer, who did not apply, sees the reason, the price of 15000 shown as "150", and a
        // reject button, but no recall.
        assertTrue(Screen.dump(), Screen.shows("无法按时完成") && Screen.shows("150") && Screen.shows("拒绝"))
        assertFalse(Screen.shows("撤回"))

        // The first "同意" is the page's button and opens the confirmation dialog; clickLast then
        // taps the dialog's own "同意", because the page's button still shows behind it.
        Screen.click("同意")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意中止这个订单？") })
        Screen.clickLast("同意")
        // With no delivered works, agreeing closes the page.
        assertTrue(Screen.dump(), Screen.idleUntil { page.isFinishing })
        val agree = StubServer.awaitRequest("/napp/store/abort/agree")
        assertEquals("a1", agree.json["abort_id"])
        // The first agree from the page asks the server to check undeleted works.
        assertEquals(true, agree.json["check_undeleted_work"])
        assertEquals("6", status("a1"))
    }

    @Test
    fun deliveredWorksAskFirstAndTheApplicantMayOnlyRecall() {
        // One delivered work on the order makes the first agree stop at the server's tip instead
        // of finishing.
        abort("a2", "o2", works = listOf(mapOf("id" to "f1")))
        signIn("7")
        open("a2")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("等待买家处理") })
        Screen.click("同意")
        Screen.idleUntil { Screen.shows("同意中止这个订单？") }
        Screen.clickLast("同意")
        // The server's tip about the step's works; agreeing from it skips that check.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("当前阶段还有作品") })
        // While the tip shows, the store still holds status 1, so nothing has been agreed yet.
        assertEquals("1", status("a2"))
        Screen.clickLast("同意")
        assertTrue(Screen.idleUntil { status("a2") == "6" })

        // Closes the first page and empties the list before the second scenario, so tearDown does
        // not destroy it twice.
        opened.onEach { it.pause().stop().destroy() }.clear()
        abort("a3", "o3")
        // Seller 8 is the applicant of abort a3.
        signIn("8")
        open("a3")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("撤回") })
        // The applicant gets no reject button.
        assertFalse(Screen.shows("拒绝"))
        Screen.click("撤回")
        Screen.idleUntil { Screen.shows("撤回这次中止申请？") }
        Screen.clickLast("撤回")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已撤回中止申请" })
        // A recalled request reads status 4 in the store.
        assertEquals("4", status("a3"))
    }
}
