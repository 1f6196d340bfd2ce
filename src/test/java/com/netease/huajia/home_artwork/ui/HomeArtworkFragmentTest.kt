/*
 * Checks the artwork page of the discovery tab against tabs and artworks seeded in
 * StubServer.store. Two tests drive HomeArtworkViewModel directly: they call initFrontData, wait
 * for LOADED, then read tabs, filters and the first paging page. The third test shows
 * HomeArtworkRouter's fragment inside DiscoveryHost. setUp seeds a latest tab, a rank tab and
 * three artworks: 31 and 33 on latest, and 32 on rank. That lets each tab's first page be checked
 * by ids.
 */
package com.netease.huajia.home_artwork.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.albetro.HomeArtworkViewModel
import app.loadable.LoadState
import com.netease.huajia.route.HomeArtworkRouter
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtworkRoutes

/** The DISCOVERY tab's ARTWORK page: its tabs and the first tab's artworks come from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeArtworkFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ArtworkRoutes.TABS, mapOf("id" to "latest", "name" to "最新"))
        StubServer.store.insert(ArtworkRoutes.TABS, mapOf("id" to "rank", "name" to "榜单", "is_rank" to true))
        // Each artwork is tagged with exactly one tab id. Its like-count text is built from its
        // id, so artwork 31 is found on screen by "31赞".
        for ((id, tabId) in listOf("31" to "latest", "32" to "rank", "33" to "latest")) {
            StubServer.store.insert(
                ArtworkRoutes.ARTWORKS,
                mapOf("id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800, "like_count_str" to "${id}赞", "tab_ids" to listOf(tabId)),
            )
        }
    }

    @Test
    fun firstTabShowsItsArtworksFromTheServer() {
        val viewModel = HomeArtworkViewModel()

        viewModel.initFrontData()
        // Waits until the load state is LOADED; the result of idleUntil is not asserted here.
        Screen.idleUntil { viewModel.getLoadState().value == LoadState.LOADED }

        assertEquals(listOf("最新", "榜单"), viewModel.getTabs().map { it.name })
        val current = viewModel.getCurrentTab()!!
        assertEquals("latest", current.id)
        // The current tab is the first one, latest, and tabSelected marks it true.
        assertEquals(true, viewModel.tabSelected[current])
        // Paging.firstPage reads the first page of the tab's paging data. It must hold only the
        // two latest artworks, 31 then 33.
        val artworks = Paging.firstPage(viewModel.tabFilters.getValue(current).pagingData)
        assertEquals(listOf("31", "33"), artworks.map { it.artwork.id })
        // The list request carries the tab's id as its tab query parameter.
        assertEquals("latest", StubServer.awaitRequest("/napp/work/list").query["tab"])
    }

    @Test
    fun aRankTabRequestsItsArtworksWithItsFirstTag() {
        // Builds a filter tag whose query sets rank_type to the given type.
        val tag = { title: String, type: String -> mapOf("title" to title, "query" to mapOf("rank_type" to type)) }
        StubServer.store.update(ArtworkRoutes.TABS, "rank", mapOf("filter_config" to mapOf("filter_tags" to listOf(tag("日榜", "day"), tag("周榜", "week")))))
        val viewModel = HomeArtworkViewModel()
        viewModel.initFrontData()
        Screen.idleUntil { viewModel.getLoadState().value == LoadState.LOADED }

        // The rank tab is second in getTabs(), as seeded.
        val rank = viewModel.tabFilters.getValue(viewModel.getTabs()[1])
        assertEquals(listOf("32"), Paging.firstPage(rank.pagingData).map { it.artwork.id })
        // The request takes rank_type from the first tag, day, and not from the second, week.
        assertEquals("day", StubServer.awaitRequest("/napp/work/list").query["rank_type"])
        // getFilterTags holds just one tag here, the first one's title.
        assertEquals(listOf("日榜"), rank.getFilterTags().value.map { it.title })
    }

    @Test
    fun pageShowsTheTabsAndTheFirstTabsArtworks() {
        // showFragment returns the host activity, whose only fragment is the DiscoveryHost.
        val discovery = Screen.showFragment(DiscoveryHost()).supportFragmentManager.fragments.single()
        // commitNow adds the artwork fragment synchronously as a child of DiscoveryHost, inside
        // its CONTAINER view.
        discovery.childFragmentManager.beginTransaction().add(DiscoveryHost.CONTAINER, HomeArtworkRouter.createFragment()).commitNow()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("榜单") && Screen.shows("31赞") && Screen.shows("33赞") })
    }
}

/** Stands in for the DISCOVERY tab, the parent whose view model scope the ARTWORK page shares. */
class DiscoveryHost : Fragment() {
    /**
     * The whole view is a bare FrameLayout with the CONTAINER id, so child fragments can be added
     * into it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = CONTAINER }

    companion object {
        /**
         * This view id is shared by onCreateView and the test's add transaction.
         */
        const val CONTAINER = 0x7f0a7001
    }
}
