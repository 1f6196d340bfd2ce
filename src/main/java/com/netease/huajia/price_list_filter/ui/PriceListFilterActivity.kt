package com.netease.huajia.price_list_filter.ui

import androidx.activity.result.ActivityResultCallback
import app.nav.ActivityArgs
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import filter.pricelist.PriceListFilterSelectedData
import kotlinx.parcelize.Parcelize

/**
 * The price-list filter screen's launch types, as the home search's price-list tab names them; the
 * screen itself is not in the first commit, so a launch goes to its route only.
 */
object PriceListFilterActivity {

    @Parcelize
    data class LaunchArgs(
        val config: PriceListFilterConfig,
        val selectedData: PriceListFilterSelectedData,
    ) : ActivityArgs

    @Parcelize
    data class LaunchResult(val selectedData: PriceListFilterSelectedData) : ActivityResult

    /** Each caller's subclass is both the contract and its result callback. */
    abstract class PriceListFilterContract :
        ExtraArgContract<LaunchArgs, LaunchResult>("com.netease.huajia.price_list_filter.ui.PriceListFilterActivity"),
        ActivityResultCallback<LaunchResult?>
}
