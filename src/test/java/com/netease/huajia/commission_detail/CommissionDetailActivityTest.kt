package com.netease.huajia.commission_detail

import androidx.lifecycle.ViewModelProvider
import app.home.presale.HomeProjectFragment
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.commission_detail.ui.CommissionPublicSubmissionsActivity
import commission.detail.vm.CommissionDetailViewModel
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
import stubserver.routes.CommissionRoutes

/** The commission detail, opened as the TRADES commission page opens it: a tap on a listed commission. */
@RunWith(RobolectricTestRunner::class)
class CommissionDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "31", "title" to "头像约稿", "description" to "要一张Q版头像", "created_at" to 1_800_000_000,
                "deadline" to 1_900_000_000, "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "头像"),
                "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to ""), "images" to emptyList<Any>(),
                "process_tip" to "草稿后定稿", "artwork_confidentiality_desc" to "不保密", "artwork_authority_scope_desc" to "个人使用",
                "artwork_purpose_desc" to "头像", "artwork_purpose" to "1", "plans" to listOf(mapOf("name" to "草稿")),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Taps the commission on the TRADES commission page and opens the detail it starts. */
    private fun openFromList(title: String): CommissionDetailActivity {
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(title) })
        Screen.click(title)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommissionDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CommissionDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun listedCommissionShowsItsDetailAndApplyChecksTheLimitBeforeTheForm() {
        val activity = openFromList("头像约稿")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") && Screen.shows("企划方九") && Screen.shows("草稿后定稿") })
        assertEquals("31", StubServer.awaitRequest("/napp/commission/commission/detail").query["commission_id"])
        Screen.click("立即投稿")

        var form: android.content.Intent? = null
        assertTrue(Screen.idleUntil { form = shadowOf(activity).nextStartedActivity; form != null })
        assertEquals("31", StubServer.awaitRequest("/napp/commission/apply/limit").query["commission_id"])
        assertEquals("com.netease.huajia.solvenor.ProjectSubmissionActivity", form!!.component?.className)
    }

    @Test
    fun applyingAgainWhileTheFirstApplicationStandsIsRefusedWithTheServersWord() {
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即投稿") })
        // Applied meanwhile (another device): the page still offers to apply, the limit check refuses.
        StubServer.store.insert(CommissionRoutes.APPLIES, mapOf("commission_id" to "31", "sid" to "sid-7", "status" to "1"))
        Screen.click("立即投稿")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "你已投稿，无需重复投稿" })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun collectAndUncollectReachTheStandInForTheViewer() {
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") })
        val viewModel = ViewModelProvider(activity)[CommissionDetailViewModel::class.java]
        val mine = { StubServer.store.select(CommissionRoutes.FOLLOWS) { it["commission_id"] == "31" && it["sid"] == "sid-7" } }

        viewModel.collect(true, activity)
        assertTrue(Screen.idleUntil { viewModel.isExtraEnabled.value == true })
        assertEquals(1, mine().size)
        viewModel.collect(false, activity)
        assertTrue(Screen.idleUntil { viewModel.isExtraEnabled.value == false })
        assertTrue(mine().isEmpty())
    }

    @Test
    fun demanderGetsNoActionOnTheirOwnCommission() {
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "企划方九", null, "", false), null))
        openFromList("头像约稿")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") })
        assertFalse(Screen.dump(), Screen.shows("立即投稿") || Screen.shows("已投稿"))
    }

    @Test
    fun commissionTakenDownSinceListedShowsAsSuch() {
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        StubServer.store.delete(CommissionRoutes.COMMISSIONS, "31")
        Screen.click("头像约稿")
        Robolectric.buildActivity(CommissionDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿已下架") })
        assertFalse(Screen.shows("立即投稿"))
    }

    /** Two artists applied in the open, one anonymously: the bar's count opens the public submissions. */
    private fun openSubmissions(meanwhile: () -> Unit = {}): CommissionPublicSubmissionsActivity {
        for ((sid, name) in listOf("sid-21" to "画师甲", "sid-22" to "画师乙", "sid-23" to "画师丙")) {
            StubServer.store.insert(
                CommissionRoutes.APPLIES,
                mapOf("commission_id" to "31", "sid" to sid, "status" to "1", "anonymous" to (sid == "sid-23"),
                    "artist" to mapOf("uid" to sid.takeLast(2), "name" to name, "avatar" to "")),
            )
        }
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("\u202F3\u202F") })
        meanwhile()
        Screen.click("\u202F3\u202F")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommissionPublicSubmissionsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CommissionPublicSubmissionsActivity::class.java, intent).setup().get()
    }

    @Test
    fun applyCountOpensThePublicSubmissionsWithTheAnonymousOnlyCounted() {
        openSubmissions()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师甲") && Screen.shows("画师乙") && Screen.shows("位画师匿名应征") })
        assertFalse(Screen.shows("画师丙"))
        assertTrue(Screen.texts().contains("1"))
        val request = StubServer.awaitRequest("/napp/commission/apply/list/for_detail").query
        assertEquals("31" to "1", request["commission_id"] to request["return_count"])
    }

    @Test
    fun submissionsOfACommissionTakenDownSinceItsDetailShowTheRefusal() {
        openSubmissions { StubServer.store.delete(CommissionRoutes.COMMISSIONS, "31") }

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿不存在") })
        assertFalse(Screen.shows("画师甲"))
    }

    /** Invited to the commission, with one reject reason offered: the bar's reject button shows the reasons. */
    private fun openRejectReasons() {
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("id" to "41", "commission_id" to "31", "sid" to "sid-7", "status" to "1"))
        StubServer.store.obj(CommissionRoutes.REJECT_REASONS)["artist_reject_invite"] =
            listOf(mapOf("title" to "档期已满", "type" to "2", "note" to "最近档期已满"))
        openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒") })
        Screen.click("婉拒")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒理由") && Screen.shows("档期已满") })
        Screen.click("档期已满")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最近档期已满") })
    }

    @Test
    fun pickingARejectReasonRejectsTheInvitation() {
        openRejectReasons()
        Screen.click("确定")

        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/invite/reject" } })
        val body = StubServer.awaitRequest("/napp/commission/invite/reject").json
        assertEquals(listOf("41", "2", "最近档期已满"), listOf("invite_id", "reject_reason_type", "reject_reason_desc").map { body[it] })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已婉拒") && !Screen.shows("婉拒理由") })
        assertEquals("3", StubServer.store.find(CommissionRoutes.INVITES, "41")!!["status"])
    }

    @Test
    fun rejectNeedsWordsAndIsRefusedOnceTheInvitationLapsed() {
        openRejectReasons()
        Screen.type("最近档期已满", " ")
        Screen.tap("确定")
        Screen.idleUntil(1_000)
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/reject" })

        Screen.type("婉拒理由", "下月再约")
        StubServer.store.update(CommissionRoutes.INVITES, "41", mapOf("status" to "6"))
        Screen.tap("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀请已失效" })
        assertTrue(Screen.shows("婉拒理由"))
        assertEquals("6", StubServer.store.find(CommissionRoutes.INVITES, "41")!!["status"])
    }
}
