/*
 * Click callback that opens the linked product's detail page by product.id, passing
 * ListPage.POST_DETAIL as the list page; invoke forwards to openProductDetail.
 */
package feed.cards

import android.content.Context
import app.category.ListPage
import app.route.ProductDetailNavigator
import com.netease.huajia.route.model.FeedLinkedProduct

internal class FeedLinkedProductClickAction(
    private val context: Context,
    private val product: FeedLinkedProduct,
) : () -> Unit {

    fun openProductDetail() {
        ProductDetailNavigator.openProductDetail(
            context,
            product.id,
            ListPage.POST_DETAIL,
        )
    }

    override fun invoke() = openProductDetail()
}
