/*
 * Fixes ExtraArgContract to PremiumServiceSettingArgs in and PremiumServiceSettingResults out,
 * passes it ProductPremiumServiceSettingActivity's class name, and adds ActivityCallbacks for
 * those results.
 */
package app.productlisting.ui

import com.netease.huajia.product_listing.ui.ProductPremiumServiceSettingActivity
import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks

abstract class PremiumServiceSettingBaseActivity : ExtraArgContract<PremiumServiceSettingArgs, PremiumServiceSettingResults>(
    ProductPremiumServiceSettingActivity::class.java.name
), ActivityCallbacks<PremiumServiceSettingResults>
