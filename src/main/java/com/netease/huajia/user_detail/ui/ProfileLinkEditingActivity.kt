/*
 * Hosts an editor for a profile link: the view model is seeded with the saved or passed-in link,
 * the page is shown, a loading dialog tracks submitting, and each UI event becomes a toast. When
 * the view model reports submitted, the activity returns the trimmed link as an OK result and
 * finishes. The current link goes into the instance state so a recreated activity restores it.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import com.netease.huajia.route.UserDetailRouter
import app.dialog.showLoadingDialog
import kotlinx.coroutines.flow.FlowCollector
import app.nav.ActivityNavigator
import app.nav.StringResult
import user_detail.ui.ProfileLinkEditingPage
import app.theme.AppTheme
import app.common.showToast
import user_detail.vm.ProfileLinkEditingViewModel
import user_detail.vm.UiEvent

class ProfileLinkEditingActivity : AlertActivity() {
    private val viewModel: ProfileLinkEditingViewModel by viewModels()

    private val args: UserDetailRouter.ProfileLinkEditingArgs by lazy {
        // The !! throws if the intent carries no args; being lazy, this read happens only when
        // onCreate finds no saved link.
        ActivityNavigator.getArgs<UserDetailRouter.ProfileLinkEditingArgs>(intent)!!
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.submitting)
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when this block enters composition, is not
        // restarted by recomposition, and is cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.events.collect(ShowMessageCollector(this@ProfileLinkEditingActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing link starts the editor empty instead of null. A recreated screen keeps the
        // link the user was editing.
        viewModel.link = savedInstanceState?.getString(KEY_LINK) ?: args.profileLink ?: ""
        setContent {
            AppTheme {
                ProfileLinkEditingPage(
                    onBackClicked = {
                        onBackPressed()
                    },
                )

                DialogBlock()
                EventBlock()

                // Once submitted, hand the trimmed link back to the caller and close
                LaunchedEffect(viewModel.submitted) {
                    // The effect also runs on first composition, when submitted is still false, so
                    // this check keeps the screen from closing at once.
                    if (viewModel.submitted) {
                        setResult(
                            Activity.RESULT_OK,
                            Intent().apply {
                                ActivityNavigator.putResult(this, StringResult(viewModel.link.trim()))
                            },
                        )
                        finish()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Whatever is stored here is what onCreate reads back first on recreation.
        outState.putString(KEY_LINK, viewModel.link)
    }

    private companion object {
        const val KEY_LINK = "profile_link_editing"
    }

    private class ShowMessageCollector(private val activity: ProfileLinkEditingActivity) : FlowCollector<UiEvent> {
        override suspend fun emit(value: UiEvent) {
            // Text events are shown as given; Resource events are resolved to strings through the
            // activity first.
            val message = when (value) {
                is UiEvent.Text -> value.value
                is UiEvent.Resource -> activity.getString(value.resId)
            }
            activity.showToast(message)
        }
    }
}
