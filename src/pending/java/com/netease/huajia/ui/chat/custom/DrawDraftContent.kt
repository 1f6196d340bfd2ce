/*
 * Renders the draft detail screen from the activity's view model and router arguments, passing one
 * action object per button, and overlays a loading dialog driven by the view model's isLoading
 * state.
 */
package com.netease.huajia.ui.chat.custom

import androidx.compose.runtime.Composable
import dialog.LoadingDialog

@Composable
internal fun DrawDraftContent(
    activity: DrawDraftDetailActivity
) {
    DrawDraftDetailScreen(activity.viewModel, activity.routerArgs, FinishAction(activity), DownloadOrOpenAction(activity), OpenOrDownloadAction(activity), CallDownloadAction(activity), RetryDownloadAction(activity))
    LoadingDialog(activity.viewModel.isLoading.value, "")
}
