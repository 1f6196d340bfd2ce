/*
 * Hosts the buyers screen. On creation it initializes the view model with this activity, then sets
 * Compose content that shows the page and a dialog block inside the app theme. The dialog block
 * reads the view model's sort state to drive a sort-order dialog, and also shows an achievement
 * sharing dialog bound to the view model's pager. Picking a sort item stores the matching option,
 * refreshes the page, then collapses the dialog.
 */
package com.netease.huajia.cooperated_buyer.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.theme.AppTheme
import buyer.achievement.AchievementSharingDialog
import buyers.MyBuyersViewModel
import sortorder.SortOrderDialog

class MyBuyersActivity : AlertActivity() {

    private val viewModel: MyBuyersViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent, so the view model is initialized before any composable
        // below reads it.
        viewModel.init(self())
        setContent {
            AppTheme {
                MyBuyersPage(
                    onBackClicked = { this.finish() }
                )
                DialogBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        val uiState = viewModel.sortUIState
        val expanded = uiState.expanded
        val selectedSortType = uiState.selectedOption?.sortDialogItem

        // A picked item is matched back to its option by sortDialogItem id. If nothing matches,
        // firstOrNull hands null to setSelectedOption. The selection is stored before refreshPage
        // is called.
        SortOrderDialog(
            visible = expanded,
            setShouldShowToFalse = { uiState.setExpanded(false) },
            selectedItem = selectedSortType,
            selectableItems = uiState.sortOptions.map { it.sortDialogItem },
            onItemSelected = { item ->
                val selected = uiState.sortOptions.firstOrNull { option -> option.sortDialogItem.id == item.id }
                uiState.setSelectedOption(selected)
                viewModel.refreshPage()
                uiState.setExpanded(false)
            },
        )

        AchievementSharingDialog(viewModel.pager)
    }
}
