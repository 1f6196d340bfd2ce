/*
 * Holds reusable composable lambdas for the collected folder detail screen: a private preview of
 * the page and small spacers, dividers and placeholders. Each lambda is created once in the
 * object, and each paired getter returns that stored instance.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import compose.px2Dp
import com.netease.huajia.collection.model.CollectedFolderDetail
import com.netease.huajia.core.model.user.BasicUser
import collection.vm.CollectedFolderDetailViewModel
import collection.vm.CollectedFolderDetailUiState
import app.model.UserStatus
import app.model2.ReviewResult
import app.model2.Visibility
import app.loadable.LoadState

object CollectedFolderDetailSingletons {
    // Preview of the detail page in a loaded state with placeholder data
    private val pageComposable: @Composable () -> Unit = @Composable {
        val mockUser = BasicUser.create(
            name = ""
        )

        // createdAt is in seconds: currentTimeMillis() / 1000 turns, for example,
        // 1,700,000,000,123 ms into 1,700,000,000.
        val mockFolderDetail = CollectedFolderDetail(
            collectedFolderId = "",
            name = "",
            createdAt = System.currentTimeMillis() / 1000,
            description = null,
            secondaryText = "",
            creator = mockUser,
            creatorVisibility = Visibility.PRIVATE,
            creatorStatus = UserStatus.USER_DELETED,
            isShowingAllContributors = false,
            workCount = 10000L,
            reviewResult = ReviewResult.ACCEPT
        )

        // viewModel() takes the instance from the nearest ViewModelStoreOwner, so recompositions
        // reuse the same view model.
        val mockViewModel = viewModel<CollectedFolderDetailViewModel>()

        // folderId is null here, while folderDetail is filled in and the load state is LOADED, so
        // the page can show content without fetching.
        val mockUiState = CollectedFolderDetailUiState(
            folderId = null,
            folderDetail = mockFolderDetail,
            loadableState = LoadState.LOADED,
            creatorIsMe = true
        )

        // This runs on every composition of the lambda, before the page reads the view model.
        mockViewModel.postUiState(mockUiState)
        CollectedFolderDetailPage(
            goBack = {
            },
            showWorkDetail = {
            },
            showContributorInfo = {
            },
            viewModel = mockViewModel
        )
    }

    /**
     * An empty lambda for slots where nothing should be drawn.
     */
    val emptyComposable: @Composable () -> Unit = @Composable {
    }
    val getEmptyComposable: @Composable () -> Unit
        get() = emptyComposable

    /**
     * A full-width row item whose height comes from px2Dp(1).
     */
    val itemSpacerComposable: (@Composable LazyItemScope.() -> Unit) = @Composable {
        Spacer(modifier = Modifier.fillMaxWidth().height(px2Dp(1)))
    }
    val getItemSpacerComposable: (@Composable LazyItemScope.() -> Unit)
        get() = itemSpacerComposable

    /**
     * A full-width band 16dp tall, filled with the theme's placeholder color, used to separate
     * sections.
     */
    val dividerComposable: @Composable () -> Unit = @Composable {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(16.dp)
                .background(AppTheme.colors.fill.placeholder)
        )
    }
    val getDividerComposable: @Composable () -> Unit
        get() = dividerComposable

    /**
     * Two 16dp placeholder squares; SpaceBetween pushes them to the left and right edges of the
     * full-width row.
     */
    val placeholderComposable: @Composable () -> Unit = @Composable {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            repeat(2) {
                Spacer(
                    modifier = Modifier.width(16.dp).height(16.dp)
                        .background(AppTheme.colors.fill.placeholder)
                )
            }
        }
    }
    val getPlaceholderComposable: @Composable () -> Unit
        get() = placeholderComposable
}
