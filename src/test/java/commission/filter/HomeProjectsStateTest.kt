/*
 * Checks HomeProjectsState's first load and its commission-type filter against rows seeded into
 * StubServer. setUp inserts one banner and two commissions with type ids 1 and 2. Each test builds
 * the state with an empty ViewModel as its owner and runs initFrontData to completion. It then
 * reads the load state, the banners and the first page of the RECOMMEND tab's list. The filter
 * test shows that picking a type reloads that tab and sends the type id as type_ids.
 */
package commission.filter

import androidx.lifecycle.ViewModel
import app.loadable.LoadState
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import com.netease.huajia.testing.Paging
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.CommunityRoutes
import tabs.HomeListType

/** The TRADES tab's commission page: its first load takes the banners and filters, and its list, from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeProjectsStateTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(CommunityRoutes.BANNERS, mapOf("id" to 7, "img" to "https://img.example/b.png", "link" to "huajia://activity/7", "share_info" to null, "type" to "10"))
        // The two commissions have different type ids, so filtering by type 2 must leave exactly
        // one, id 32.
        for ((id, title, typeId) in listOf(Triple("31", "头像约稿", "1"), Triple("32", "立绘企划", "2"))) {
            StubServer.store.insert(
                CommissionRoutes.COMMISSIONS,
                mapOf(
                    "id" to id,
                    "title" to title,
                    "description" to "",
                    "deadline" to 1_900_000_000,
                    "min_budget" to 10000,
                    "max_budget" to 30000,
                    "type" to mapOf("id" to typeId, "name" to title),
                    "user" to mapOf("realname_auth_status" to null),
                ),
            )
        }
    }

    @Test
    fun firstLoadShowsTheBannersAndTheCommissionList() {
        // The state needs only some ViewModel as its owner; an empty anonymous one is enough here.
        val state = HomeProjectsState(object : ViewModel() {})

        runBlocking { state.initFrontData() }

        // errorMessage is passed as the assertion message, so a failed load reports its reason.
        assertEquals(state.errorMessage, LoadState.LOADED, state.loadState.value)
        assertEquals(listOf("https://img.example/b.png"), state.bannerState.banners.map { it.image })
        // Paging.firstPage collects the first page of the RECOMMEND tab's flow; the expected order
        // matches the order the rows were seeded.
        val commissions = Paging.firstPage(state.tabFlows.getValue(HomeListType.RECOMMEND.id))
        assertEquals(listOf("头像约稿", "立绘企划"), commissions.map { it.title })
    }

    @Test
    fun selectedCommissionTypeNarrowsTheList() {
        val state = HomeProjectsState(object : ViewModel() {})
        runBlocking { state.initFrontData() }

        // Only the type list is set, and the other five filter arguments are null.
        state.filterState.updateSelectedFilters(listOf(CommissionTypeFilterOption("2", "立绘企划")), null, null, null, null, null)
        val commissions = Paging.firstPage(state.tabFlows.getValue(HomeListType.RECOMMEND.id))

        assertEquals(listOf("32"), commissions.map { it.id })
        // The recorded request shows the filter reached the server as type_ids and was not only
        // applied to the local list.
        assertEquals("2", StubServer.awaitRequest("/napp/commission/commission/list").query["type_ids"])
    }
}
