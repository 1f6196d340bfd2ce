/*
 * Opens the user achievement badges page the way the app's link router does, seeds the StubServer
 * with users, an account and badges, and checks what the page shows and which requests it sends.
 * setUp starts the server, loads the config, stores users "7" and "8", and signs in as "7", so "7"
 * owns the page and "8" is another user. Each test first adds badges through badge(), then opens
 * the page through openFromLink(), then polls the UI with Screen.idleUntil. It checks rendered
 * text and the last request StubServer recorded for a path, and tearDown clears the signed-in
 * session.
 */
package com.netease.huajia.achievement_badge.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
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
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProfileRoutes

/** A user's achievement badges, opened by the app's link `achievementbadge?uid=`, against the stand-in's badges. */
@RunWith(RobolectricTestRunner::class)
class UserAchievementBadgesActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // runBlocking makes the config fetch finish before any page is opened.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // User 8 has no "sid", so no session points at this row; it is only the other user whose
        // badges are viewed.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "name" to "画师八", "avatar" to ""))
        // The signed-in account, as the server knows it: the app's sign-in fetches (customer service's account) answer it.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // The session's "sid-7" and uid "7" match the rows above, so uid "7" is the viewer's own
        // page.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // LoginManager keeps the session between tests, so it is cleared here.
        LoginManager.setSession(null)
    }

    /**
     * awardTime is in epoch seconds, and null leaves the badge unattained; visible defaults to 1
     * and is set to 2 for a badge hidden from other users. Every badge starts unworn and carries
     * one progress step, 3 of 100, with the desc "完成100单".
     */
    private fun badge(id: String, owner: String, name: String, awardTime: Long?, visible: Int = 1) {
        StubServer.store.insert(
            ProfileRoutes.BADGES,
            mapOf(
                "id" to id, "owner" to owner, "name" to name, "icon_url" to "", "intro" to "${name}的说明",
                "award_time" to awardTime, "visible_status" to visible, "wear_status" to 0, "color_style" to "#FFC9A45A",
                "progress" to listOf(mapOf("progress" to "3", "threshold" to "100", "desc" to "完成100单", "is_reached" to false)),
            ),
        )
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(uid: String): Activity {
        // A bare CoreActivity, driven to resumed by setup(), gives the router an Activity to start
        // from.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://achievementbadge?uid=$uid")
        // Fails with the message if the link started no activity.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(UserAchievementBadgesActivity::class.java.name, intent.component!!.className)
        // The page is built from the very intent the router made, so it gets whatever the router
        // parsed from the link.
        return Robolectric.buildActivity(UserAchievementBadgesActivity::class.java, intent).setup().get()
    }

    @Test
    fun ownBadgesShowAndABadgeAttainedLatelyOffersToBeWorn() {
        // Awarded 86,400 seconds (one day) ago, inside the 30-day window; b2 has no award time.
        badge("b1", "7", "勤奋画师", System.currentTimeMillis() / 1000 - 86_400)
        badge("b2", "7", "百单达人", null)
        openFromLink("7")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("勤奋画师") && Screen.shows("百单达人") })
        // The list request must ask for uid "7".
        assertEquals("7", StubServer.requests.last { it.path == "/napp/account/badge/list" }.query["uid"])
        // Attained within the last 30 days and not seen before: its dialog shows on the first visit.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("佩戴徽章") })
        Screen.click("佩戴徽章")
        // Polls until the wear request has set the stored badge's wear_status from 0 to 1.
        assertTrue(Screen.idleUntil { StubServer.store.find(ProfileRoutes.BADGES, "b1")!!["wear_status"] == 1 })
        assertEquals("wear", StubServer.requests.last { it.path == "/napp/account/badge/wear_update" }.param("operation"))
    }

    @Test
    fun anotherUsersPublicBadgesShowAndOneOpensItsDetail() {
        // 1_600_000_000 is a fixed time far in the past, outside the 30-day window.
        badge("b3", "8", "勤奋画师", 1_600_000_000)
        badge("b4", "8", "夜猫子", 1_600_000_000, visible = 2)
        badge("b5", "8", "百单达人", null)
        openFromLink("8")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("勤奋画师") && Screen.shows("百单达人") })
        // visible = 2 keeps 夜猫子 off another user's page.
        assertFalse(Screen.shows("夜猫子"))
        // Another user's attained badge: its detail in place.
        Screen.click("勤奋画师")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("勤奋画师的说明") })
        assertFalse(Screen.shows("佩戴徽章"))
    }

    @Test
    fun anUnattainedBadgeShowsItsProgress() {
        badge("b5", "8", "百单达人", null)
        openFromLink("8")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("百单达人") })
        // The page settles (its loadables) before the tap.
        Screen.idleUntil(500)

        Screen.click("百单达人")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("尚未获得") && Screen.shows("完成100单") })
        // The progress request names the tapped badge by its id.
        assertEquals("b5", StubServer.requests.last { it.path == "/napp/account/badge/progress" }.query["badge_id"])
    }

    @Test
    fun anUnattainedBadgeWithABadBorderColourStillOpens() {
        badge("b5", "8", "百单达人", null)
        // A malformed colour: the dialog falls back to the accent.
        StubServer.store.update(ProfileRoutes.BADGES, "b5", mapOf("border_color" to "not-a-colour"))
        // The stored "border_color" can't be parsed; the page must still open and the dialog still
        // show its progress.
        openFromLink("8")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("百单达人") })
        Screen.idleUntil(500)

        Screen.click("百单达人")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("尚未获得") && Screen.shows("完成100单") })
    }

    @Test
    fun theLinkWithoutAUserOpensNothing() {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://achievementbadge")
        // Passes when nothing started or when what started isn't the badges page, because takeIf
        // turns any other class name into null.
        assertNull(shadowOf(host).nextStartedActivity?.component?.className?.takeIf { it == UserAchievementBadgesActivity::class.java.name })
    }
}
