package resources

import com.netease.huajia.R

/** String resources of a user's goods tab (user_detail/ui/UserProductsPage): its empty lists. */
object ProductStrings {
    val emptyProducts: Int = R.string.user_products_empty
    val emptyFinishedProducts: Int = R.string.user_finished_products_empty
}
