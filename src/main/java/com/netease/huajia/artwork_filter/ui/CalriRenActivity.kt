/*
 * Shows the filter page for a configuration and starting selection taken from the launch intent,
 * and hands the chosen selection back to the caller. Confirming sets RESULT_OK with a
 * FilterLaunchResult and finishes the activity. Going back only finishes, so the caller receives
 * the default cancelled result with no data.
 */
package com.netease.huajia.artwork_filter.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.calriren.CalriRenSelectedData
import app.calriren.CalriRenViewModel
import app.calriren.ui.CalriRenPage
import app.callback.ActivityCallbacks
import app.alert.AlertActivity
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import com.netease.huajia.artwork_filter.model.CalriRenConfig
import kotlinx.parcelize.Parcelize

class CalriRenActivity : AlertActivity() {

    /**
     * The !! means that launching without FilterLaunchArgs in the intent throws on first access,
     * which is the call in onCreate.
     */
    private val filterArgs by lazy {
        ActivityNavigator.getArgs<FilterLaunchArgs>(intent)!!
    }

    private val viewModel: CalriRenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initFromArgs(filterArgs)
        setContent {
            AppTheme {
                CalriRenPage(
                    onBackClicked = { finish() },
                    onConfirmClicked = { selectedData ->
                        setResult(
                            Activity.RESULT_OK,
                            Intent().apply {
                                // The selection is packed into the result Intent, which is then
                                // passed to setResult before finish so that the caller receives
                                // it.
                                ActivityNavigator.putResult(
                                    this,
                                    FilterLaunchResult(selectedData = selectedData),
                                )
                            },
                        )
                        finish()
                    },
                )
            }
        }
    }

    /**
     * Binds the argument and result types to this activity by its class name; because it is
     * abstract, a concrete subclass is needed to launch it.
     */
    abstract class FilterActivityContract :
        ExtraArgContract<FilterLaunchArgs, FilterLaunchResult>(
            CalriRenActivity::class.java.name,
        ),
        ActivityCallbacks<FilterLaunchResult>

    /**
     * Parcelize generates the parcel code for this class, and filterConfig is written through
     * CalriRenConfig's own hand-written Parcelable implementation.
     */
    @Parcelize
    data class FilterLaunchArgs(
        val filterConfig: CalriRenConfig,
        val selectedData: CalriRenSelectedData,
    ) : ActivityArgs

    @Parcelize
    data class FilterLaunchResult(val selectedData: CalriRenSelectedData) : ActivityResult
}
