package productfilter

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.filter5.FilterKey
import app.filter5.FilterType
import app.filter5.WorkListType
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The TRADES tab's product filters: the scene's config comes from the server stand-in and a chosen preset is what is submitted. */
@RunWith(RobolectricTestRunner::class)
class ProductFilterManagerTest {

    @Before
    fun setUp() {
        StubServer.start()
        // One side tab keyed by the price-range filter key, and two presets in cents: 10000 is 100
        // yuan, matching the titles.
        StubServer.store.obj(ProductRoutes.FILTERS, WorkListType.DEFAULT.id).putAll(
            mapOf(
                "side_tab_list" to listOf(mapOf("name" to "价格", "tab_id" to FilterKey.PRICE_RANGE.id)),
                "price_ranges" to listOf(
                    mapOf("title" to "100元以下", "min_value" to null, "max_value" to 10000),
                    mapOf("title" to "100-300元", "min_value" to 10000, "max_value" to 30000),
                ),
                "recommend_tab_filter_switch" to true,
            ),
        )
    }

    @Test
    fun chosenPriceRangeOfTheLoadedConfigIsSubmitted() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = ProductFilterManager(WorkListType.DEFAULT, this)

        assertTrue(manager.loadFilterConfigs(context, true))
        assertEquals(WorkListType.DEFAULT.id, StubServer.awaitRequest("/napp/store/goods/filters").query["scene"])
        // single() requires the one side tab to have become exactly one sidebar block, and the
        // cast requires a range block.
        val priceBlock = manager.state.config.getSidebarBlocks().single() as FilterBlockConfig.Range
        assertEquals(FilterType.PRICE_RANGE.id, priceBlock.filterKey)
        assertEquals(listOf("100元以下", "100-300元"), priceBlock.presetOptions.map { it.title })

        // The second preset spans 10000 to 30000. The first preset has no min_value, so choosing
        // it would not give both bounds.
        manager.state.selectRangeOption(priceBlock, priceBlock.presetOptions[1])
        val params = manager.buildFilterParams()

        // The preset's bounds pass through unchanged as cents.
        assertEquals(10000L, params.minPriceCent)
        assertEquals(30000L, params.maxPriceCent)
    }
}
