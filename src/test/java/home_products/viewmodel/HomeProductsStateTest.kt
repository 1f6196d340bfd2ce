/*
 * Loads the TRADES front data through HomeProductsState on a bare ViewModel, launched in its
 * viewModelScope. The stub server's default filters hold one channel, and its goods table holds
 * two products. Once loading leaves LOADING, the test expects LOADED and the tab list 关注, 推荐
 * followed by the channel's name. It also expects the recommend tab's first page in insertion
 * order, requested with the RECOMMEND sort id.
 */
package home_products.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.loadable.LoadState
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/**
 * The TRADES tab's first page as its view state loads it: the front data (banner and the goods filters,
 * whose channels become tabs next to 关注/推荐) and the recommend tab's goods, all from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeProductsStateTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The filters object's channels entry nests its own channels list, and its single channel
        // 头像 becomes the third tab.
        StubServer.store.obj(ProductRoutes.FILTERS, "default")["channels"] = mapOf(
            "channels" to listOf(mapOf("id" to "ch_1", "name" to "头像", "sub_channels" to emptyList<Any>(), "icon" to null)),
            "sub_channels_max_count" to 3,
            "channel_edit_tips" to null,
        )
        for ((id, name) in listOf("31" to "头像约稿", "32" to "立绘约稿")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 1, "sales_desc" to "已售1",
                ),
            )
        }
    }

    @Test
    fun frontDataAddsTheChannelTabsAndTheRecommendTabListsTheGoods() {
        val viewModel = object : ViewModel() {}
        val state = HomeProductsState(viewModel)
        viewModel.viewModelScope.launch { state.initFrontData(ApplicationProvider.getApplicationContext<Application>()) }
        // Waiting for any state other than LOADING lets an error state fail on the next assert
        // instead of timing out.
        assertTrue(Screen.idleUntil { state.loadState.value != LoadState.LOADING })

        assertEquals(LoadState.LOADED, state.loadState.value)
        assertEquals(listOf("关注", "推荐", "头像"), state.secondaryTabList.value!!.map { it.name })
        // productFlows is keyed by tab id; the !! fails the test if the recommend tab has no flow
        // after loading.
        val goods = Paging.firstPage(state.productFlows[HomeTab.RECOMMEND.id]!!)
        assertEquals(listOf("头像约稿", "立绘约稿"), goods.map { it.product.name })
        assertEquals(ProductSortOrder.RECOMMEND.id, StubServer.awaitRequest("/napp/store/goods/list").query["order_by"])
    }
}
