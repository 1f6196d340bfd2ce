/*
 * Shows the penalty-order screen for the id passed in the launching intent. onCreate first hands
 * that id to the view model, then sets Compose content that draws LordaZaPage and DialogLayout
 * inside AppTheme; the page gets a callback that finishes the activity.
 */
package com.netease.huajia.order_penalty.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.lordaza.DialogLayout
import app.lordaza.LordaZaPage
import penalty.vm.PenaltyOrderViewModel
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.theme.AppTheme

class LordaZaActivity : AlertActivity()
{
    private val viewModel by viewModels<PenaltyOrderViewModel>()
    /**
     * Read lazily, on first use, from the intent; the `!!` throws if the intent carries no
     * StringArg.
     */
    private val args by lazy { ActivityNavigator.getArgs<StringArg>(intent)!! }

    @Composable
    private fun renderContent()
    { AppTheme { renderPenaltyScreen() } }

    @Composable
    private fun renderPenaltyScreen()
    {
        // Keyed on the activity, so the same close lambda is kept across recompositions.
        val closeActivity = remember(this) { { finish() } }
        LordaZaPage(closeActivity)
        DialogLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Set before setContent so the id is already in place when the page first composes.
        viewModel.penaltyId = args.value
        setContent { renderContent() }
    }
}
