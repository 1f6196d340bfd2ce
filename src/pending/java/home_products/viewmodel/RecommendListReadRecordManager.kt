package home_products.viewmodel

import app.network.FailureResult
import com.netease.huajia.app.network.SuccessResult
import com.netease.huajia.app.storage.getValue
import com.netease.huajia.app.storage.saveValue
import com.netease.huajia.home_products.db.HomeProductsDb
import products.api.StoreApi
import kotlinx.coroutines.CoroutineScope

/**
 * Persists read-record ids for the recommend list in HomeProductsDb and reports consumed products
 * to StoreApi; clearing stores null rather than an empty record.
 */
internal class RecommendListReadRecordManager(coroutineScope: CoroutineScope) :
    ListReadRecordManager(
        coroutineScope,
        loadReadRecordIds = {
            val listReadRecord = HomeProductsDb.recommendListReadRecordFlow.getValue()
            listReadRecord?.itemIds
        },
        saveReadRecordIds = { itemIds ->
            HomeProductsDb.recommendListReadRecordFlow.saveValue(
                HomeProductsDb.ListReadRecord(
                    itemIds = itemIds
                )
            )
        },
        clearReadRecords = {
            HomeProductsDb.recommendListReadRecordFlow.saveValue(null)
        },
        reportConsumedProducts = {
            when (StoreApi.reportConsumedProducts(it)) {
                is SuccessResult<*> -> {
                    // A successful report returns true, so the manager can treat those products as
                    // consumed.
                    true
                }

                is FailureResult<*> -> {
                    // A failed report returns false, leaving the records for the manager to
                    // handle.
                    false
                }
            }
        }
    )
