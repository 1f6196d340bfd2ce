/*
 * Seeds three goods and reads the first page of a Pager over HomeProductListSourceV2 sorted
 * NEWEST. The expected order 表情包, 立绘约稿, 头像约稿 is the reverse of the insertion order. The test also
 * checks that the tip text comes from sales_desc when the item type is SALES_DESCRIPTION, and that
 * the request's order_by carries the sort id.
 */
package home_products.viewmodel

import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.netease.huajia.testing.Paging
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import products.ui.ProductInfoItemType
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The TRADES tab's product list: a page of the store's goods comes from the server stand-in, in the tab's order. */
@RunWith(RobolectricTestRunner::class)
class HomeProductListSourceV2Test {

    @Before
    fun setUp() {
        StubServer.start()
        // Ids and prices differ per product, but only the names, their order and sales_desc are
        // asserted.
        for ((id, name, price) in listOf(Triple("21", "头像约稿", 5000L), Triple("22", "立绘约稿", 30000L), Triple("23", "表情包", 1200L))) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id,
                    "name" to name,
                    "price" to price,
                    "original_price" to null,
                    "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                    "sold_count" to 3,
                    "sales_desc" to "已售3",
                ),
            )
        }
    }

    @Test
    fun firstPageListsTheGoodsInTheTabOrder() {
        // A page size of 8 leaves room for all three goods in the first page.
        val pages = Pager(PagingConfig(pageSize = 8)) {
            HomeProductListSourceV2(ProductSortOrder.NEWEST.id, null, ProductInfoItemType.SALES_DESCRIPTION)
        }.flow

        val products = Paging.firstPage(pages)

        assertEquals(listOf("表情包", "立绘约稿", "头像约稿"), products.map { it.product.name })
        assertEquals("已售3", products.first().tipText)
        assertEquals(ProductSortOrder.NEWEST.id, StubServer.awaitRequest("/napp/store/goods/list").query["order_by"])
    }
}
