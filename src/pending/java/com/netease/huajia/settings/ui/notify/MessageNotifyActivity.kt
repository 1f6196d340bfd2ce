/*
 * Hosts the message notification screen inside AppTheme and forwards the view model's toast
 * messages to showToast. The view model comes from viewModels(), so it is created lazily on first
 * access and kept in the activity's store. Pressing back finishes the activity.
 */
package com.netease.huajia.settings.ui.notify

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import base.BaseComposeActivity

import kotlinx.coroutines.launch

import screen.MessageNotifyScreen

import app.theme.AppTheme

import viewmodel.MessageNotifyViewModel

class MessageNotifyActivity: BaseComposeActivity() {
    private val viewModel: MessageNotifyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = {
            AppTheme(closeSwitch = false, background = {
                MessageNotifyScreen(viewModel, onBackClick = {
                    finish()
                })
            })
        })
        // The lifecycle scope cancels this collection when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.toastMessages.collect {
                showToast(it)
            }
        }
    }
}
