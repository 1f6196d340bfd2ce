/*
 * Holds a product's detail, overseas flag, order statistics and loading flag for the detail
 * screen. updateDetail sets the detail and the flag together, while callers set orderStat and
 * isLoading directly.
 */
package app.product.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.netease.huajia.product_management.network.ProductResp

/**
 * 作品详情 ViewModel
 */
class ProductDetailViewModel : ViewModel() {
    /**
     * 作品详情
     */
    var productDetail: ProductResp? by mutableStateOf(null)
        private set

    /**
     * 是否海外版本
     */
    var isOverseas = false
        /**
         * isOverseas is a plain field, not Compose state, so a change to it alone triggers no
         * recomposition.
         */
        private set

    /**
     * 作品订单统计信息
     */
    var orderStat: ProductResp.OrderStat? by mutableStateOf(null)

    /**
     * 是否正在加载
     */
    var isLoading: Boolean by mutableStateOf(false)

    /**
     * 更新作品详情
     */
    fun updateDetail(productDetailPayload: ProductResp, ovs: Boolean) {
        productDetail = productDetailPayload
        isOverseas = ovs
    }

}
