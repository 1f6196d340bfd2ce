package lanroza

import com.netease.huajia.testing.Paging
import drasatra.ProductSortOption
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.PhysicalRoutes

/** The TRADES tab's physical store page: its first page of goods comes from the server stand-in, in the selected sort. */
@RunWith(RobolectricTestRunner::class)
class LanroZaViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The sold counts are 5, 40 and 12. They are all that separates the goods under a sales
        // sort.
        for ((id, name, sold) in listOf(Triple("11", "亚克力立牌", 5), Triple("12", "徽章", 40), Triple("13", "明信片", 12))) {
            StubServer.store.insert(
                PhysicalRoutes.GOODS,
                mapOf(
                    "id" to id,
                    "name" to name,
                    "price" to 1990,
                    "stock" to 10,
                    "sold_count" to sold,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                    "user" to null,
                    "stock_limit_desc" to null,
                    "sales_icon" to null,
                ),
            )
        }
    }

    @Test
    fun firstPageListsTheStoreGoodsInTheDefaultSort() {
        val viewModel = LanroZaViewModel()

        val goods = Paging.firstPage(viewModel.goodsPagingFlow)

        assertEquals(listOf("亚克力立牌", "徽章", "明信片"), goods.map { it.goods.name })
        val request = StubServer.awaitRequest("/napp/physical/shop/goods/list")
        // With no sort chosen, the request carries the default option's id as order_by, and page
        // 1.
        assertEquals(ProductSortOption.DEFAULT.id, request.query["order_by"])
        assertEquals("1", request.query["page"])
    }

    @Test
    fun selectedSortIsSentForTheFirstPage() {
        val viewModel = LanroZaViewModel()
        viewModel.selectedConfig = ProductSortOption.SOLD_COUNT_MOST

        // Sorted by sold_count from most to least: 40 is id 12, then 12 is id 13, then 5 is id 11.
        assertEquals(listOf("12", "13", "11"), Paging.firstPage(viewModel.goodsPagingFlow).map { it.goods.id })
    }
}
