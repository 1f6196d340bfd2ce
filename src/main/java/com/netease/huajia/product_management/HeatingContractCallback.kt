/*
 * Receives the heating page's Boolean result and, only when it is true, runs
 * HeatingResultCoroutine; false or null results are ignored.
 */
package com.netease.huajia.product_management

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.route.ProductManagementRoutes
import app.nav.BooleanResult

class HeatingContractCallback(
    private val activity: ProductManagementActivity
) : ProductManagementRoutes.ProductHeatingActivityRoute() {
    override fun onResult(result: BooleanResult?) {
        if (result?.value == true) {
            // lifecycleScope ties the coroutine to the activity's lifecycle.
            activity.lifecycleScope
                .launch {
                    HeatingResultCoroutine(
                        activity = activity
                    ).run()
                }
        }
    }
}
