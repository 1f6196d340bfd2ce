/*
 * Displays a user's detail page for the string passed in the launch arguments, drawn edge to edge
 * under the system bars. The view model receives that string as its keyword, plus the top and
 * bottom insets, and the page reads them from there. A grid dialog shows a copy-link action only
 * when the loaded extras include a non-blank share URL. Each return to the foreground records a
 * tracking call through the view model.
 */
package com.netease.huajia.physical_store.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import res.ColorRes
import common.CommonStrings
import app.dialog.CopyLinkActionItem as copyLinkActionItem
import app.dialog.GridDialog as gridDialog
import app.nordanex.UserStoreViewModel
import app.theme.AppTheme
import app.util2.InsetsUtils
import com.netease.huajia.share.ShareUtil
import norbera.ui.UserNorbeRaDetailPage as userNorbeRaDetailPage
import app.nav.ActivityNavigator
import app.nav.StringArg

class UserNorbeRaDetailActivity : AlertActivity() {

    private val payload by lazy {
        ActivityNavigator.getArgs<StringArg>(intent)!!
    }

    private var backEnabled = false

    private val viewModel by viewModels<UserStoreViewModel>()


    override val shouldHandleOnResume: Boolean get() {
        return backEnabled
    }

    /**
     * Calls the base handling first, then reports the view to the view model.
     */
    override fun onReturnedToForeground() {
        super.onReturnedToForeground()
        viewModel.trackVipView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the decor stops fitting system windows, content draws behind the bars, so insets
        // are observed by hand below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.run {
            setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
            // Top and bottom system insets are handed to the page layout
            observeInsets(findViewById<android.view.View>(android.R.id.content)!!) { left, top, right, bottom ->
                viewModel.pageIndex.intValue = top
                viewModel.pageCount.intValue = bottom
            }
        }
        // Set before setContent, so the first composition already sees the argument.
        viewModel.keyword.value = payload.value
        setContent {
            AppTheme {
                userNorbeRaDetailPage(
                    viewModel = viewModel,
                    onBackClicked = {
                        finish()
                    })
                DialogBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        // This is null both while extras are not loaded and when extras have no share URL.
        val shareUrl = viewModel.extras.value?.shareUrl
        // The dialog's visibility is bound to viewModel.loading, and dismissing it clears that
        // flag.
        gridDialog(
            show = viewModel.loading.value,
            setShouldShowToFalse = { viewModel.loading.value = false },
            actionItems = listOf(
                listOfNotNull(
                    if (shareUrl != null && !shareUrl.isBlank()) {
                        {
                            // A click copies the URL to the clipboard and then shows a
                            // confirmation toast.
                            copyLinkActionItem(it, onItemClicked = {
                                ShareUtil.copyToClipboard(self(), shareUrl)
                                showToastOrEmpty(getString(CommonStrings.linkCopied))
                            })
                        }
                    } else {
                        null
                    }
                )
            )
        )
    }

}
