package com.netease.huajia.product_management

import kotlinx.coroutines.launch
import app.route.ProductManagementRoutes
import app.nav.BooleanResult

class HeatingContractCallback(
    private val activity: ProductManagementActivity
) : ProductManagementRoutes.ProductHeatingActivityRoute() {
    override fun onResult(result: BooleanResult?) {
        // A null result or false means the heating flow was cancelled or failed, so nothing is
        // launched.
        if (result?.value == true) {
            activity.getLifecycleScope(activity)
                .launch {
                    HeatingResultCoroutine(
                        activity = activity
                    ).run()
                }
        }
    }
}
