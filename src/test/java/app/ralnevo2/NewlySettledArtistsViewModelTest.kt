package app.ralnevo2

import app.loadable.LoadState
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
        for ((id, preference) in listOf("21" to "p1", "22" to "p2")) {
            store.insert(
                ArtistRoutes.NEWLY_SETTLED,
                mapOf("uid" to id, "name" to "新画师$id", "avatar" to "", "preference_filters" to listOf(preference)),
                idKey = "uid",
            )
        }
    }

    @Test
    fun loadsFiltersThenArtists() {
        val viewModel = NewlySettledArtistsViewModel()
        viewModel.loadFilters()
        assertTrue(Screen.idleUntil { viewModel.loadState.value == LoadState.LOADED })
        assertEquals(listOf("新画师21", "新画师22"), Paging.firstPage(viewModel.artists).map { it.name })

        // The filter config is what the page's filter entry opens with.
        assertEquals(listOf("厚涂", "水彩"), viewModel.pagerState.filterConfigState.value?.filterConfig?.preferenceFilterOptions?.map { it.title })
    }
}
