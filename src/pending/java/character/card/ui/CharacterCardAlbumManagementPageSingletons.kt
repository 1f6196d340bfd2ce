/*
 * Holds fixed composable lambdas as vals on an object, so every caller shares one instance of
 * each. Most are empty; two render real pages with placeholder arguments and no-op callbacks.
 */
package character.card.ui

import album.AlbumManagementViewModel
import app.loadable.LoadState
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object CharacterCardAlbumManagementPageSingletons {

    val placeholderContentLambda: @Composable () -> Unit = {}

    val appTopBarContentLambda: @Composable (RowScope.() -> Unit) = {}
    /**
     * Renders ImagesBlock with a null first argument, a transparent colour, both flags false and
     * empty callbacks.
     */
    val albumPageContentLambda: @Composable () -> Unit = {
        ImagesBlock(
            null,
            false,
            Color.Transparent,
            false,
            {},
            {},
        )
    }

    val albumSortContentLambda: @Composable () -> Unit = {
        AlbumManagementPage(
            onActionClick = {},
            onActionCancel = {},
            onSelectionChange = {},
            onSortChange = { _, _ -> },
            viewModel = AlbumManagementViewModel().apply {
                pageState.detail.value = CharacterCardDetailPayload.EMPTY
                pageState.status.value = LoadState.LOADED
            },
        )
    }
}
