/*
 * Tests CalleDorActivity as the presale page's 邀约日历 link opens it. setUp fetches config and fills
 * the StubServer with one open-invited artist, so the presale page shows its bar. It also adds two
 * invitable artists, one per scene. openFromPresalePage shows the presale fragment, taps the link
 * and builds the started activity. The tests then count invite-list requests to check when the
 * list reloads: after a filter result, after a cancel, and after confirming the level/badge panel.
 */
package com.netease.huajia.invited_schedule.ui

import android.app.Activity
import android.content.Intent
import app.home.presale.HomePresaleProductFragment
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ArtistRoutes
import stubserver.routes.ProductRoutes

/** The invited schedule, opened as the presale page's open-invitation bar opens it: its calendar link. */
@RunWith(RobolectricTestRunner::class)
class CalleDorActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // With one open-invited artist, the presale page shows the bar that carries the 邀约日历 link.
        StubServer.store.insert(ProductRoutes.OPEN_INVITED, mapOf("uid" to "41", "name" to "画师41", "avatar" to "", "can_invite" to true), idKey = "uid")
        // 画师21 is only in all_artist, and 画师22 is only in followed_artist. The first tab should
        // list 21 but not 22.
        for ((id, scene) in listOf("21" to "all_artist", "22" to "followed_artist")) {
            StubServer.store.insert(
                ArtistRoutes.INVITED,
                mapOf("uid" to id, "name" to "画师$id", "avatar" to "", "scenes" to listOf(scene), "can_invite" to true),
                idKey = "uid",
            )
        }
    }

    private fun openFromPresalePage(): CalleDorActivity {
        val host = Screen.showFragment(HomePresaleProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("邀约日历") })
        Screen.click("邀约日历")
        // The intent that the presale fragment started when the link was tapped.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CalleDorActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CalleDorActivity::class.java, intent).setup().get()
    }

    @Test
    fun calendarLinkOpensTheScheduleOnAllArtists() {
        openFromPresalePage()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全部画师") && Screen.shows("关注画师") && Screen.shows("画师21") })
        assertFalse(Screen.dump(), Screen.shows("画师22"))
        // The list was requested for the all_artist scene.
        assertEquals("all_artist", StubServer.awaitRequest("/napp/artist/invite/list").query["scene"])
    }

    @Test
    fun filterScreenClosedWithoutAChoiceKeepsTheListAndAChoiceReloadsItWithThePreference() {
        val activity = openFromPresalePage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师21") && Screen.shows("筛选") })
        Screen.click("筛选")
        val filter = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ArtistsFilterActivity::class.java.name, filter.intent.component?.className)
        // Re-counts the invite-list requests each time it is called, so reloads can be detected by
        // comparing against `before`.
        val listRequests = { StubServer.requests.count { it.path == "/napp/artist/invite/list" } }
        val before = listRequests()

        shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_CANCELED, null)
        // Waits up to 1 s for a new request. A cancelled filter screen must not cause one.
        Screen.idleUntil(1_000) { listRequests() > before }
        assertEquals(before, listRequests())

        Screen.click("筛选")
        val again = shadowOf(activity).nextStartedActivityForResult
        // One preference option whose value is "7". It is wrapped in a result intent as the filter
        // screen returns it.
        val chosen = ArtistsFilterSelectedData(preferenceFilterSelected = listOf(CommonFilterOption("厚涂", "7")))
        val data = Intent().also { ActivityNavigator.putResult(it, ArtistsFilterActivity.LaunchResult(chosen)) }
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, data)
        assertTrue(Screen.idleUntil { listRequests() > before })
        // The reload sends the chosen option's value as preference_filters.
        assertEquals("7", StubServer.requests.last { it.path == "/napp/artist/invite/list" }.query["preference_filters"])
    }

    @Test
    fun levelAndBadgeLimitsConfirmedReloadTheShownTab() {
        // Adds one grade shortcut to the filter config before opening, so the level/badge panel
        // has 大触 to show.
        StubServer.store.obj(ArtistRoutes.INVITE_FILTERS)["artist_grade_shortcut"] =
            listOf(mapOf("title" to "大触", "value" to "g1", "icon" to "", "tag" to null))
        openFromPresalePage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师21") && Screen.shows("等级/徽章") })
        val listRequests = { StubServer.requests.count { it.path == "/napp/artist/invite/list" } }
        val before = listRequests()

        Screen.click("等级/徽章")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("大触") && Screen.shows("确定") })
        // Confirms the panel, which must close it and reload the list.
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("大触") && listRequests() > before })
        // The reload keeps the shown tab, all_artist.
        assertEquals("all_artist", StubServer.requests.last { it.path == "/napp/artist/invite/list" }.query["scene"])
    }
}
