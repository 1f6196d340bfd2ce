/*
 * Each emitted signal opens a new artwork sort dialog built from the sort view model's items and
 * its current selection.
 */
package com.netease.huajia.user_detail.ui

import user_detail.ui.ArtworkSortDialogFragment as ArtworkSortDialog
import kotlinx.coroutines.flow.FlowCollector

internal class UserDetailSortDialogCollector(
    private val activity: UserDetailActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The picked option is handed back through sortViewModel.selections for whoever collects
        // that flow.
        val dialog = ArtworkSortDialog(
            selectableItems = activity.sortViewModel.items,
            selectedItem = activity.sortViewModel.selected,
        ) { option ->
            activity.sortViewModel.selections.tryEmit(option)
        }
        dialog.show(activity.supportFragmentManager, null)
    }
}
