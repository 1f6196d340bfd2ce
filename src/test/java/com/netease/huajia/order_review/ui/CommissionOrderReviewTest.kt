/*
 * Writes a commission order's review from each side and reads it back. setUp stores accounts sid-7
 * (the publisher) and sid-8 (the artist), plus commission c5 in stage to_be_evaluated: once as
 * sid-7's published row and once as sid-8's received row, both around order po5 with
 * evaluate_status "0". No session is set until openEditor signs in. openEditor goes from MINE to
 * the list, opens its 待评价 tab, taps a star, and builds ReviewEditingActivity from the intent
 * started for a result. post fills in and publishes the review, and review reads one side of the
 * stored REVIEWS row keyed by po5.
 */
package com.netease.huajia.order_review.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_list.ReceivedProjectListActivity
import com.netease.huajia.project_list.ui.PublishedProjectListActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommissionReviewRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** A commission order's review, written from MINE's published or received list's review stars, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommissionOrderReviewTest {

    /**
     * The published row adds prices and the artist to this base order. The received row uses it as
     * it is.
     */
    private val order = mapOf("id" to "po5", "status" to "3", "evaluate_status" to "0", "result_price" to 12000L)

    @Before
    fun setUp() {
        StubServer.start()
        // openEditor signs in as sid-$uid, so only uids 7 and 8 have accounts here.
        for ((sid, uid, name) in listOf(Triple("sid-7", "7", "用户7"), Triple("sid-8", "8", "画师八"))) {
            StubServer.store.insert(
                MineRoutes.ACCOUNTS,
                mapOf("id" to sid, "account" to mapOf("uid" to uid, "name" to name, "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
            )
        }
        // The published row is keyed by the commission id c5 and shows under sid-7's MY_PUBLISHED.
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c5", "sid" to "sid-7", "stage" to "to_be_evaluated", "view_range" to "1",
                "commission" to mapOf(
                    "id" to "c5", "title" to "完成的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 1, "status" to "0",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
                "order" to order + mapOf(
                    "pay_price" to 12600L, "artist" to mapOf("uid" to "8", "name" to "画师八", "avatar" to ""),
                    "pay_rate" to "5%", "service_fee" to 600L, "price_adjusting" to false,
                ),
                "applys" to emptyList<Any>(),
            ),
        )
        // The received row is keyed by the order id po5, and its commission names user 7 as the
        // publisher.
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf(
                "id" to "po5", "sid" to "sid-8", "stage" to "to_be_evaluated", "order" to order,
                "commission" to mapOf("id" to "c5", "title" to "完成的约稿", "deadline" to 1_900_000_000L, "user" to mapOf("uid" to "7", "name" to "用户7", "avatar" to "")),
            ),
        )
        // Only the config is fetched here. Signing in waits for openEditor, so each test chooses
        // its side.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Returns null when there is no review row or the requested side is missing. as? makes a
     * non-map value give null instead of throwing.
     */
    private fun review(side: String) = StubServer.store.find(CommissionReviewRoutes.REVIEWS, "po5")?.get(side) as? Map<*, *>

    /** Signed in as [uid], MINE's [entry] list, its 待评价 tab, a star of the order's review bar, then the editor it opens. */
    private fun openEditor(uid: String, entry: MineMenuItem, list: Class<out Activity>): ReviewEditingActivity {
        // The session id and name are derived from uid, so uid 7 gives sid-7 and uid 8 gives
        // sid-8.
        LoginManager.setSession(Session("csrf", "sid-$uid", User(uid, "用户$uid", null, "", false), null))
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // The view model starts the list just as tapping the menu item would.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(entry) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The list is built straight from the host's started intent, without checking its class.
        val listActivity = Robolectric.buildActivity(list, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待评价") })
        Screen.click("待评价")
        // The review bar's ☆ stars appear only once the order row has loaded in the 待评价 tab.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("完成的约稿") && Screen.shows("☆") })
        // The last star is tapped, and the first test then expects a score of 5.
        Screen.clickLast("☆")
        // The editor is started for a result, so the check uses the for-result queue.
        assertTrue(Screen.idleUntil { shadowOf(listActivity).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(listActivity).nextStartedActivityForResult.intent
        assertEquals(ReviewEditingActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(ReviewEditingActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("说说这次交易的感受吧") })
        return editor
    }

    private fun post(editor: ReviewEditingActivity, words: String) {
        Screen.type("说说这次交易的感受吧", words)
        // Gives the page half a second to settle after typing, before 发布评价 is tapped.
        Screen.idleUntil(500)
        Screen.clickLast("发布评价")
        // The editor finishing is the sign that publishing went through. The failure message dumps
        // the screen and the requests.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { editor.isFinishing })
    }

    @Test
    fun thePublishersReviewIsKeptAndItsDetailReadsItBack() {
        val editor = openEditor("7", MineMenuItem.MY_PUBLISHED, PublishedProjectListActivity::class.java)
        post(editor, "交稿准时")
        assertEquals("评价已发布", ShadowToast.getTextOfLatestToast())
        // The score is read through Number, so the check holds whichever numeric type the store
        // keeps.
        assertEquals(listOf(5, "交稿准时"), review("buyer")!!.let { listOf((it["score"] as Number).toInt(), it["content"]) })
        // The publisher's row reads reviewed (its review bar gone), the artist's not yet.
        val published = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c5")!!["order"] as Map<*, *>
        // Publishing as the publisher sets only the published row's evaluate_status to "1". The
        // received row stays at "0".
        assertEquals("1", published["evaluate_status"])
        assertEquals("0", (StubServer.store.find(ReceivedCommissionRoutes.RECEIVED, "po5")!!["order"] as Map<*, *>)["evaluate_status"])

        // The editor opens the order's review detail, which reads the review back.
        val detail = shadowOf(editor).nextStartedActivity
        assertEquals(OrderReviewDetailActivity::class.java.name, detail.component!!.className)
        Robolectric.buildActivity(OrderReviewDetailActivity::class.java, detail).setup()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("交稿准时") })
        // The detail reads the review back through the evaluation list endpoint for po5.
        assertTrue(StubServer.requests.any { it.path == "/napp/project/order/evaluation/list" && it.param("order_id") == "po5" })
    }

    @Test
    fun theArtistsReviewIsKeptBesideThePublishersAndTheDetailShowsBoth() {
        // The publisher's review is stored in advance, so saving the artist's review must keep it
        // under buyer.
        StubServer.store.insert(CommissionReviewRoutes.REVIEWS, mapOf("id" to "po5", "buyer" to mapOf("score" to 4, "content" to "不错", "add_time" to 1L)))
        val editor = openEditor("8", MineMenuItem.MY_RECEIVED, ReceivedProjectListActivity::class.java)
        post(editor, "沟通顺畅")
        assertEquals("沟通顺畅", review("artist")!!["content"])
        assertEquals("不错", review("buyer")!!["content"])
        // The detail is built from the editor's started intent, and it must show both sides'
        // texts.
        Robolectric.buildActivity(OrderReviewDetailActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("沟通顺畅") && Screen.shows("不错") })
    }
}
