package home.artist.ui

import app.artist2.HomeArtistsViewModel
import app.loadable.LoadState
import app.route.ArtistsFragmentLauncher
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtistRoutes

/** The ARTISTS tab's first page: its tabs and each tab's artists come from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeArtistsFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        val store = StubServer.store
        store.insert(ArtistRoutes.TABS, mapOf("title" to "推荐", "value" to "recommend", "filters" to emptyMap<String, Any>()))
        store.insert(ArtistRoutes.TABS, mapOf("title" to "特邀", "value" to "special", "filters" to emptyMap<String, Any>()))
        for ((id, tab) in listOf("11" to "recommend", "12" to "special", "13" to "recommend")) {
            store.insert(
                ArtistRoutes.ARTISTS,
                mapOf("uid" to id, "name" to "画师$id", "avatar" to "", "tabs" to listOf(tab), "can_invite" to (id == "13")),
                idKey = "uid",
            )
        }
    }

    @Test
    fun loadsTabsAndEachTabsArtists() {
        val viewModel = HomeArtistsViewModel()
        MainScope().launch { viewModel.initFrontData() }

        assertTrue(Screen.idleUntil { viewModel.loadState.value == LoadState.LOADED })
        assertEquals(listOf("recommend", "special"), viewModel.getTabList().map { it.getArtistsFilterTab().id })
        val recommend = viewModel.getTabList().first().getArtistsFilterTab()
        assertEquals(listOf("画师11", "画师13"), Paging.firstPage(viewModel.tabFlows.getValue(recommend)).map { it.name })
        // The first page asks for the count of artists open to invitation, which the page keeps.
        assertEquals("1", StubServer.awaitRequest("/napp/artist/list").query["return_count"])
        assertEquals(1, viewModel.artistCount.intValue)
    }

    @Test
    fun pageShowsTheFirstTabsArtists() {
        Screen.showFragment(HomeArtistsFragment())

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师11") && Screen.shows("画师13") })
    }

    @Test
    fun tabFromTheLauncherOpensOnTheFirstPage() {
        // As the home shell adds the ARTISTS tab: the container from the launcher, its pager on the first page.
        Screen.showFragment(ArtistsFragmentLauncher.createFragment(ArtistsFragmentLauncher.ArtistsFragmentArgs(null, null)))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师11") })
    }
}
