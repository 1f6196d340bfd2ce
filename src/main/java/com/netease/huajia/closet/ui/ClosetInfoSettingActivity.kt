/*
 * Shows a Compose screen for editing a closet's info. The closet argument is read from the intent
 * and seeds the view model's UI state, and the picker's launchers are registered, both in onCreate
 * before content is set. The page's change-cover action opens a photo picker limited to the view
 * model's formats and crop ratio, and the first picked local media is uploaded as the cover. A
 * composable collects the view model's one-off events: it either finishes the screen, optionally
 * returning a true boolean result, or clears focus to hide the keyboard.
 */
package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.ClosetRouter
import app.theme.AppTheme
import app.util2.InsetsUtils
import closet.vm.ClosetInfoSettingViewModel
import closet.vm.UiEvent
import res.ColorRes
import closet.ui.ClosetInfoSettingPage

class ClosetInfoSettingActivity : AlertActivity() {
    private val viewModel: ClosetInfoSettingViewModel by viewModels()
    /**
     * Read lazily on first use in onCreate; a missing or null "_arg" extra throws on the non-null
     * assertion, and an extra of another type throws on the cast.
     */
    private val closetArg: ClosetRouter.ClosetInfoSettingArgs by lazy { readClosetArg() }
    private val pickerDialog: AppMediaPicker by lazy { createPickerDialog() }

    private fun readClosetArg(): ClosetRouter.ClosetInfoSettingArgs {
        return intent!!.getParcelableExtra<Parcelable>("_arg")!! as ClosetRouter.ClosetInfoSettingArgs
    }

    private fun createPickerDialog(): AppMediaPicker {
        return AppMediaPicker(context = this, onPickResult = ::onPickerSelected)
    }

    /**
     * Only the first selection is used; an empty list or a first item without local media uploads
     * nothing.
     */
    private fun onPickerSelected(items: List<MediaSelection>) {
        items.firstOrNull()?.let { item ->
            item.localMedia?.let { media ->
                viewModel.uploadCover(media, this)
            }
        }
    }

    @Composable
    private fun EventBlock() {
        val focusManager = LocalFocusManager.current
        // Keyed on Unit, so collection starts once when the block enters composition and is not
        // restarted by recomposition.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                when (it) {
                    is UiEvent.FinishPage -> {
                        // The result is set only when a refresh is requested; otherwise the screen
                        // finishes without setting one.
                        if (it.withRefreshResult) {
                            val result = Intent().apply {
                                ActivityNavigator.putResult(this, BooleanResult(true))
                            }
                            setResult(RESULT_OK, result)
                        }
                        finish()
                    }

                    is UiEvent.HideSoftKeyboard -> focusManager.clearFocus(true)
                }
            }
        }
    }

    @Composable
    private fun RenderContent() {
        AppTheme {
            RenderBody()
        }
    }

    @Composable
    private fun RenderBody() {
        ClosetInfoSettingPage(
            viewModel = viewModel,
            onBackPressed = ::closeScreen,
            onChangeCover = ::showPicker,
        )
        // Composed next to the page so event collection lasts as long as the content does.
        EventBlock()
    }

    private fun closeScreen() = finish()

    private fun showPicker() {
        pickerDialog.launchPhotoPicker(
            supportedFileTypeList = ClosetInfoSettingViewModel.supportedFormats,
            croppingArgs = ClosetInfoSettingViewModel.coverRatio,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // Runs before setContent so the first composition already shows the argument's values.
        viewModel.uiState.updateFrom(closetArg)
        pickerDialog.registerLaunchers(this)
        setContent {
            RenderContent()
        }
    }
}
