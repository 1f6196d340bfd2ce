/*
 * Shows the current user's blocked users as a lazy list read from the view model's blockedUsers
 * value, with an empty-state layout when that list is empty. Tapping a row opens that user's
 * detail page. Long-pressing a row shows a bubble whose unblock action writes busy and
 * unblockTarget on the view model; it sends no request itself. Toast messages from the view
 * model's toastChannel are shown while the page stays in composition.
 */
package blockedusers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.content.Context
import app.common.showToast
import app.image.Avatar
import app.layout.EmptyLayout
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.block_base.model.UserForBlock
import com.netease.huajia.route.UserDetailRouter
import settings.viewmodel.BlockedUsersViewModel
import com.netease.huajia.R as UIR
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble

@Composable
fun BlockedUsersPage(viewModel: BlockedUsersViewModel = viewModel()) {
    // HandleToast calls viewModel() itself, which returns this page's instance for the same owner,
    // so it listens to the same toastChannel.
    HandleToast()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FilledGroupSpacer()
        // The same list value drives both the lazy rows and the empty check below, so the two
        // always agree.
        val list = viewModel.blockedUsers.value
        val context = LocalContext.current
        LazyColumn {
            populateList(list, viewModel, context, this)
        }
        if (list.isEmpty()) {
            EmptyLayout(stringResource(UIR.string.no_data), modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun HandleToast(viewModel: BlockedUsersViewModel = viewModel()) {
    val context = LocalContext.current
    // The Unit key starts collection once when this enters composition; collect suspends until the
    // effect is cancelled on leaving composition.
    LaunchedEffect(Unit) {
        viewModel.toastChannel.collect {
            showToast(context, it)
        }
    }
}

@Composable
private fun BlockedUsersItem(
    block: UserForBlock,
    onUnblockClick: () -> Unit = { },
    onClick: () -> Unit = { }
) {
    // Keyed on userId, so a slot showing a different user starts with its bubble closed.
    val bubbleVisible = remember(block.userId) { mutableStateOf(false) }
    // The bubble closes only after the caller's unblock callback has run.
    BlockedUsersItemBubble(
        shouldShow = bubbleVisible,
        onUnblockClick = {
            onUnblockClick()
            bubbleVisible.value = false
        },
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // Long press opens the unblock bubble
                .combinedClickable(
                    onLongClick = { bubbleVisible.value = true },
                    onClick = onClick,
                )
                .padding(end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(
                url = block.avatar,
                size = 40.dp,
                modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
                frameBackgroundUrl = block.avatarFrame,
                withFrame = true
            )

            UserName(
                user = block.toBasicUser(),
                color = AppTheme.colors.onSurface,
                modifier = Modifier.padding(vertical = 12.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.body1,
            )
        }
    }
}

@Composable
fun BlockedUsersItemBubble(
    shouldShow: MutableState<Boolean>,
    onUnblockClick: () -> Unit,
    anchor: @Composable () -> Unit,
) {
    // shouldShow is the caller's state, so the row's long press and the unblock click both open
    // and close the bubble by writing to it.
    AppBubble(
        shouldShow = shouldShow,
        bubbleType = ArrowDirection.TOP_L2R,
        null,
        20.dp,
        Dp.Unspecified,
        bubbleContent = {
            // Unblock button
            Text(
                text = stringResource(UIR.string.unblock),
                modifier = Modifier.clickable {
                    // The parent's callback also sets shouldShow back to false.
                    onUnblockClick()
                },
                color = AppTheme.colors.primary,
                style = AppTheme.text.body1,
            )
        },
        anchor = anchor,
    )
}

private fun populateList(
    list: List<UserForBlock>,
    viewModel: BlockedUsersViewModel,
    context: Context,
    scope: LazyListScope
) {
    // Items are keyed by userId, so each row keeps its remembered bubble state when the list
    // shifts; keys must be unique, so two entries with the same userId would make the lazy list
    // throw.
    scope.items(
        list.size,
        key = { list[it].userId },
        contentType = { 0 }) {
        // Index-based access is valid because the count passed above is this same list's size.
        val block = list[it]
        BlockedUsersItem(
            block,
            onUnblockClick = {
                viewModel.busy.value = true
                viewModel.unblockTarget.value = block.userId
            },
            onClick = {
                UserDetailRouter.openUserDetail(
                    context = context,
                    fromPage = UserDetailRouter.FromPage.OTHER,
                    uid = block.userId,
                )
            }
        )
    }
}
