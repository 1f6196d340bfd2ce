/*
 * Robolectric tests invite artist 10 to commissions of the logged-in buyer 7. setUp seeds both
 * users and four published rows, of which only P1 and P2 are the buyer's own and still pre_start.
 * openFromSchedule goes from the artist's schedule through 邀请画师 to the invite screen, chooses
 * 邀请到已有约稿 and checks that only those two are listed. Each test then picks a commission, reaches
 * the time-limit step, and checks what was sent to invite/artist/create and the invites stored for
 * sid-10. No activity controllers are tracked, so tearDown only clears the session.
 */
package com.netease.huajia.project_invite.ui

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.BuyerScheduleNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.schedule.ui.UserScheduleActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.PublishedCommissionRoutes

/** Inviting an artist to one's commission, from the invite button of the artist's schedule, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class InviteArtistToProjectActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "sid" to "sid-10", "name" to "画师十", "avatar" to ""))
        published("P1", "插画约稿甲", "pre_start")
        published("P2", "头像约稿乙", "pre_start")
        published("P3", "进行中的约稿丙", "processing")
        published("P4", "别人的约稿丁", "pre_start", sid = "sid-8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Inserts one published row. sid defaults to the logged-in buyer's, and the stage, together
     * with the owner, decides whether the row is offered for the invite.
     */
    private fun published(id: String, title: String, stage: String, sid: String = "sid-7") {
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf("id" to id, "sid" to sid, "stage" to stage, "commission" to mapOf("id" to id, "title" to title, "deadline" to 1_900_000_000L), "applys" to emptyList<Any>()),
        )
    }

    /**
     * The stored invites of artist sid-10 to one commission, with the id compared as text through
     * StubStore.text.
     */
    private fun invitesOf(commissionId: String) =
        StubServer.store.select(CommissionRoutes.INVITES) { StubStore.text(it["commission_id"]) == commissionId && it["sid"] == "sid-10" }

    /** The artist's schedule, its 邀请画师 tapped, the screen it starts, its way 邀请到已有约稿 chosen: one's commissions listed. */
    private fun openFromSchedule() {
        val context = RuntimeEnvironment.getApplication()
        // Started from the application context, so the schedule's intent is read off the
        // application's shadow.
        BuyerScheduleNavigator.openUserSchedule(context, BuyerScheduleNavigator.UserScheduleArgs("10"))
        val schedule = Robolectric.buildActivity(UserScheduleActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("邀请画师") })
        Screen.click("邀请画师")
        // The invite screen must be the activity that 邀请画师 started.
        val intent = checkNotNull(shadowOf(schedule).nextStartedActivity) { "邀请画师 started nothing" }
        assertEquals(InviteArtistToProjectActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(InviteArtistToProjectActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("邀请到已有约稿") })
        // The invite screen must have asked for the artist's invite preference with uid 10.
        assertEquals("10", StubServer.awaitRequest("/napp/commission/invite_setting/preference").query["uid"])
        Screen.click("邀请到已有约稿")
        // 确定 confirms the chosen way and leads to the list of the buyer's commissions.
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始约稿") && Screen.shows("插画约稿甲") && Screen.shows("头像约稿乙") })
        // The list is fetched for the invited artist and must leave out the processing P3 and the
        // other user's P4.
        assertEquals("10", StubServer.awaitRequest("/napp/commission/commission/list/for_invite").query["invited_artist_id"])
        assertFalse(Screen.shows("进行中的约稿丙") || Screen.shows("别人的约稿丁"))
    }

    @Test
    fun theSchedulesInviteButtonInvitesTheArtistToAChosenCommissionWithATimeLimit() {
        openFromSchedule()
        Screen.click("插画约稿甲")
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设置邀请时限") && Screen.shows("7天") })
        Screen.click("发送邀请")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀请成功" })
        val sent = StubServer.awaitRequest("/napp/commission/invite/artist/create").json
        // The JSON names the one chosen commission, the artist, and time-limit option "7", sent
        // with 7天 left as shown.
        assertEquals(listOf(listOf("P1"), "10", "7"), listOf(sent["commission_ids"], sent["artist_id"], StubStore.text(sent["time_limit_option"])))
        // One invite is stored for P1 with status "1", and none for P2.
        assertEquals(listOf("1"), invitesOf("P1").map { StubStore.text(it["status"]) })
        assertTrue(invitesOf("P2").isEmpty())
    }

    @Test
    fun withNoTimeLimitOptionsTheTimeLimitStepStillOpens() {
        // Empties the time-limit options in the project parameters; the step must still open, only
        // without 7天.
        StubServer.store.obj(CommissionRoutes.PROJECT_PARAMS)["invite_valid_time_limit"] = emptyList<Any>()
        openFromSchedule()
        Screen.click("插画约稿甲")
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设置邀请时限") && Screen.shows("发送邀请") })
        assertFalse(Screen.shows("7天"))
    }

    @Test
    fun aCommissionTheArtistIsInvitedToIsMarkedAndAnInvitationMadeMeanwhileIsRefused() {
        // An existing invite to P1 makes the list mark that commission 已邀请.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("commission_id" to "P1", "sid" to "sid-10", "status" to "1"))
        openFromSchedule()
        assertTrue(Screen.shows("已邀请"))
        Screen.click("头像约稿乙")
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发送邀请") && Screen.shows("7天") })
        // Invited to it elsewhere while this screen was open: the stand-in refuses, the screen says why.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("commission_id" to "P2", "sid" to "sid-10", "status" to "1"))
        Screen.click("发送邀请")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已邀请过该画师" })
        // Only the invite inserted meanwhile remains, so the refused request stored nothing.
        assertEquals(1, invitesOf("P2").size)
    }
}
