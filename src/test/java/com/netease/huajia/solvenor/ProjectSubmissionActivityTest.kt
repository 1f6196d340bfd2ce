/*
 * Drives the commission submission form end to end through StubServer. Each test inserts a
 * commission or application rows, signs in as session sid-7 and reaches the form by tapping
 * through the screens a user passes. It then checks what the form shows, plus the request bodies
 * and stored rows StubServer holds. Robolectric records started activities without launching them,
 * so each hop takes the next intent from the starter's shadow and builds that activity by hand,
 * and activity results are handed back the same way. Every step waits through Screen.idleUntil,
 * which advances the main looper one frame at a time.
 */
package com.netease.huajia.solvenor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.home.presale.HomeProjectFragment
import app.nav.ActivityNavigator
import app.nav.ArtworksPickingResult
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.solvenor.ui.MyProjectSubmissionsActivity
import kotlinx.coroutines.runBlocking
import com.netease.huajia.commission_detail.CommissionDetailActivity
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import stubserver.routes.CommissionRoutes
import java.time.Duration

/** The submission form, opened as the commission detail's apply button opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProjectSubmissionActivityTest {

    @Before
    fun setUp() {
        // Commission 31 carries every field the detail and form read; its
        // artwork_authority_scope_desc text "个人使用" is what openForm waits on to know the form has
        // loaded the commission.
        StubServer.start()
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "31", "title" to "头像约稿", "description" to "要一张Q版头像", "created_at" to 1_800_000_000,
                "deadline" to 1_900_000_000, "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "头像"),
                "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to ""), "images" to emptyList<Any>(),
                "process_tip" to "草稿后定稿", "artwork_confidentiality_desc" to "不保密", "artwork_authority_scope_desc" to "个人使用",
                "artwork_purpose_desc" to "头像", "artwork_purpose" to "1", "plans" to listOf(mapOf("name" to "草稿")), "service_fee_option" to 1,
            ),
        )
        // The tests act as this session, and the applications they insert or look up are matched
        // on its sid, sid-7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The TRADES commission page's tap opens the detail; its apply button opens the form. */
    private fun openForm(): Triple<CommissionDetailActivity, Intent, ProjectSubmissionActivity> {
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        // The fragment's activity only records the detail's intent; building an activity from that
        // intent opens the detail the tap asked for.
        val detail = Robolectric.buildActivity(CommissionDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即投稿") })
        Screen.click("立即投稿")
        var intent: Intent? = null
        // The apply tap may start the form some frames later, so the intent is polled; each read
        // takes it off the shadow's queue.
        assertTrue(Screen.idleUntil { intent = shadowOf(detail).nextStartedActivity; intent != null })
        val form = Robolectric.buildActivity(ProjectSubmissionActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("应征留言") && Screen.shows("个人使用") })
        // The form's own intent is returned so that the detail can later receive the form's result
        // against that same request.
        return Triple(detail, intent!!, form)
    }

    @Test
    fun appliedFromTheDetailWithPriceStartDaysWordsAndThreeWorks() {
        val (detail, formIntent, form) = openForm()
        // The request below carries price 20000.0 for the 200 typed here, so the form sends the
        // typed amount times 100.
        Screen.type("期望稿酬", "200")
        Screen.click("预计开工时间")
        // The start-time field opens a date picker; once it reports no selection, the day whose
        // text begins "Today, " is picked and confirmed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Current selection: None") })
        Screen.click("Today, ")
        Screen.click("确定")
        Screen.type("请输入天数", "7")
        Screen.type("应征留言", "可以画，一周交稿")
        // The works come from the works picker the add cell opens.
        Screen.click("+")
        var picker: Intent? = null
        assertTrue(Screen.idleUntil {
            // Only a for-result intent aimed at the artwork selector counts; any other one is
            // taken off the queue and polling goes on.
            picker = shadowOf(form).nextStartedActivityForResult?.intent
                ?.takeIf { it.component?.className == "com.netease.huajia.artwork_picker.ui.ArtworkSelectorActivity" }
            picker != null
        })
        // Three artworks, w1 to w3, go back to the form as an OK result whose intent carries them
        // through ActivityNavigator.putBinderResult.
        val works = (1..3).map { Artwork(id = "w$it", fileUrl = "https://img.test/w$it.png") }
        shadowOf(form).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().apply { ActivityNavigator.putBinderResult(this, ArtworksPickingResult(works, null, null)) },
        )
        Screen.click("提交")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("应征成功") })
        // awaitRequest yields the create call's JSON body; each asserted field traces to one input
        // above, and images keep only each work's file_url, in picking order.
        val body = StubServer.awaitRequest("/napp/commission/apply/create").json
        assertEquals("31", body["commission_id"])
        assertEquals(20000.0, body["price"])
        assertEquals("7", body["finish_days"])
        assertEquals("可以画，一周交稿", body["description"])
        assertEquals(works.map { mapOf("file_url" to it.fileUrl) }, body["images"])
        // The created application is stored under commission 31 and sid-7 with status "1", the
        // status the list test shows as "待选中".
        val kept = StubServer.store.select(CommissionRoutes.APPLIES) { it["commission_id"] == "31" && it["sid"] == "sid-7" }.single()
        assertEquals("1", kept["status"])

        // Confirming closes the form with its result, and the detail reloads as applied.
        Screen.click("好的")
        assertTrue(Screen.idleUntil { form.isFinishing })
        shadowOf(detail).receiveResult(formIntent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已投稿") })
    }

    @Test
    fun missingPriceThenMissingStartDateAreToldAndNothingIsSent() {
        // With every field empty, the form reports the first missing one, the price, and the start
        // date only after the price is filled.
        openForm()
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写期望稿酬" })

        Screen.type("期望稿酬", "200")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // past the button's tap debounce
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写预计开工时间" })
        // Neither refused submit reached the create path.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/apply/create" })
    }

    @Test
    fun changedFromMinesAppliedListSendsTheEditWhileWaitingToBeSelected() {
        // Application 51 already exists for sid-7 on commission 31 with status "1" and a start
        // time, so the form opens filled in as an edit.
        StubServer.store.insert(
            CommissionRoutes.APPLIES,
            mapOf("id" to "51", "commission_id" to "31", "sid" to "sid-7", "status" to "1", "anonymous" to false, "price" to 20000,
                "description" to "可以画", "images" to (1..3).map { mapOf("id" to "w$it", "file_url" to "https://img.test/w$it.png") },
                "expected_start_time" to 1_850_000_000L, "finish_days" to "7"),
        )
        runBlocking { ConfigRepository.fetchConfig() }
        val host = Screen.showFragment(MineRouter.createFragment())
        // With no condition, idleUntil runs to its 300 ms timeout, giving the page time to settle
        // before its view model is used.
        Screen.idleUntil(300)
        // Runs the MINE menu's applied entry through the host's HomeMineViewModel instead of
        // finding that entry on screen.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MINE_APPLIED) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val list = Robolectric.buildActivity(MyProjectSubmissionsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("修改")
        var intent: Intent? = null
        assertTrue(Screen.idleUntil { intent = shadowOf(list).nextStartedActivity; intent != null })
        // The form is built from the list's "修改" intent; "修改应征" marks edit mode, and "个人使用" marks
        // the commission as loaded.
        Robolectric.buildActivity(ProjectSubmissionActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改应征") && Screen.shows("个人使用") })
        // Only the days field changes, from 7 to 10, and the stored row 51 must then hold "10".
        Screen.type("（天）", "10")
        Screen.click("提交")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" })
        assertEquals("51", StubServer.awaitRequest("/napp/commission/apply/edit").json["apply_id"])
        assertEquals("10", StubServer.store.find(CommissionRoutes.APPLIES, "51")!!["finish_days"])
    }

    @Test
    fun anEditWhoseWordsWereClearedIsToldToFillThemAndNothingIsSent() {
        StubServer.store.insert(
            CommissionRoutes.APPLIES,
            mapOf("id" to "51", "commission_id" to "31", "sid" to "sid-7", "status" to "1", "anonymous" to false, "price" to 20000,
                "description" to "可以画", "images" to (1..3).map { mapOf("id" to "w$it", "file_url" to "https://img.test/w$it.png") },
                "expected_start_time" to 1_850_000_000L, "finish_days" to "7"),
        )
        runBlocking { ConfigRepository.fetchConfig() }
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MINE_APPLIED) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val list = Robolectric.buildActivity(MyProjectSubmissionsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("修改")
        var intent: Intent? = null
        assertTrue(Screen.idleUntil { intent = shadowOf(list).nextStartedActivity; intent != null })
        Robolectric.buildActivity(ProjectSubmissionActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改应征") && Screen.shows("可以画") })
        // Screen.type finds the field by its current text, "可以画", and empties it.
        Screen.type("可以画", "")
        Screen.click("提交")

        // The result is held so that a failure reports the toast that was actually shown.
        val told = Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写应征留言" }
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}", told)
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/apply/edit" })
        // The refused edit leaves both the request log and the stored description untouched.
        assertEquals("可以画", StubServer.store.find(CommissionRoutes.APPLIES, "51")!!["description"])
    }
}
