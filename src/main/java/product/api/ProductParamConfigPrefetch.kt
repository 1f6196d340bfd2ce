/*
 * Holds at most one prefetched parameter config result, which the next take returns in place of a
 * fresh request.
 */
package product.api

import app.network.ApiResult
import com.netease.huajia.products.model.ProductParamConfig

object ProductParamConfigPrefetch {

    /**
     * Error results are cached too, since any non-null ApiResult counts.
     */
    private var cachedConfig: ApiResult<ProductParamConfig>? = null

    suspend fun prefetch() {
        cachedConfig = ProductApi.getParamConfig()
    }

    // 预取结果只用一次，取出后清空；没有预取结果时直接请求
    suspend fun take(): ApiResult<ProductParamConfig> {
        val c = cachedConfig
        cachedConfig = null
        return c ?: ProductApi.getParamConfig()
    }

    fun hasCached(): Boolean {
        return cachedConfig != null
    }

}
