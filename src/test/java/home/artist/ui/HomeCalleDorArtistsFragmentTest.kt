/*
 * Checks the invited-artists page against the stub server's INVITED table. The first test seeds
 * three artists in two scenes and expects the fragment to show only the all_artist ones, plus the
 * invite label for the one that can be invited. The second test loads the ALL_ARTIST tab through
 * CalleDorViewModel and picks its first date range. It then checks that both the paged list and
 * the request's start_date and end_date follow that range.
 */
package home.artist.ui

import app.calledor.vm.CalleDorViewModel
import app.loadable.LoadState
import app.route.CalleDor
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtistRoutes

/** The ARTISTS tab's third page (INVITED_SCHEDULE): the stand-in's invited artists of the all-artists scene. */
@RunWith(RobolectricTestRunner::class)
class HomeCalleDorArtistsFragmentTest {

    @Test
    fun pageShowsTheInvitedArtistsOfAllArtists() {
        StubServer.start()
        for ((id, scene) in listOf("21" to "all_artist", "22" to "followed_artist", "23" to "all_artist")) {
            StubServer.store.insert(
                ArtistRoutes.INVITED,
                mapOf("uid" to id, "name" to "画师$id", "avatar" to "", "scenes" to listOf(scene), "can_invite" to (id == "21")),
                idKey = "uid",
            )
        }

        Screen.showFragment(HomeCalleDorArtistsFragment())

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师21") && Screen.shows("画师23") && Screen.shows("可邀请") })
        // Checked after the wait above, so 22 must be missing even once the page has drawn the
        // other two.
        assertFalse(Screen.dump(), Screen.shows("画师22"))
    }

    @Test
    fun chosenDayAsksForItsRangeAndListsTheArtistsOpenByThen() {
        StubServer.start()
        // Current epoch seconds plus 30 days of 86,400 seconds, so artist 32 opens to invitation a
        // month from now, past the first range.
        val inAMonthSecs = System.currentTimeMillis() / 1000 + 30 * 86400
        StubServer.store.insert(ArtistRoutes.INVITED, mapOf("uid" to "31", "name" to "画师31", "avatar" to "", "scenes" to listOf("all_artist"), "can_invite" to true), idKey = "uid")
        StubServer.store.insert(
            ArtistRoutes.INVITED,
            mapOf("uid" to "32", "name" to "画师32", "avatar" to "", "scenes" to listOf("all_artist"), "commission_open_invite_time" to inAMonthSecs),
            idKey = "uid",
        )
        val viewModel = CalleDorViewModel()
        MainScope().launch { viewModel.loadTabData(CalleDor.ArtistTab.ALL_ARTIST) }
        val tabState = viewModel.getTabState(CalleDor.ArtistTab.ALL_ARTIST)!!
        assertTrue(Screen.idleUntil { tabState.loadState.value == LoadState.LOADED })

        val today = tabState.dateRanges.first()
        tabState.dateRangeState.value = today

        // Only 31 is listed; 32, whose open time is a month away, is left out of the first range.
        assertEquals(listOf("画师31"), Paging.firstPage(tabState.pager!!).map { it.name })
        val query = StubServer.awaitRequest("/napp/artist/invite/list").query
        assertEquals(today.startLocalDayFirstSecondSecs.toString(), query["start_date"])
        assertEquals(today.endTsLocalDayFirstSecondSecsExclusive.toString(), query["end_date"])
    }
}
