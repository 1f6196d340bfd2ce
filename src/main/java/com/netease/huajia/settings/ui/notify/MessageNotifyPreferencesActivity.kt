/*
 * Shows the message notification preferences screen in Compose with a dialog layer driven by the
 * view model's dialogState and saving values. When dialogState is non-null, a preferences dialog
 * is composed for its scene. Confirming launches an update with the new preferences and then
 * clears the state. Dismissing clears the state at once. A loading dialog follows the saving flag.
 */
package com.netease.huajia.settings.ui.notify

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog
import kotlinx.coroutines.launch
import settings.notify.ui.MessageNotifyPreferencesDialog
import settings.notify.ui.MessageNotifyPreferencesPage
import app.theme.AppTheme
import settings.viewmodel.MessageNotifyPreferencesViewModel

class MessageNotifyPreferencesActivity : AlertActivity() {

    private val viewModel by viewModels<MessageNotifyPreferencesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MessageNotifyPreferencesPage(viewModel) {
                    onBackPressed()
                }
                DialogUI()
            }
        }
    }

    @Composable
    private fun DialogUI() {
        // A null dialogState means no dialog is composed at all; shouldShow only sets visibility
        // once a state exists.
        viewModel.dialogState.value.let {
            if (it != null) {
                MessageNotifyPreferencesDialog(
                    visible = it.shouldShow,
                    scene = it.scene,
                    preferences = it.preferences,
                    onConfirmClicked = { newPrefs ->
                        // Runs in the activity's own scope so the update outlives the dialog
                        coroutineScope.launch {
                            viewModel.updatePreferences(
                                context = this@MessageNotifyPreferencesActivity,
                                scene = it.scene,
                                preferences = newPrefs,
                            )
                            // Cleared only after updatePreferences returns, so the dialog state
                            // outlasts the update call.
                            viewModel.dialogState.value = null
                        }
                    }
                ) {
                    viewModel.dialogState.value = null
                }
            }
        }
        viewModel.saving.value.let { saving ->
            showLoadingDialog(boolean = saving)
        }
    }

}
