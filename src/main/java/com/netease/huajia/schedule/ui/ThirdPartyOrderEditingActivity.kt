/*
 * Hosts a Compose screen for creating or editing a third-party order and returns the outcome to
 * the caller. The launch arguments are read from the intent and handed to the view model in
 * onCreate. The view model then sends events back, which EventBlock collects: a toast event shows
 * a message, and a save event sets an OK result and closes the activity.
 */
package com.netease.huajia.schedule.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.callback.ActivityCallbacks
import com.netease.huajia.schedule.model.ThirdPartyOrderDetail
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.schedule.ui.OrderEditingPage
import app.schedule.ui.ThirdPartyOrderEditingDialogBlock
import app.theme.AppTheme
import app.common.showToast
import buyer.schedule.ThirdPartyOrderEditingViewModel

class ThirdPartyOrderEditingActivity: AlertActivity() {

    /**
     * existOrder may be null, and it is passed unchanged to the view model's init.
     */
    @Parcelize
    data class LaunchArgs(val existOrder: ThirdPartyOrderDetail?): ActivityArgs

    /**
     * This result is only built on a save, so submitSuccessful is always true there.
     */
    @Parcelize
    data class LaunchResults(
        val submitSuccessful: Boolean,
        val deadlineTsMillis: Long?
    ): ActivityResult

    abstract class LaunchContract: ExtraArgContract<LaunchArgs, LaunchResults>(ThirdPartyOrderEditingActivity::class.java.name), ActivityCallbacks<LaunchResults>

    private val viewModel: ThirdPartyOrderEditingViewModel by viewModels()

    @Composable
    private fun EventBlock() {
        /**
         * The Unit key starts the collection once when EventBlock enters composition, so
         * recomposition does not restart it.
         */
        LaunchedEffect(key1 = Unit){
            viewModel.events.collect { value ->
                when(value) {
                    is ThirdPartyOrderEditingViewModel.Event.SendToast -> {
                        showToast(value.msg)
                    }

                    is ThirdPartyOrderEditingViewModel.Event.Saved -> {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            ActivityNavigator.putResult(
                                this,
                                LaunchResults(
                                    submitSuccessful = true,
                                    deadlineTsMillis = viewModel.uiState.timestamp
                                )
                            )
                        })
                        // setResult runs before finish, so the caller receives this result.
                        finish()
                    }
                }
            }
        }
    }

    private val launchArgs: LaunchArgs by lazy {
        // The !! throws if the activity was started without LaunchArgs, and the lazy delegate
        // defers that read until onCreate first uses it.
        ActivityNavigator.getArgs<LaunchArgs>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The viewModels() delegate keeps the view model across recreation, yet init runs on every
        // onCreate.
        viewModel.init(launchArgs)
        setContent {
            AppTheme {
                OrderEditingPage(onReturn = { onBackPressed() })
                ThirdPartyOrderEditingDialogBlock()
                EventBlock()
            }
        }
    }
}
