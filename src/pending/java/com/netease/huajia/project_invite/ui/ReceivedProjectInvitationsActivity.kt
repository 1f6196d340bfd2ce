/*
 * Shows received project invitations in Compose and opens the invitation settings through an
 * activity-result contract. Settings returned from that screen are pushed into
 * InvitationViewModel.
 */
package com.netease.huajia.project_invite.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import contract.InvitationSettingsContract
import screen.ReceivedProjectInvitationsActivityContent
import settings.SettingsInput
import androidx.compose.material.Scaffold
import viewmodel.InvitationViewModel

class ReceivedProjectInvitationsActivity : BaseActivity() {

    private val viewModel by viewModels<InvitationViewModel>()

    /**
     * This is assigned in onCreate before setContent, so the navigate-to-settings click never
     * finds it uninitialized.
     */
    private lateinit var invitationSettingsLauncher: ActivityResultLauncher<SettingsInput>

    // Serves both as the settings contract and as its result callback
    private val settingsCallback by lazy {
        object : InvitationSettingsContract.ResultCallback() {
            override fun onResult(result: InvitationSettingsContract.Result?) {
                // A null result, or a result without settings, leaves the view model unchanged.
                if (result == null) {
                    return
                }
                result.settings?.let {
                    obtainViewModel().setSettings(it)
                }
            }
        }
    }

    private fun obtainSettingsCallback() = settingsCallback

    private fun obtainViewModel(): InvitationViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because AndroidX requires it before the activity
        // reaches STARTED. The single lazy object is passed as both the contract and the callback.
        invitationSettingsLauncher = registerForActivityResult(
            obtainSettingsCallback(),
            obtainSettingsCallback()
        )
        setContent {
            Scaffold {
                ReceivedProjectInvitationsActivityContent(
                    onBack = {
                        onBackPressed()
                    },
                    onNavigateToSettings = {
                        invitationSettingsLauncher.launch(SettingsInput)
                    }
                )
            }
        }
    }
}
