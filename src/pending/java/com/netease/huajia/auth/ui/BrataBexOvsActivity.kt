/*
 * Hosts the BrataBexOvsPage compose screen and opens the apply form for a result, reloading the
 * auth detail through the view model when the form reports success. The launcher is registered in
 * onCreate before the activity starts, as registerForActivityResult requires, and before
 * setContent, because the page's onApply launches it. The inner ApplyResultCallback acts both as
 * the contract for the launch and as the callback that receives the result.
 */
package com.netease.huajia.auth.ui

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat

import app.alert.AlertActivity
import app.theme.AppTheme
import app.util2.InsetsUtils
import bratabex.BrataBexOvsApplyArgs
import auth.viewmodel.BrataBexOvsViewModel
import auth.ui.BrataBexOvsPage
import app.nav.BooleanResult
import app.nav.ExtraArgContract

import res.R

class BrataBexOvsActivity: AlertActivity() {

    private val viewModel: BrataBexOvsViewModel by viewModels()

    /**
     * Being inner gives the callback access to viewModel and to the activity as context.
     */
    inner class ApplyResultCallback(
        className: String,
    ): ExtraArgContract<BrataBexOvsApplyArgs, BooleanResult>(className), ActivityResultCallback<BooleanResult> {
        override fun onActivityResult(result: BooleanResult?) {
            // A null result or a false value leaves the current detail as it is.
            if (result?.value == true) {
                viewModel.loadAuthDetail(forceRefresh = true, context = this@BrataBexOvsActivity)
            }
        }
    }

    private val resultCallback3 = ApplyResultCallback(BrataBexOvsApplyActivity::class.java.name)

    private lateinit var applyFormLauncher: ActivityResultLauncher<BrataBexOvsApplyArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFormLauncher = registerForActivityResult(resultCallback3, resultCallback3)
        // Drawing edge to edge lets content show behind the transparent bars set below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.instance.setTransparentSystemBars(
            window = window,
            statusBarColor = getColor(R.color.statusBar),
        )
        setContent {
            ActivityContent()
        }
    }

    @Composable
    private fun ActivityContent() {
        AppTheme {
            ApplyScreen()
        }
    }

    @Composable
    private fun ApplyScreen() {
        BrataBexOvsPage(
            onBack = {
                finish()
            },
            onApply = {
                applyFormLauncher.launch(it)
            },
        )
    }
}
