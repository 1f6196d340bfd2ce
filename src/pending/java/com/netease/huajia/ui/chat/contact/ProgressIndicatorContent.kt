/*
 * Shows the loading dialog, with an empty label, while the view model's loading state is true.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import progress.LoadingDialog

@Composable
internal fun ProgressIndicatorContent(activity: ChatActivity) {
    LoadingDialog(
        isLoading = getViewModel(activity).loading.value,
        label = ""
    )
}
