/*
 * Draws the rows of user lists: follower rows, following rows with a small follow button, and
 * search result rows. All three go through one shared row layout that shows the avatar with its
 * frame, the name, an optional achievement badge and optional trailing content. A tap on a row
 * runs a throttled callback, which opens the user's detail page for follower and following rows.
 * The follow button reads the follow states that UserRepository publishes as a flow and maps this
 * user's entry to a button relation. When tapped, it reports to the caller whether that relation
 * counts as followed.
 */
package app.draterix

import androidx.compose.material.MaterialTheme
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import achievement.badge.ui.UserAchievementBadge
import app.image.Avatar
import app.interaction.rememberThrottledClick
import app.repository2.LoginManager
import app.repository2.UserRepository
import com.netease.huajia.follow_list.model.FollowUser
import com.netease.huajia.route.UserDetailRouter
import app.status2.FollowStatus
import follow.FollowButtonSmall
import follow.FollowButtonStatus as FollowRelation
import follow.isUnfollowed
import app.text2.NameSize
import app.text2.UserName

@Composable
fun followerItem(
    followUser: FollowUser,
) {
    val context = LocalContext.current
    // No trailing content is passed, so follower rows never show a follow button.
    renderUserItem(
        user = followUser,
        onItemClicked = { openFollowerDetail(followUser, context) },
        content = null,
    )
}

@Composable
fun followingItem(
    followedUser: FollowUser,
    isFollowing: Boolean,
    onFollowChanged: ((Boolean) -> Unit)? = null,
) {
    val context = LocalContext.current
    // The button only appears when isFollowing is true and onFollowChanged is given; otherwise
    // renderFollowButton returns without drawing anything.
    renderUserItem(
        user = followedUser,
        onItemClicked = { openFollowingDetail(followedUser, context) },
        content = { renderFollowButton(isFollowing, onFollowChanged, followedUser) },
    )
}

@Composable
fun searchResultItem(
    followedUser: FollowUser,
    onItemClicked: () -> Unit,
) {
    // The caller's own handler replaces the detail-page navigation used by the other two rows.
    renderUserItem(
        user = followedUser,
        onItemClicked = onItemClicked,
        content = null,
    )
}

@Composable
private fun renderUserItem(
    user: FollowUser,
    onItemClicked: () -> Unit,
    content: (@Composable () -> Unit)? = null,
) {
    val spacing = 12.dp
    // Only the end padding is set on the row, because the avatar adds its own start, top and
    // bottom spacing; this keeps the whole area clickable, margins included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = rememberThrottledClick(onClick = onItemClicked))
            .padding(end = spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(
            user.avatar,
            40.dp,
            spacePadding = PaddingValues(start = spacing, top = spacing, end = 8.dp, bottom = spacing),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
        // weight(1f) gives the name all the width left over, which pushes any trailing content to
        // the end of the row.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(top = spacing, bottom = spacing),
        ) {
            val basicUser = user.toBasicUser()
            // The achievement badge is only shown after the name when the user has one
            val subtitle: (@Composable () -> Unit)? =
                if (user.badge == null) {
                    null
                } else {
                    { renderBadgeContent(user) }
                }
            UserName(
                user = basicUser,
                color = MaterialTheme.colors.onSurface,
                nameSize = NameSize.SMALL,
                style = MaterialTheme.typography.body1,
                trailing = subtitle,
            )
        }
        content?.invoke()
    }
}

@Composable
private fun renderBadgeContent(user: FollowUser) {
    val modifier = Modifier.padding(start = 2.dp)
    // The badge is enabled only when LoginManager.matchesAccount is true for this uid; a null
    // badge makes the function return before it draws anything.
    UserAchievementBadge(
        modifier,
        isEnabled = LoginManager.matchesAccount(uid = user.uid),
        achievementBadgeDetail = user.badge ?: return,
        size = 16.dp,
    )
}

@Composable
private fun renderFollowButton(
    isFollowing: Boolean,
    onFollowChanged: ((Boolean) -> Unit)?,
    user: FollowUser,
) {
    if (!isFollowing || onFollowChanged == null) return
    // Until the flow emits, the map is empty, so resolveRelation sees a null status for every
    // user.
    val followStates by UserRepository.followStatusFlow.collectAsState(emptyMap())
    // derivedStateOf recomputes the relation each time followStates changes.
    val relation by remember { derivedStateOf { resolveRelation(followStates, user) } }
    // The lambda reads relation when it is tapped, so the emitted value follows the latest follow
    // state and not the one from composition.
    val onClick = remember(onFollowChanged) { { emitRelation(onFollowChanged, relation) } }
    FollowButtonSmall(
        status = relation,
        onClicked = onClick,
    )
}

private fun resolveRelation(
    relation: Map<String, UserRepository.LocalUser>,
    user: FollowUser,
): FollowRelation {
    val state = relation[user.uid]
    val status = state?.followStatus
    // A user missing from the map is treated as followed. For example, a null status with
    // isMyFollower true gives MUTUAL_FOLLOWED, and isMyFollower false or null gives FOLLOWED; only
    // an explicit UNFOLLOWED entry gives UNFOLLOWED.
    return when (status) {
        FollowStatus.UNFOLLOWED -> FollowRelation.UNFOLLOWED
        FollowStatus.FOLLOWED, FollowStatus.SPECIAL_FOLLOWED, null ->
            if (user.isMyFollower == true) {
                FollowRelation.MUTUAL_FOLLOWED
            } else {
                FollowRelation.FOLLOWED
            }
    }
}

private fun emitRelation(
    onFollowChanged: (Boolean) -> Unit,
    relation: FollowRelation,
) {
    // The callback gets the negation of isUnfollowed for the current relation.
    val res = !isUnfollowed(relation)
    onFollowChanged(res)
}

private fun openFollowerDetail(
    user: FollowUser,
    context: Context,
) {
    // Both detail openers pass FromPage.OTHER together with the row's uid.
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.OTHER,
        uid = user.uid,
    )
}

private fun openFollowingDetail(
    user: FollowUser,
    context: Context,
) {
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.OTHER,
        uid = user.uid,
    )
}
