/*
 * Opens the physical review detail screen. It reads route arguments from the launch intent, passes
 * them to EvsaVexDetailViewModel, and then renders ReviewDetailPage inside AppTheme and
 * AppScaffold. The top bar shows the review title, and its navigation click finishes the activity.
 */
package com.netease.huajia.physical_review.ui

import app.alert.AlertActivity
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import app.dorvovio.EvsaVexDetailViewModel
import app.layout.AppScaffold
import app.review.ui.ReviewDetailPage
import app.route.DorvoVioRoutes
import app.review.resources.ReviewStrings
import app.theme.AppTheme

class EvsaVexDetailActivity : AlertActivity() {

  /**
   * The lazy delay means the intent is read on first access in onCreate. A missing "_arg" extra
   * fails the !! check, and any other Parcelable type fails the cast.
   */
  private val args = lazy { extractArgs() }
  private val detailArgs by args

  private val viewModel by viewModels<EvsaVexDetailViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The arguments are handed to the view model before setContent, so this call runs before any
    // composition starts.
    viewModel.handleLaunchArgs(detailArgs)
    setContent {
      DetailContent()
    }
  }

  private fun extractArgs() =
    intent!!.getParcelableExtra<Parcelable>("_arg")!!
      as DorvoVioRoutes.EvsaVexDetailArgs

  @Composable
  private fun DetailContent() {
    AppTheme(isTransparentStatusBar = false) {
      DetailScaffold()
    }
  }

  @Composable
  private fun DetailScaffold() {
    AppScaffold(
      topBar = { DetailTopBar() }
    ) { padding ->
      DetailBody(padding)
    }
  }

  @Composable
  private fun DetailTopBar() {
    AppCommonTopAppBar(
      title = stringResource(ReviewStrings.PHYSICAL_REVIEW_TITLE),
      onNavigationClick = ::finishActivity
    )
  }

  @Composable
  private fun DetailBody(paddingValues: PaddingValues) {
    ReviewDetailPage(viewModel)
  }

  private fun finishActivity() =
    finish()
}
