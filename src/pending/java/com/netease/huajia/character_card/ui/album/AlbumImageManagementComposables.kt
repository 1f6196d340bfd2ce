/*
 * Holds composable lambdas for album image management: a private page starts the view model with
 * an empty album id, the default album's reference images or an empty list, and the
 * delete-and-move action.
 */
package com.netease.huajia.character_card.ui.album

import album.AlbumImageManagementViewModel
import album.ManageAction
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.character_card_base.model.CharacterCardAlbum

object AlbumImageManagementComposables {

    /**
     * viewModel() reuses the instance from the nearest owner; both navigation callbacks are empty
     * lambdas.
     */
    private val pageLambda: @Composable () -> Unit = {
        val viewModel: AlbumImageManagementViewModel = viewModel()
        viewModel.initialize(
            CharacterCardAlbumImageManagementActivity.ManagementArgs(
                albumId = "",
                albumImages = CharacterCardAlbum.createDefault().validReferenceImages ?: emptyList(),
                initialSelectedStagings = emptyList(),
                action = ManageAction.DELETE_AND_MOVE
            )
        )
        Screen(
            onNavigateBack = {  },
            onNavigateSuccess = {  },
            viewModel = viewModel
        )
    }

    val placeholderLambda: @Composable () -> Unit = { BottomBarEntry() }
    /**
     * Applies the given PaddingValues to the page content as Modifier.padding.
     */
    val paddedLambda: @Composable (PaddingValues) -> Unit = { innerPadding ->
        PageContentEntry(
            modifier = Modifier.padding(innerPadding)
        )
    }

}
