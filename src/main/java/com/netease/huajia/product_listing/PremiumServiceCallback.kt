/*
 * Hands a non-null premium service setting result to the view model's premium service state, which
 * applies the edit; null results are ignored.
 */
package com.netease.huajia.product_listing

import app.productlisting.ui.PremiumServiceSettingBaseActivity
import app.productlisting.ui.PremiumServiceSettingResults

class PremiumServiceCallback(private val viewModel: ProductListingViewModel) : PremiumServiceSettingBaseActivity() {
    override fun onResult(result: PremiumServiceSettingResults?) {
        result ?: return
        viewModel.premiumServiceState.applyEditResult(result)
    }
}
