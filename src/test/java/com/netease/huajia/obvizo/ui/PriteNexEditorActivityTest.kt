/*
 * Tests the open-notice editor as MINE's publish tip opens it. setUp seeds an artist with a
 * publish tip, a scheduled invitation time two days ahead and a one-item price list. openFromMine
 * reaches the editor and waits for its params. tap and setCounts fill the form while respecting
 * the buttons' tap throttle. The first test previews, publishes and reads the notice back. The
 * other two cover the form's refusals and the deadline sheet.
 */
package com.netease.huajia.obvizo.ui

import android.app.Activity
import android.os.Looper
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import stubserver.routes.CommissionRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PriceListRoutes
import java.time.Duration

/** The open notice editor as MINE's publish tip opens it, against the stand-in's notice params and the artist's price list. */
@RunWith(RobolectricTestRunner::class)
class PriteNexEditorActivityTest {

    /**
     * Controllers of every screen built here; tearDown skips the ones already destroyed.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * Now in seconds plus two days (172800 s); for example, at 1_000_000_000 it is 1_000_172_800.
     * The editor's open time must equal this value.
     */
    private val scheduledSecs = System.currentTimeMillis() / 1000 + 2 * 86400

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to ""),
                "commission_open_notice_tips" to mapOf("title" to "开稿通知", "content" to "发布一条开稿通知吧")),
        )
        // The scheduled invitation time the editor uses as the notice's open time.
        StubServer.store.insert(CommissionRoutes.INVITE_SETTINGS, mapOf("id" to "sid-7", "status" to 1, "commission_scheduled_invite_time" to scheduledSecs))
        // One price-list item, 头像, which the editor counts as 1项 and passes on to the preview.
        StubServer.store.insert(
            PriceListRoutes.PRICE_LISTS,
            mapOf("id" to "7", "skin_id" to 1, "items" to listOf(mapOf("id" to "71", "min_price" to 8800, "max_price" to 8800, "title" to "头像",
                "remark" to null, "images" to emptyList<Any?>(), "audit_status" to 1, "audit_reason" to null, "hide_status" to 0))),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Only controllers whose activity is not yet destroyed are torn down.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** MINE's page shows the publish tip; its 去发布 starts the editor, which loads its params. */
    private fun openFromMine(): PriteNexEditorActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("去发布") })
        Screen.click("去发布")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the tip started nothing" }
        assertEquals(PriteNexEditorActivity::class.java.name, intent.component!!.className)
        // Launches for a result are kept app-wide: drop the tip's own, so that only the editor's are read below.
        while (shadowOf(host).nextStartedActivityForResult != null) Unit
        // The editor is built from the tip's intent and registered for tearDown.
        val controller = Robolectric.buildActivity(PriteNexEditorActivity::class.java, intent).setup().also { opened += it }
        // 1项 shows that the price list has loaded with its single item.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑开稿通知") && Screen.shows("1项") })
        return controller.get()
    }

    /** Taps [text] after 800 ms of the looper's clock: the app's buttons take one tap in 700 ms. */
    private fun tap(text: String, last: Boolean = false) {
        // Moves the main looper's clock 800 ms, more than the 700 ms window, so the tap is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // clickLast serves labels that appear more than once, such as a sheet's 确定.
        if (last) Screen.clickLast(text) else Screen.click(text)
    }

    /**
     * Opens the counts sheet, types the lowest and highest counts, then confirms.
     */
    private fun setCounts(min: String, max: String) {
        tap("接稿名额")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最低") })
        Screen.type("最低", min)
        Screen.type("最高", max)
        // Waits until the typed highest count shows before confirming.
        Screen.idleUntil { Screen.shows(max) }
        tap("确定", last = true)
    }

    @Test
    fun aFilledNoticeIsPreviewedPublishedKeptAndReadBack() {
        val editor = openFromMine()
        // The editor has fetched its params before the form is filled.
        StubServer.awaitRequest("/napp/commission/open_notice/params")

        Screen.type("通知标题", "五月开稿")
        setCounts("2", "5")
        // The sheet has closed and the field shows the range as min-max.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("最低") && Screen.shows("2-5") })
        Screen.type("写下这次开放的说明", "头像和半身，五月底前交稿")
        tap("下一步")

        // 下一步 starts the detail page for a result, with the filled notice in its arguments.
        val next = checkNotNull(shadowOf(editor).nextStartedActivityForResult) { "下一步 started nothing:\n${Screen.dump()}" }
        assertEquals("com.netease.huajia.obvizo.ui.PriteNexDetailActivity", next.intent.component!!.className)
        val info = ActivityNavigator.getArgs<PriteNexRouter.PriteNexDetailArgs>(next.intent)!!.priteNexEditorInfo!!
        // The range arrives as the pair 2 to 5, and the open time as scheduledSecs.
        assertEquals(listOf("五月开稿", scheduledSecs, 2 to 5, "头像和半身，五月底前交稿"), listOf(info.title, info.openTimeSecs, info.acceptCountsRange, info.informDesc))
        assertEquals("头像", info.priceList!!.items.single().title)

        // The preview publishes it: the stand-in keeps it, and the preview and the editor close.
        val preview = Robolectric.buildActivity(PriteNexDetailActivity::class.java, next.intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像和半身，五月底前交稿") && Screen.shows("发布") })
        tap("发布", last = true)
        assertTrue(Screen.dump(), Screen.idleUntil { preview.isFinishing })
        val body = StubServer.awaitRequest("/napp/commission/open_notice/create").json
        // StubStore.text puts the counts into a single text form, whether they arrived as numbers
        // or strings.
        assertEquals(listOf("五月开稿", "2", "5"), listOf(body["title"], StubStore.text(body["min_count"]), StubStore.text(body["max_count"])))
        val kept = StubServer.store.select(CommissionRoutes.OPEN_NOTICES) { it["sid"] == "sid-7" }.single()
        assertEquals(listOf("五月开稿", scheduledSecs, "头像和半身，五月底前交稿"), listOf(kept["title"], kept["open_time"], kept["description"]))
        // Hands the preview's result to the editor, which then finishes.
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        assertTrue(editor.isFinishing)

        // Read back by its id, as the notice list and the links open it.
        val detail = Robolectric.buildActivity(PriteNexDetailActivity::class.java, PriteNexRouter.createDetailIntent(editor, StubStore.text(kept["id"])!!))
            .setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("五月开稿") && Screen.shows("头像和半身，五月底前交稿") })
        // The detail request carries the id as notice_id.
        assertEquals(StubStore.text(kept["id"]), StubServer.awaitRequest("/napp/commission/open_notice/detail").query["notice_id"])
    }

    @Test
    fun aMissingTitleOrCountIsToldAndNothingGoesOn() {
        val editor = openFromMine()
        tap("下一步")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写通知标题" })
        // Nothing was started after the refusal.
        assertNull(shadowOf(editor).nextStartedActivityForResult)

        // The open time came from the artist's scheduled invitation time; the counts are still missing.
        Screen.type("通知标题", "五月开稿")
        tap("下一步")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写接稿名额" })
        assertNull(shadowOf(editor).nextStartedActivityForResult)

        // The counts sheet refuses a lowest above the highest and stays open.
        setCounts("6", "3")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "最少名额不能多于最多名额" })
        assertTrue(Screen.shows("确定"))
    }

    /**
     * The deadline sheet opens showing twelve month tags.
     */
    @Test
    fun theDeadlineSheetOpensOnTheMonthsOfTheYear() {
        openFromMine()
        tap("截稿时间")
        // The sheet lays out the shown year's twelve month tags, 1月 to 12月.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("截稿时间范围") && Screen.texts().count { it.matches(Regex("\\d{1,2}月")) } == 12 })
    }
}
