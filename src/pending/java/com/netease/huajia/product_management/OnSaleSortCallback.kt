/*
 * Receives the on-sale sort page's Boolean result and, only when it is true, runs
 * SortResultCoroutine in the activity's lifecycle scope; false or null results are ignored.
 */
package com.netease.huajia.product_management

import com.netease.huajia.product_management.ui.OnSaleProductsSortActivity
import kotlinx.coroutines.launch
import app.nav.BooleanResult

class OnSaleSortCallback(
    private val activity: ProductManagementActivity
) : OnSaleProductsSortActivity.SortRoute.SortResultContract() {
    override fun onResult(result: BooleanResult?) {
        if (result?.value == true) {
            activity.getLifecycleScope(activity)
                .launch {
                    SortResultCoroutine(
                        activity = activity
                    ).run()
                }
        }
    }
}
