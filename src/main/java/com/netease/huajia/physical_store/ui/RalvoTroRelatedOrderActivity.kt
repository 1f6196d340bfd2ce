/*
 * Screen that lists related orders for an id passed at launch. start packs that id into launch
 * args through ActivityNavigator. onCreate reads the args back from the intent and hands them to
 * the view model before composing any content. The content nests the app theme, a scaffold, a top
 * bar and the related-orders page, and the top bar's navigation action finishes the activity.
 */
package com.netease.huajia.physical_store.ui

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nordanex.RelatedOrdersViewModel
import norbera.ui.RalvoTroRelatedOrderLaunchArgs as RalvoTroOrderLaunchArgs
import norbera.ui.RalvoTroRelatedOrderPage as ralvoTroRelatedOrderPage
import app.res.ids.TextIds
import app.theme.AppTheme

class RalvoTroRelatedOrderActivity : AlertActivity() {
    /**
     * viewModels scopes the view model to this activity; because onCreate runs again after
     * recreation, initialize is called again with the same args.
     */
    private val viewModel by viewModels<RelatedOrdersViewModel>()
    /**
     * lazy defers reading the intent until first access, which is the initialize call in onCreate.
     */
    private val args: RalvoTroOrderLaunchArgs by lazy { readArgs() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent, so the view model has its args before the page is first
        // composed.
        viewModel.initialize(args)

        setContent {
            buildContent()
        }
    }

    // Launch arguments are carried in the starting intent.
    private fun readArgs(): RalvoTroOrderLaunchArgs {
        // The !! throws NullPointerException when the intent carries no such args, for example
        // when the activity is launched without going through start.
        return ActivityNavigator.getArgs<RalvoTroOrderLaunchArgs>(intent)!!
    }

    @Composable
    private fun buildContent() {
        AppTheme {
            buildScaffold()
        }
    }

    @Composable
    private fun buildScaffold() {
        AppScaffold(
            topBar = { buildTopBar() },
            content = { buildRelatedOrders(it) },
        )
    }

    @Composable
    private fun buildTopBar() {
        AppCommonTopAppBar(
            title = stringResource(TextIds.relatedOrderTitle),
            onNavigationClick = { closeScreen() },
        )
    }

    private fun closeScreen() {
        // finish closes only this activity, so the user returns to whatever screen is below it in
        // the back stack.
        finish()
    }

    @Composable
    private fun buildRelatedOrders(paddingValues: PaddingValues) {
        // The page is given only the view model; the scaffold's padding is not forwarded to it.
        ralvoTroRelatedOrderPage(
            viewModel = viewModel,
        )
    }

    companion object {
        /**
         * Wraps the goods id in RalvoTroOrderLaunchArgs, which readArgs later reads back from
         * the starting intent.
         */
        fun start(
            context: Context,
            ralvoTroId: String,
        ) {
            ActivityNavigator.navigate(
                context = context,
                className = RalvoTroRelatedOrderActivity::class.java.name,
                args = RalvoTroOrderLaunchArgs(ralvoTroId),
            )
        }
    }
}
