/*
 * Shows the user's own project submissions as a paged list, with a search action in the top bar
 * and a way to modify a submission. onCreate registers the modify launcher, initializes the view
 * model and sets the Compose content. The companion's render functions then build the theme,
 * scaffold, top bar and list from the activity instance. View-model events either show a toast or
 * launch the modify screen. A true result from that screen calls refreshList, and the list
 * refreshes its paging items whenever refreshChannel emits.
 */
package com.netease.huajia.solvenor.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import app.alert.AlertActivity
import app.submission.ui.ProjectSubmissionsDialog
import app.submission.ui.ProjectSubmissionList as projectSubmissionList
import app.res2.DrawableRes
import compose.paddingAllInt
import compose.withAlpha
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.route.SubmissionNavigator
import app.nav.BooleanResult
import com.netease.huajia.R
import app.theme.AppTheme
import project.submission.ArtistSubmissionsViewModel
import project.submission.ProjectSubmissionsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyProjectSubmissionsActivity : AlertActivity() {
  /**
   * Assigned in onCreate, so launching before then would throw
   * UninitializedPropertyAccessException.
   */
  private lateinit var modifySubmissionLauncher: ActivityResultLauncher<SubmissionNavigator.ProjectSubmissionArgs>
  private val viewModel: ArtistSubmissionsViewModel by viewModels()

  // Serves as both the contract and the result callback of the modify launcher
  private val modifySubmissionContract by lazy {
    object : SubmissionNavigator.ProjectSubmissionActivityBase() {
      override fun onActivityResult(result: BooleanResult?) {
        // A null or false result leaves the list unchanged, and only an explicit true refreshes
        // it.
        if (result?.value == true) {
          coroutineScope.launch { viewModel.state.refreshList() }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The same object is passed as both contract and callback, and registering here in onCreate
    // meets the AndroidX rule that registration happens before the activity is started.
    modifySubmissionLauncher =
      registerForActivityResult(
        modifySubmissionContract,
        modifySubmissionContract,
      )
    // Runs before setContent, so initialization precedes the first composition that reads
    // viewModel.
    viewModel.initialize(self())
    setContent {
      renderRoot(this)
    }
  }

  @Composable
  private fun UIEventBlock() {
    // Keyed on Unit, the collector starts once when composed and is cancelled when it leaves
    // composition, so events are handled only while the scaffold is shown.
    LaunchedEffect(Unit) {
      viewModel.state.events.collect { event ->
        when (event) {
          is ProjectSubmissionsViewModel.ViewModelEvent.SendToast -> {
            showToastOrEmpty(event.msg)
          }
          is ProjectSubmissionsViewModel.ViewModelEvent.RouteToModifySubmission -> {
            modifySubmissionLauncher.launch(event.args)
          }
        }
      }
    }
  }

  companion object {
    private fun openSubmissionSearch(activity: MyProjectSubmissionsActivity) {
      SubmissionSearchActivity.start(activity.self())
    }

    @Composable
    private fun renderRoot(activity: MyProjectSubmissionsActivity) {
      AppTheme(isTransparentStatusBar = false) { renderScaffold(activity) }
    }

    @Composable
    private fun renderScaffold(activity: MyProjectSubmissionsActivity) {
      AppScaffold(
        topBar = { renderTopBar(activity) },
        content = { innerPadding -> renderContent(activity, innerPadding) },
      )
      // Composed beside the scaffold rather than inside it, so the event collector and the dialog
      // share the scaffold's lifetime.
      activity.UIEventBlock()
      ProjectSubmissionsDialog(viewModel = activity.viewModel.state)
    }

    @Composable
    private fun renderTopBar(activity: MyProjectSubmissionsActivity) {
      AppCommonTopAppBar(
        title = stringResource(R.string.my_submissions_title),
        onNavigationClick = { activity.finish() },
        actions = { renderTopBarTitle(activity, this) },
      )
    }

    @Composable
    private fun renderTopBarTitle(
      activity: MyProjectSubmissionsActivity,
      rowScope: RowScope,
    ) {
      // Uses the onSurface color faded to the theme's primary text alpha.
      val defaultTextColor = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary)
      // Modifier order matters here: the 8dp end padding lies outside the click area, clip
      // precedes clickable and background so both follow the rounded corners, and the final 4dp
      // padding shrinks the drawn icon to 20dp inside the 28dp box.
      Icon(
        painter = painterResource(DrawableRes.searchIcon),
        contentDescription = null,
        modifier =
          Modifier
            .padding(end = 8.dp)
            .size(28.dp)
            .clip(RoundedCornerShape(4.dp))
            .clickableHuajia("我的应征-搜索") { openSubmissionSearch(activity) }
            .background(AppTheme.colors.background)
            .paddingAllInt(4),
        tint = defaultTextColor,
      )
    }

    @Composable
    private fun renderContent(activity: MyProjectSubmissionsActivity, innerPadding: PaddingValues) {
      // Recollected on each composition of the content, giving the list and the refresh effect the
      // same items instance.
      val items = activity.viewModel.submissions.collectAsLazyPagingItems()
      projectSubmissionList(
        submissionInfos = items,
        viewModel = activity.viewModel.state,
        modifier = Modifier.padding(innerPadding),
      )
      // collectLatest drops a pending signal when a newer one arrives, and each handled signal
      // reloads the paging items.
      LaunchedEffect(Unit) {
        activity.viewModel.state.refreshChannel.collectLatest { items.refresh() }
      }
    }
  }
}
