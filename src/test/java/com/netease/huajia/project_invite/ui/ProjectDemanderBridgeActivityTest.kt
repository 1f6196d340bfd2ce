/*
 * Robolectric tests for the artist's invitation list, reached from MINE's page and run against
 * StubServer. setUp seeds an account row and four invitations, each with its own commission, signs
 * in as sid-7 and loads config before any screen is built. openFromMine follows the 我的邀约 entry
 * into the activity it starts and waits until the two waiting invitations show. Each test then
 * drives batch management through Screen and checks two things: the requests StubServer recorded
 * and the invitation rows its store holds afterwards. tearDown clears the session so the next test
 * starts signed out.
 */
package com.netease.huajia.project_invite.ui

import android.os.Looper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import stubserver.StubStore
import stubserver.routes.CommissionRoutes
import stubserver.routes.MineRoutes
import java.time.Duration

/** MINE's 我的邀约 as the tab's entry opens it, against the stand-in's invitations of the signed-in artist. */
@RunWith(RobolectricTestRunner::class)
class ProjectDemanderBridgeActivityTest {

    @Before
    fun setUp() {
        // Started first so that the inserts below and the config fetch in setUp reach its store
        // and routes.
        StubServer.start()
        // The row's id is the same sid the session below carries, which ties this account to the
        // signed-in user.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to ""),
                "is_show_create_center" to true),
        )
        // I1 and I2 wait with status "1" for sid-7, so only they belong on the default list.
        invite("I1", "C1", "插画约稿甲", status = "1")
        invite("I2", "C2", "头像约稿乙", status = "1")
        // I3, at status "3", and I4, owned by sid-8, exist only to prove that the list filters by
        // status and by owner.
        invite("I3", "C3", "已拒绝的约稿丙", status = "3")
        invite("I4", "C4", "别人的约稿丁", status = "1", sid = "sid-8")
        // The session is set after seeding, and fetchConfig is run blocking, so config is loaded
        // before MINE's fragment is shown.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Inserts a commission, then an invitation that points at it through commission_id. For C1 the
     * demander gets uid "3C1" and name "需求方C1". mark_status starts at "0", so the candidate test
     * can see it turn to "1".
     */
    private fun invite(id: String, commissionId: String, title: String, status: String, sid: String = "sid-7") {
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf("id" to commissionId, "title" to title, "deadline" to 1_900_000_000L, "min_budget" to 10000, "max_budget" to 20000,
                "user" to mapOf("uid" to "3$commissionId", "name" to "需求方$commissionId", "avatar" to "")),
        )
        StubServer.store.insert(
            CommissionRoutes.INVITES,
            mapOf("id" to id, "commission_id" to commissionId, "sid" to sid, "status" to status, "mark_status" to "0"),
        )
    }

    /**
     * Reads one invitation back from the store; the !! makes an unknown id fail the test, and
     * StubStore.text gives a string to compare.
     */
    private fun statusOf(id: String) = StubStore.text(StubServer.store.find(CommissionRoutes.INVITES, id)!!["status"])

    private fun markOf(id: String) = StubStore.text(StubServer.store.find(CommissionRoutes.INVITES, id)!!["mark_status"])

    /** MINE's page, its 我的邀约 entry tapped, then the activity it starts, showing the invitations waiting for an answer. */
    private fun openFromMine(): ProjectDemanderBridgeActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Allows 20 s for the first load; Screen.dump() as the message prints the screen when the
        // wait fails.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的邀约") })
        Screen.click("我的邀约")
        // Peeking leaves the recorded start queued, so nextStartedActivity below can still take
        // it.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(ProjectDemanderBridgeActivity::class.java.name, intent.component!!.className)
        // Robolectric does not launch the started activity itself, so it is built from the
        // captured intent to keep MINE's extras.
        val activity = Robolectric.buildActivity(ProjectDemanderBridgeActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("插画约稿甲") && Screen.shows("头像约稿乙") })
        return activity
    }

    @Test
    fun invitedEntryListsTheWaitingInvitationsAndMarksTheSelectedAsCandidates() {
        openFromMine()
        // The list request must ask for status 1 with counts across all scopes.
        val request = StubServer.awaitRequest("/napp/commission/invite/list/user")
        assertEquals("1", request.query["status"])
        assertEquals("true", request.query["return_count"])
        assertEquals("all", request.query["invite_scope"])
        // The status-"3" invitation and sid-8's invitation must stay hidden.
        assertFalse(Screen.shows("已拒绝的约稿丙") || Screen.shows("别人的约稿丁"))

        // Batch management, select all, then the primary action marks both as candidates.
        Screen.click("批量管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") })
        // Advances the main looper's clock by 800 ms so that work delayed by the previous tap runs
        // before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The count label acts as select-all: it reads 2 afterwards because only I1 and I2 are
        // listed.
        Screen.click("已选 0 个")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 2 个") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("标记候选")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已更新候选状态" })
        assertEquals("1", StubServer.awaitRequest("/napp/commission/invite/mark").json["mark_status"])
        // I3 keeps "0" because it was never listed, so it could not be selected.
        assertEquals(listOf("1", "1", "0"), listOf(markOf("I1"), markOf("I2"), markOf("I3")))
    }

    @Test
    fun batchRejectAsksForAReasonAndIsRefusedWholeWhileOneNoLongerWaits() {
        // Replaces the artist's reject reasons with a single one of type "2"; its note is what
        // fills the reason text checked below.
        StubServer.store.obj(CommissionRoutes.REJECT_REASONS)["artist_reject_invite"] =
            listOf(mapOf("title" to "档期已满", "type" to "2", "note" to "最近档期已满"))
        val activity = openFromMine()
        Screen.click("批量管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("已选 0 个")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 2 个") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("拒绝")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒理由") && Screen.shows("档期已满") })
        // The sheet's manage entry opens the artist's own reasons for a result.
        Screen.click("管理")
        // The started intent is compared by class name, and it must have been started for a
        // result.
        val manage = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "管理 started nothing" }
        assertEquals("com.netease.huajia.commission_detail.ui.CustomRejectInviteReasonActivity", manage.intent.component!!.className)
        Screen.click("档期已满")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最近档期已满") })

        // One of the two lapsed meanwhile: the batch is refused and neither changes.
        StubServer.store.update(CommissionRoutes.INVITES, "I2", mapOf("status" to "6"))
        Screen.click("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀请已失效" })
        val body = StubServer.awaitRequest("/napp/commission/invite/batch_reject").json
        // Compared as a set because the order of the ids is not asserted.
        assertEquals(setOf("I1", "I2"), (body["invite_ids"] as List<*>).toSet())
        assertEquals(listOf("2", "最近档期已满"), listOf(body["reject_reason_type"], body["reject_reason_desc"]))
        // I1 is still "1": the refusal covers the whole batch, not just I2.
        assertEquals(listOf("1", "6"), listOf("I1", "I2").map { statusOf(it) })

        // Waiting again, the same pick rejects both and the list no longer shows them.
        StubServer.store.update(CommissionRoutes.INVITES, "I2", mapOf("status" to "1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The same selection and reason are still in place, so a second 确定 resends them.
        Screen.click("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已拒绝邀约" })
        // A successful rejection leaves both invitations at "3", which the waiting list no longer
        // shows.
        assertEquals(listOf("3", "3"), listOf("I1", "I2").map { statusOf(it) })
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("插画约稿甲") && !Screen.shows("头像约稿乙") })
    }

    @Test
    fun batchActionWithNothingSelectedIsToldAndTheAllTabListsAnsweredOnes() {
        openFromMine()
        Screen.click("批量管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") })
        // With nothing selected, the action only shows a toast and sends no mark request.
        Screen.click("标记候选")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先选择邀约" })
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/mark" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("全部")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已拒绝的约稿丙") })
        // After 全部 is tapped, the latest list request carries no status, yet sid-8's invitation
        // stays hidden because the owner filter still holds.
        assertNull(StubServer.requests.last { it.path == "/napp/commission/invite/list/user" }.query["status"])
        assertFalse(Screen.shows("别人的约稿丁"))
    }
}
