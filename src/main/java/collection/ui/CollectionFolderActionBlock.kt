/*
 * Draws the action row on a collected folder's detail page: a share button and a collection
 * (follow) button, side by side at equal width. The public composable reads the page UI state,
 * reduces it to a few boolean flags and passes them to two private button composables, which use
 * the flags to pick background, icon, tint and clickability. The follower count comes from the
 * repository's observed subscription states, so the row recomposes when that LiveData emits.
 * Nothing is drawn while the folder detail is null.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.collection.CollectedFolderRepository
import app.format.CountFormatter
import app.interaction.onDebouncedClick
import app.model2.Visibility
import app.theme.AppTheme
import com.netease.huajia.R
import collection.vm.CollectedFolderDetailUIState
import com.netease.huajia.R as CommonR

@Composable
fun CollectionFolderActionBlock(
    pageUIState: CollectedFolderDetailUIState,
    onShareClicked: () -> Unit,
    onCollectionClicked: () -> Unit,
) {
    // Returning here emits no UI at all until the folder detail has loaded.
    val folder = pageUIState.folderDetail ?: return
    val meta = pageUIState.productCount
    // A missing count is treated as empty, so both null and 0 give noProducts true.
    val noProducts = meta == null || meta == 0
    val isPrivate = folder.publicStatus == Visibility.PRIVATE
    val isFollowed = folder.isFollowed
    val isMine = pageUIState.creatorIsMe
    val isRejected = folder.isRejected
    // The observed map can be null or lack this folder's id, in which case the lookup below falls
    // back to the count loaded with the folder.
    val followedFolderMap by CollectedFolderRepository.subscriptionStates.observeAsState()
    // A locally updated count takes precedence over the one loaded with the folder
    val cachedCollectionCount = followedFolderMap?.get(folder.id)?.followedCount ?: folder.followedCount
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both buttons take weight 1f, so they split the row's width left over after the 12dp
        // spacer.
        ShareButton(
            modifier = Modifier.weight(1f),
            noProducts = noProducts,
            isPrivate = isPrivate,
            isCreator = isMine,
            isRejected = isRejected,
            onShareClicked = onShareClicked,
        )
        Spacer(
            modifier = Modifier.width(12.dp),
        )
        CollectionButton(
            modifier = Modifier.weight(1f),
            noProducts = noProducts,
            isCreator = isMine,
            isRejected = isRejected,
            isPrivate = isPrivate,
            isFollowed = isFollowed,
            count = cachedCollectionCount,
            onCollectionClicked = onCollectionClicked,
        )
    }
}

/**
 * isNeutral holds only for a viewer who is not the creator, on a folder that has products, is not
 * rejected and is not yet followed; that case gets surfaceVariant and a primary-colored count, and
 * every other case gets primaryContainer.
 */
@Composable
private fun CollectionButton(
    modifier: Modifier = Modifier,
    noProducts: Boolean,
    isCreator: Boolean,
    isRejected: Boolean,
    isPrivate: Boolean,
    isFollowed: Boolean,
    count: Long,
    onCollectionClicked: () -> Unit,
) {
    val isNeutral = !isCreator && !noProducts && !isRejected && !isFollowed
    Box(
        modifier = modifier
            .background(
                shape = RoundedCornerShape(4.dp),
                color = if (isNeutral) {
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    MaterialTheme.colorScheme.primaryContainer
                },
            )
            .height(32.dp)
            .let {
                // Not clickable when an outsider's folder has no products and is not followed
                if (isCreator || !noProducts || isFollowed) {
                    it.clickable(onClick = onDebouncedClick(action = { onCollectionClicked() }))
                } else {
                    it
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(
                    if (isCreator || noProducts && !isFollowed) {
                        R.drawable.ic_collect_disabled
                    } else if (isFollowed) {
                        R.drawable.ic_collect_checked
                    } else {
                        R.drawable.ic_collect_unchecked
                    },
                ),
                contentDescription = "",
                tint = Color.Unspecified,
            )
            // Private folders show the icon alone, with no count.
            if (!isPrivate) {
                Text(
                    modifier = Modifier.padding(
                        start = 2.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp,
                    ),
                    text = CountFormatter.formatCount(count),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isNeutral) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        // Outside the neutral case, the count uses full text alpha when followed
                        // and tertiary alpha otherwise, for example on the creator's own
                        // unfollowed folder.
                        if (isFollowed) {
                            MaterialTheme.colorScheme.onSurface.copy(
                                alpha = AppTheme.textAlphaOnBackground.primary,
                            )
                        } else {
                            MaterialTheme.colorScheme.onSurface.copy(
                                alpha = AppTheme.textAlphaOnBackground.tertiary,
                            )
                        }
                    },
                )
            }
        }
    }
}

/**
 * shouldShowShare is true only for the creator of a public, non-rejected folder that has products,
 * and it selects the surfaceVariant background. The click handler is attached whatever the flags
 * are, so onShareClicked fires in every state.
 */
@Composable
private fun ShareButton(
    modifier: Modifier = Modifier,
    noProducts: Boolean,
    isPrivate: Boolean,
    isCreator: Boolean,
    isRejected: Boolean,
    onShareClicked: () -> Unit,
) {
    val shouldShowShare = isCreator && !noProducts && !isRejected && !isPrivate
    Box(
        modifier = modifier
            .background(
                shape = RoundedCornerShape(4.dp),
                color = if (shouldShowShare) {
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    MaterialTheme.colorScheme.primaryContainer
                },
            )
            .height(32.dp)
            .clickable(onClick = onDebouncedClick(action = { onShareClicked() })),
        contentAlignment = Alignment.Center,
    ) {
        // The tint ignores isCreator: any public, non-rejected folder with products gets full
        // alpha, so an outsider sees a full-strength icon on a primaryContainer background.
        Icon(
            painter = painterResource(CommonR.drawable.ic_share),
            contentDescription = "",
            tint = if (!noProducts && !isRejected && !isPrivate) {
                MaterialTheme.colorScheme.onSurface.copy(
                    alpha = AppTheme.textAlphaOnBackground.primary,
                )
            } else {
                MaterialTheme.colorScheme.onSurface.copy(
                    alpha = AppTheme.textAlphaOnBackground.tertiary,
                )
            },
        )
    }
}
