/*
 * Price list route callback: a non-null true result starts a lifecycle-scoped coroutine that
 * reloads the price list for the viewed user.
 */
package com.netease.huajia.user_detail.ui

import com.netease.huajia.route.PriceListRouter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.nav.BooleanResult

class UserDetailPriceListCallback internal constructor(
    private val activity: UserDetailActivity,
) : PriceListRouter.PriceListViewBase() {
    override fun onResult(result: BooleanResult?) {
        if (result != null && result.value) {
            activity.lifecycleScope.launch {
                // userId must be non-null here.
                activity.viewModel.loadPriceListDetail(activity.viewModel.userId!!)
            }
        }
    }
}
