/*
 * Fetches the store product filters for a list scene, sending the scene id as the only query
 * parameter and passing needLogin = false to Requests.
 */
package product.filter.api

import app.filter5.WorkListType
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.product_filter.model.ProductFilterPayloads

object ProductFilterApi {

    suspend fun getFilters(scene: WorkListType): ApiResult<ProductFilterPayloads> {
        val query = listOf("scene" to scene.id)
        return Requests.get(
            path = "/napp/store/goods/filters",
            params = query,
            type = ProductFilterPayloads::class.java,
            needLogin = false,
        )
    }

}
