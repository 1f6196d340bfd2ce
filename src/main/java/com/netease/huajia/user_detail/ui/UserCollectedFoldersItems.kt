package com.netease.huajia.user_detail.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import app.ui.divider.ListDivider
import com.netease.huajia.R

/*
 * The top divider and the empty-list label of a user's collected folders (UserCollectedFoldersFragment).
 * Written from the fragment's calls, as no file holds them.
 */

@Composable
internal fun DividerItem() {
    ListDivider()
}

@Composable
internal fun LabelItem() {
    EmptyLayout(title = stringResource(R.string.user_collected_folders_empty), modifier = Modifier.fillMaxWidth())
}
