/*
 * Ties the generic ListReadRecordManager to the recommend list by supplying four lambdas. Three of
 * them read, write and empty the pending read item ids in the recommend-list record of
 * HomeProductsDb. The fourth sends a batch of ids to StoreApi and turns the response into a
 * success flag. The coroutine scope is passed to the base class unchanged.
 */
package home_products.viewmodel

import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.home_products.db.HomeProductsDb
import products.api.StoreApi
import kotlinx.coroutines.CoroutineScope

/**
 * Persists read-record ids for the recommend list in HomeProductsDb and reports consumed products
 * to StoreApi; clearing stores an empty record.
 */
class RecommendListReadRecordManager(coroutineScope: CoroutineScope) :
    ListReadRecordManager(
        coroutineScope,
        getDbRecord = {
            val listReadRecord = HomeProductsDb.getRecommendListReadRecordFlow().get()
            listReadRecord?.pendingReportReadItemIds
        },
        saveDbRecord = { itemIds ->
            HomeProductsDb.getRecommendListReadRecordFlow().set(
                HomeProductsDb.ListReadRecord(
                    pendingReportReadItemIds = itemIds
                )
            )
        },
        clearDbRecord = {
            HomeProductsDb.getRecommendListReadRecordFlow().set(HomeProductsDb.ListReadRecord(emptyList()))
        },
        reportItems = {
            when (StoreApi.reportConsumedProducts(it)) {
                is OkResponse<*> -> {
                    // An OkResponse is the only result that reports success back to the base
                    // class.
                    true
                }

                is AlertResult<*> -> {
                    // An AlertResult yields false, so the batch counts as not reported. Because
                    // this when is used as an expression, these two branches must cover every
                    // result type.
                    false
                }
            }
        }
    )
