package com.netease.huajia.physical_review.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.dorvovio.GoodsReviewsViewModel
import app.nav.ActivityNavigator
import app.route.DorvoVioRoutes
import app.theme.AppTheme

/**
 * Hosts the goods reviews screen. It fetches route arguments through ActivityNavigator, assigns
 * them to GoodsReviewsViewModel.launchArgs, and then shows review.ReviewsScreen inside AppTheme.
 */
class GoodsReviewsActivity: AlertActivity() {

  private val argsLazy = lazy {
    // If getArgs returns null, this throws; a different args type fails the cast.
    ActivityNavigator.getArgs(intent)!! as DorvoVioRoutes.GoodsReviewsArgs
  }
  private val args by argsLazy

  private val viewModel: GoodsReviewsViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This assignment happens before setContent, so launchArgs is already set when content is
    // first composed.
    viewModel.launchArgs = args
    setContent {
      ScreenContent()
    }
  }

  @Composable
  private fun ScreenContent() {
    AppTheme(fitsSystemWindows = false) {
      ReviewsScreen()
    }
  }

  @Composable
  private fun ReviewsScreen() {
    // The package-qualified call targets review.ReviewsScreen rather than this class's own
    // ReviewsScreen, which avoids recursing into itself.
    review.ReviewsScreen(
      onBackClick = ::finishActivity
    )
  }

  private fun finishActivity() =
    finish()
}
