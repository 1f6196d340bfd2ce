/*
 * Starting both async calls before awaiting either lets the two requests overlap; the pair holds
 * the parameter config first and the app config second.
 */
package com.netease.huajia.product_listing

import kotlinx.coroutines.async
import app.repository2.ConfigRepository
import app.network.ApiResult
import com.netease.huajia.products.model.ProductParamConfig
import kotlinx.coroutines.CoroutineScope
import product.api.ProductParamConfigPrefetch

// Loads the product parameter config and the app config concurrently.
class LoadConfigScope {

    /**
     * Callable only with a CoroutineScope receiver, which async needs.
     */
    suspend operator fun CoroutineScope.invoke(): Pair<ApiResult<ProductParamConfig>, ApiResult<*>> {
        val productParamConfig = async { ProductParamConfigPrefetch.take() }
        val appConfig = async { ConfigRepository.fetchConfig() }
        val results = productParamConfig.await() to appConfig.await()
        return results
    }
}
