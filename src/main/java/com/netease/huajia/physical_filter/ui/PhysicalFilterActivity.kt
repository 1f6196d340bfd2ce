package com.netease.huajia.physical_filter.ui

import androidx.activity.result.ActivityResultCallback
import app.nav.ActivityArgs
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import com.netease.huajia.garvonex.model.WelriVexConfig
import drasatra.WelriVexSelectedData
import kotlinx.parcelize.Parcelize

/**
 * The physical goods filter screen's launch types, as its callers name them (the store page, the
 * goods type selector, the store search). The screen's page is garvonex/ui/WelriVexPage.
 */
object PhysicalFilterActivity {

    /** What the filter screen opens with: the filter blocks and the current selection. */
    @Parcelize
    data class WelriVexLaunchArgs(
        val filterConfig: WelriVexConfig,
        val selectedData: WelriVexSelectedData,
    ) : ActivityArgs

    /** The selection the filter screen was confirmed with. */
    @Parcelize
    data class WelriVexLaunchResult(
        val selectedData: WelriVexSelectedData,
    ) : ActivityResult

    /** Opens the filter screen; each caller's subclass is both the contract and its result callback. */
    abstract class WelriVexContract :
        ExtraArgContract<WelriVexLaunchArgs, WelriVexLaunchResult>("com.netease.huajia.physical_filter.ui.PhysicalFilterActivity"),
        ActivityResultCallback<WelriVexLaunchResult?>
}
