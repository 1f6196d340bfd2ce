/*
 * Checks ProjectOrderFilesSelectorActivity, which ReviewEditingActivity starts from its "+" after
 * the published list's 待评价 tab opens the editor through a review star. setUp is a plain function,
 * not @Before, because each test passes in its own file list before anything else runs.
 * openSelector walks the path, building every activity from the intent its parent recorded. It
 * returns the editor, the selector and the intent that started the selector. With that intent, a
 * test can hand the selector's result back to the editor through receiveResult. The beforePick
 * hook lets a test change the store after the editor loaded but before the selector asks for
 * files.
 */
package com.netease.huajia.project_detail.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.order_review.ui.ReviewEditingActivity
import com.netease.huajia.project_list.ui.PublishedProjectListActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes

/** A commission order's files offered to the review editor's "+", as MINE's published list's review stars open the editor. */
@RunWith(RobolectricTestRunner::class)
class ProjectOrderFilesSelectorActivityTest {

    /**
     * Defaults describe an additional picture. Tests override type or workType to make files the
     * selector is expected to leave out.
     */
    private fun orderFile(id: String, type: String = "image/png", workType: String? = "additional") = mapOf(
        "id" to id, "file_name" to "$id.png", "file_url" to "https://img.example/$id.png", "file_type" to type,
        "file_size" to 1024, "add_time" to 100, "upload_step" to 1, "work_type" to workType, "file_category" to "image",
    )

    /**
     * Must be called first in each test, since it starts the server and seeds commission c5 with
     * order po5 holding the given files.
     */
    private fun setUp(files: List<Map<String, Any?>>) {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户7", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // The row is seeded at stage to_be_evaluated. That is what the test expects the 待评价 tab to
        // list together with its 评价订单 entry.
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c5", "sid" to "sid-7", "stage" to "to_be_evaluated", "view_range" to "1",
                "commission" to mapOf(
                    "id" to "c5", "title" to "完成的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 1, "status" to "0",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
                "order" to mapOf(
                    "id" to "po5", "status" to "3", "evaluate_status" to "0", "result_price" to 12000L, "pay_price" to 12600L,
                    "artist" to mapOf("uid" to "8", "name" to "画师八", "avatar" to ""), "commission_work" to files,
                    "pay_rate" to "5%", "service_fee" to 600L, "price_adjusting" to false,
                ),
                "applys" to emptyList<Any>(),
            ),
        )
        // The session is set before the config fetch, so the fetch runs as sid-7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** MINE's "我的发布", its 待评价 tab, a review star, the editor it opens, then the editor's "+" and the selector it starts. */
    private fun openSelector(beforePick: () -> Unit = {}): Triple<ReviewEditingActivity, ProjectOrderFilesSelectorActivity, Intent> {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The list is built directly from the host's recorded intent and its class is not
        // asserted.
        val list = Robolectric.buildActivity(PublishedProjectListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待评价") })
        Screen.click("待评价")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("完成的约稿") && Screen.shows("评价订单") })
        // clickLast taps the last ☆ on screen. The list starts the editor for a result, which is
        // why the next line peeks at ForResult starts.
        Screen.clickLast("☆")
        assertTrue(Screen.idleUntil { shadowOf(list).peekNextStartedActivityForResult() != null })
        val editor = Robolectric.buildActivity(ReviewEditingActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("说说这次交易的感受吧") })

        // Runs after the editor has loaded, so any store change made here only affects the
        // selector's own request.
        beforePick()
        Screen.click("+")
        assertTrue(Screen.idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        // The exact intent is kept because receiveResult must be given the intent the result
        // answers.
        val started = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(ProjectOrderFilesSelectorActivity::class.java.name, started.component!!.className)
        val selector = Robolectric.buildActivity(ProjectOrderFilesSelectorActivity::class.java, started).setup().get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("选择订单稿件") })
        return Triple(editor, selector, started)
    }

    @Test
    fun aPickedOrderFileComesBackToTheReviewEditorsImages() {
        // f1 is an additional picture, f2 is additional but an octet-stream, and f3 has no
        // work_type. Only f1 is expected to be offered.
        setUp(listOf(orderFile("f1"), orderFile("f2", type = "application/octet-stream"), orderFile("f3", workType = null)))
        val (editor, selector, started) = openSelector()
        // Each offered file shows one "Checked is false" text. Waiting for it means the list has
        // loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Checked is false") })
        // The selector loads the files through the workstation detail, passing order po5 and
        // from_evaluation=true.
        assertTrue(StubServer.requests.any {
            it.path == "/napp/commission/order/detail/workstation" && it.param("order_id") == "po5" && it.param("from_evaluation") == "true"
        })
        // Of the order's files, the additional picture only (not the additional source file, nor the stage's picture).
        assertEquals(Screen.dump(), 1, Screen.texts().count { it == "Checked is false" })

        Screen.click("Checked is false")
        // The confirm button's label carries the pick count: 选择(1) after one tap.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        Screen.click("选择(1)")
        assertTrue(Screen.dump(), Screen.idleUntil { selector.isFinishing })
        // The selector must finish with RESULT_OK for the editor to accept its result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        // Hands the selector's result to the editor as the answer to the intent that started the
        // selector.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(selector).resultIntent)
        // The editor lists it among its images, each with its delete mark.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "×" } == 1 })
    }

    @Test
    fun anOrderGoneSinceTheEditorOpenedIsRefusedAndOffersNothing() {
        setUp(listOf(orderFile("f1")))
        // Deletes c5 after the editor loaded, so only the selector's request finds the order gone.
        openSelector(beforePick = { StubServer.store.delete(PublishedCommissionRoutes.PUBLISHED, "c5") })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单不存在") })
        // Neither any file tile nor the zero-count confirm button is shown.
        assertTrue(!Screen.shows("Checked is false") && !Screen.shows("选择(0)"))
    }
}
