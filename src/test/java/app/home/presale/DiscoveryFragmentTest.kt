package app.home.presale

import androidx.viewpager2.widget.ViewPager2
import app.event.CommonEvent
import app.ui.base.ChangeTabOfHomePageEventData
import com.netease.huajia.R
import com.netease.huajia.testing.Screen
import home.ui.FeedTab
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtworkRoutes
import stubserver.routes.CommunityRoutes

/** The DISCOVERY tab as the home shell adds it: its first page is FEEDS; the shell's tab event by id shows ARTWORK. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "7", "name" to "绘画"))
        StubServer.store.insert(ArtworkRoutes.TABS, mapOf("id" to "latest", "name" to "最新"))
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf("id" to "31", "file_url" to "https://img.example/31.png", "image_width" to 600, "image_height" to 800, "like_count_str" to "31赞", "tab_ids" to listOf("latest")),
        )
    }

    @Test
    fun opensOnFeedsAndSwitchesToTheArtworkPage() {
        Screen.showFragment(DiscoveryFragment().apply { arguments = DiscoveryFragment.newArguments(null, null) })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("绘画") })
        assertFalse(Screen.shows("31赞"))

        // What the home shell posts when a link names a DISCOVERY page.
        EventBus.getDefault().post(CommonEvent(5, ChangeTabOfHomePageEventData(FeedTab.ARTWORK.id, null)))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最新") && Screen.shows("31赞") })
    }

    @Test
    fun aPageAskedForWhileTheTabIsHiddenOpensOnceTheShellSelectsTheTab() {
        val discovery = DiscoveryFragment().apply { arguments = DiscoveryFragment.newArguments(null, null) }
        val host = Screen.showFragment(discovery)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("绘画") })
        val pager = discovery.requireView().findViewById<ViewPager2>(R.id.tabPager)!!
        val feeds = pager.currentItem

        // The shell hides the tab (another tab is selected) and a link then names a DISCOVERY page.
        host.supportFragmentManager.beginTransaction().hide(discovery).commitNow()
        EventBus.getDefault().post(CommonEvent(5, ChangeTabOfHomePageEventData(FeedTab.ARTWORK.id, null)))
        host.supportFragmentManager.beginTransaction().show(discovery).commitNow()
        assertEquals(feeds, pager.currentItem)

        // The shell tells the tab it is selected once its show has been committed.
        discovery.onSelectedChanged(true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("31赞") })
    }
}
