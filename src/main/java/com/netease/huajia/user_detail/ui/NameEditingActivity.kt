/*
 * Hosts the name-editing screen in Compose and shows its confirmation dialogs from the view
 * model's visibility flags and loaded config. Confirming either rename dialog calls submitModify,
 * with or without a coupon. The exchange dialog opens a web page and marks the config for reload
 * on the next onResume. View-model events are collected into EventCollector. Once submitted turns
 * true, the activity returns RESULT_OK with a true BooleanResult and finishes.
 */
package com.netease.huajia.user_detail.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.user_detail.model.NameEditingConfig
import dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import kotlinx.coroutines.launch
import common.CommonStrings
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import user_detail.ui.NameEditingPage
import app.theme.AppTheme
import app.theme.ThemeDefaults
import user_detail.vm.NameEditingViewModel
import app.route.WebNavigator

class NameEditingActivity : AlertActivity() {

    /**
     * Obtained through viewModels(), so the flags, config and events outlive recomposition and are
     * shared by every block below.
     */
    private val viewModel: NameEditingViewModel by viewModels()

    // Set after opening the coupon exchange page so the config is reloaded on return
    private var shouldReload = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared only after loadConfig returns inside the launched coroutine; a
        // resume with no prior exchange trip does no reload.
        if (shouldReload) {
            coroutineScope.launch {
                viewModel.loadConfig()
                shouldReload = false
            }
        }
    }

    @Composable
    private fun renderContent() {
        AppTheme {
            renderScreen()
        }
    }

    @Composable
    private fun renderScreen() {
        NameEditingPage(
            onBackClicked = ::handleBack
        )
        renderDialogBlock()
        renderEventBlock()
        // Keyed on submitted, so the effect restarts whenever that value changes, but it acts only
        // when the value is true.
        LaunchedEffect(viewModel.submitted) {
            if (viewModel.submitted) {
                val result = Intent().apply {
                    ActivityNavigator.putResult(this, BooleanResult(true))
                }
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    private fun handleBack() {
        onBackPressed()
    }

    @Composable
    private fun renderDialogBlock() {
        // nameVisible drives the loading dialog, avatarVisible the rename prompt, bannerVisible
        // the use-coupon prompt and footerVisible the exchange prompt.
        val flags = viewModel.flags
        showLoadingDialog(flags.nameVisible)
        // Without a loaded config only the loading dialog can appear, because every prompt below
        // reads its texts or remaining count from config.
        val config = viewModel.config ?: return
        if (flags.avatarVisible) {
            basicAlertDialog(
                title = "确定修改昵称吗？",
                message = AnnotatedString(
                    "（当前剩余改名次数：${config.modifyTimesRemaining}）",
                    AppTheme.text.body1.copy(color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)).toSpanStyle()
                ),
                onDismissClick = { dismissRenameDialog(flags) },
                confirmText = "修改",
                onConfirmClick = { confirmRename(flags) },
                cancelText = stringResource(CommonStrings.cancel),
            )
        }
        if (flags.bannerVisible) {
            basicAlertDialog(
                title = config.hasRenameCouponForLimitTip ?: "",
                confirmText = "使用",
                onConfirmClick = { confirmUse(flags) },
                cancelText = stringResource(CommonStrings.cancel),
                onDismissClick = { dismissUseDialog(flags) },
            )
        }
        if (flags.footerVisible) {
            basicAlertDialog(
                title = config.noRenameCouponForLimitTip ?: "",
                confirmText = "去兑换",
                onConfirmClick = { submitExchange(config, flags) },
                cancelText = stringResource(CommonStrings.cancel),
                onDismissClick = { dismissExchangeDialog(flags) },
            )
        }
    }

    private fun dismissRenameDialog(flags: NameEditingViewModel.VisibilityFlags) {
        flags.avatarVisible = false
    }

    /**
     * Each confirm handler submits first and then hides its own dialog, while the dismiss handlers
     * only clear the flag.
     */
    private fun confirmRename(flags: NameEditingViewModel.VisibilityFlags) {
        viewModel.submitModify(useRenameCoupon = false)
        flags.avatarVisible = false
    }

    private fun dismissUseDialog(flags: NameEditingViewModel.VisibilityFlags) {
        flags.bannerVisible = false
    }

    private fun confirmUse(flags: NameEditingViewModel.VisibilityFlags) {
        viewModel.submitModify(useRenameCoupon = true)
        flags.bannerVisible = false
    }

    private fun dismissExchangeDialog(flags: NameEditingViewModel.VisibilityFlags) {
        flags.footerVisible = false
    }

    private fun submitExchange(config: NameEditingConfig, flags: NameEditingViewModel.VisibilityFlags) {
        // A null or empty URL returns early, which leaves the exchange dialog open and
        // shouldReload unset.
        val url = config.renameCouponDetailUrl?.takeIf { it.isNotEmpty() } ?: return
        WebNavigator.open(
            context = this,
            url = url
        )
        shouldReload = true
        flags.footerVisible = false
    }

    @Composable
    private fun renderEventBlock() {
        // Keyed on Unit, collection starts once when this block enters composition and runs until
        // it leaves, sending each event to EventCollector.
        LaunchedEffect(Unit) {
            viewModel.events.collect(EventCollector(this@NameEditingActivity))
        }
    }

}
