/*
 * Shows the meme settings screen by rendering MemeSettingPage inside AppTheme with the
 * activity-scoped EmojiFavoriteViewModel, and closes the activity when the page reports a back
 * click.
 */
package com.netease.huajia.im_chat.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.imchat.ui.MemeSettingPage
import app.theme.AppTheme
import im.chat.ui.EmojiFavoriteViewModel
import coreui.CoreActivity

class MemeSettingActivity : CoreActivity() {

    private val viewModel: EmojiFavoriteViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MemeSettingPage(
                    viewModel = viewModel,
                    onBackClicked = { finish() }
                )
            }
        }
    }
}
