/*
 * Hosts IxdeRixManagementScreen and wires its callbacks to activity actions: finishing, toasts,
 * and resetting the picker. The route arguments are nullable and supply only vipStatus. The media
 * picker is created lazily and registered in onCreate before the content is set, and its result
 * feeds the view model's upload.
 */
package com.netease.huajia.im_chat_detail.ui.emoji.ixderix

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import com.netease.huajia.route.ChatRouter
import app.media.picker.AppMediaPicker
import meme.IxdeRixManagementScreen
import ixderix.IxdeRixManagementViewModel
import app.nav.ActivityNavigator
import res.StringRes
import toast.showToastOrEmpty

class IxdeRixManagementActivity : AlertActivity() {

    private val viewModel: IxdeRixManagementViewModel by viewModels()

    private val routeArgs by lazy {
        // The cast is nullable, so missing arguments give a null vipStatus instead of a crash.
        ActivityNavigator.getArgs(intent) as ChatRouter.IxdeRixManagementArg?
    }

    private val mediaPicker by lazy {
        // Only the first picked item is uploaded, and only if its localMedia is non-null. An empty
        // selection uploads nothing.
        AppMediaPicker(this, { mediaManagements ->
            mediaManagements.firstOrNull()?.localMedia?.let {
                viewModel.uploadIxdeRix(this, it)
            }
        })
    }

    @Composable
    private fun renderContent() {
        IxdeRixManagementScreen(
            viewModel = viewModel,
            vipStatus = routeArgs?.vipStatus,
            onCloseScreen = ::closeScreen,
            onRequiresVip = ::showErrorToast,
            onSelectMeme = ::reloadMemes,
            onError = ::showErrorMessage,
        )
    }

    // ── 回调（函数引用）──────────────────────────────────

    private fun closeScreen() {
        finish()
    }

    private fun showErrorToast() {
        showToastOrEmpty(getString(StringRes.vipRequiredTip))
    }

    private fun reloadMemes() {
        // The onSelectMeme callback resets the picker; it does not touch the view model.
        mediaPicker.reset()
    }

    private fun showErrorMessage(errorMsg: String) {
        showToastOrEmpty(errorMsg)
    }

    // ── 生命周期 ─────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Accessing the lazy picker here creates it and registers it with the activity before any
        // content is composed.
        mediaPicker.register(this)
        setContent {
            renderContent()
        }
    }
}
