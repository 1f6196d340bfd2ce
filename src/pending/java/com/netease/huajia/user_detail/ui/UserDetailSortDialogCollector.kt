package com.netease.huajia.user_detail.ui

import user_detail.ui.ArtworkSortDialog
import kotlinx.coroutines.flow.FlowCollector

internal class UserDetailSortDialogCollector(
    private val activity: UserDetailActivity,
) : FlowCollector<Unit> {
    /**
     * A fresh dialog is built on each emission from the current sort options and selection.
     */
    override suspend fun emit(value: Unit) {
        val dialog = ArtworkSortDialog(
            activity.sortViewModel.sortOptions,
            activity.sortViewModel.currentSort,
        ) { option ->
            activity.sortViewModel.sortSelection.select(option)
        }
        dialog.showIn(activity.supportFragmentManager)
    }
}
