/*
 * Seeds two preference filters and three newly settled artists: 21 and 23 prefer p1 and 22 prefers
 * p2, while 21 and 22 settled on day 100 and 23 on day 200. loadFilters is awaited until loadState
 * is LOADED before the artist paging is read. The filter config then sits in pagerState. The
 * second test narrows the list by launch args plus a selected filter and checks the request
 * parameters.
 */
package app.ralnevo2

import app.category.ListPage
import app.loadable.LoadState
import app.route.NewlySettledArtistsNavigator
import artistfilter.ArtistsFilterSelectedData
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtistRoutes

/** The ARTISTS tab's newly settled page: its filter config, then the artists the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class NewlySettledArtistsViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        val store = StubServer.store
        store.obj(ArtistRoutes.NEW_SETTLE_FILTERS)["preference_filters"] =
            listOf(mapOf("title" to "厚涂", "value" to "p1"), mapOf("title" to "水彩", "value" to "p2"))
        // Each Triple destructures as uid, preference value and settle day.
        for ((id, preference, day) in listOf(Triple("21", "p1", 100L), Triple("22", "p2", 100L), Triple("23", "p1", 200L))) {
            store.insert(
                ArtistRoutes.NEWLY_SETTLED,
                mapOf("uid" to id, "name" to "新画师$id", "avatar" to "", "preference_filters" to listOf(preference), "settle_date" to day),
                idKey = "uid",
            )
        }
    }

    @Test
    fun loadsFiltersThenArtists() {
        val viewModel = NewlySettledArtistsViewModel()
        viewModel.loadFilters()
        assertTrue(Screen.idleUntil { viewModel.loadState.value == LoadState.LOADED })
        // With no day and no filter, all three artists come back in insertion order.
        assertEquals(listOf("新画师21", "新画师22", "新画师23"), Paging.firstPage(viewModel.artists).map { it.name })

        // The filter config is what the page's filter entry opens with.
        assertEquals(listOf("厚涂", "水彩"), viewModel.pagerState.filterConfigState.value?.filterConfig?.preferenceFilterOptions?.map { it.title })
    }

    @Test
    fun aDaysListKeepsItsDayWhenFiltered() {
        // The chat's newly-settled row opens the page for one day; a preference picked there narrows that day's list.
        val viewModel = NewlySettledArtistsViewModel()
        // applyArgs runs before loadFilters and fixes the day to 100. ListPage.IM is the page the
        // args name as the source.
        viewModel.applyArgs(NewlySettledArtistsNavigator.NewlySettledArtistsArgs(100L, ListPage.IM))
        viewModel.loadFilters()
        assertTrue(Screen.idleUntil { viewModel.loadState.value == LoadState.LOADED })
        // Selecting p1 on top of day 100 leaves only 21. 22 is on day 100 but prefers p2, and 23
        // prefers p1 but settled on day 200.
        viewModel.pagerState.filterConfigState.value!!.setSelectedData(ArtistsFilterSelectedData(listOf(CommonFilterOption("厚涂", "p1"))))
        assertEquals(listOf("新画师21"), Paging.firstPage(viewModel.artists).map { it.name })
        // Checks that the request itself carried date 100 and preference_filters p1, not only that
        // the shown list came out narrowed.
        assertTrue(StubServer.requests.any { it.path == "/napp/artist/new_settle/list" && it.param("date") == "100" && it.param("preference_filters") == "p1" })
    }
}
