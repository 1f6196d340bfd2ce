/*
 * Shows a bottom-sheet dialog that lists paged projects so the user can pick some and confirm. The
 * caller owns the selection: it passes in `selectedProjectIds` and receives each toggle through
 * `onProjectItemClicked`, so rows only redraw when the caller updates that list. Each row is built
 * by `ProjectItem`, whose invitation status decides both whether the row is clickable and which
 * trailing widget it shows. The list is followed by a footer that reports paging load state and
 * offers a retry, and an empty layout appears once paging ends with no items.
 */
package app.invite.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.button2.AppButtonLarge
import app.button2.AppButtonXXXS
import app.button2.AppCheckBoxIcon
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.project_invite.model.InvitationProject

/**
 * `isClicked` in `onProjectItemClicked` carries the requested new state, not the old one: clicking
 * a row that is already selected reports false.
 */
@Composable
fun InviteArtistToProjectDialog(
    showDialog: Boolean,
    setShouldShowToFalse: () -> Unit,
    isLoading: Boolean,
    projects: LazyPagingItems<InvitationProject>,
    selectedProjectIds: List<String>,
    onProjectItemClicked: (id: String, isClicked: Boolean) -> Unit,
    onConfirmClicked: () -> Unit,
) {
    // Dismissing the sheet from outside does nothing while `isLoading` is true, but the top-bar
    // close button calls `setShouldShowToFalse` without checking `isLoading`.
    BottomSheetDialog(
        show = showDialog,
        onDismiss = { if (!isLoading) setShouldShowToFalse() },
    ) {
        // The confirm button stays disabled until at least one id is in `selectedProjectIds`, so
        // `onConfirmClicked` never fires with an empty selection.
        BottomSheetDialogScaffold(
            topBar = { dialogDefaultTopBar(title = "待开始约稿", onClose = setShouldShowToFalse) },
            bottomBar = {
                FilledWeakSpacer()
                AppButtonLarge(
                    text = "下一步",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                    enabled = selectedProjectIds.isNotEmpty(),
                    onClick = onConfirmClicked,
                )
            }
        ) {
            // A weight with fill = false lets the list take at most the leftover height without
            // being stretched, so a short list keeps its natural height.
            Box(modifier = Modifier.weight(1f, fill = false)) {
                ListPageLoader(items = projects) {
                    LazyColumn {
                        // Keys are read with `peek`, which does not count as an access, while
                        // `projects[index]` in the row body does count, and those accesses are
                        // what drive loading of further pages. Rows use content type 1 and the
                        // footer uses 2, so they are never recycled into each other.
                        items(
                            projects.itemCount,
                            key = { index ->
                                val project = projects.peek(index)!!
                                project.pagingItemId
                            },
                            contentType = { 1 }
                        ) { index ->
                            val project = projects[index]!!
                            // Selection is matched by `project.id`, while the list key uses
                            // `pagingItemId`.
                            val isSelected = selectedProjectIds.contains(project.id)
                            ProjectItem(
                                project = project,
                                isSelected = isSelected,
                                onClick = { onProjectItemClicked(project.id, !isSelected) }
                            )
                        }
                        // The footer is added only when items exist, so an empty result shows only
                        // `EmptyLayout`.
                        if (projects.itemCount > 0) {
                            item(key = "I2oKCI0z5hxAjXJP3qpNqSJJtlowFn1t", contentType = 2) {
                                LazyVerticalFooterItem(
                                    loadState = projects.loadState,
                                    performRetry = { projects.retry() }
                                )
                            }
                        }
                    }
                    // Both conditions are needed. During the first load `itemCount` is 0 but the
                    // end of pagination has not been reached, so the empty layout stays hidden.
                    if (projects.loadState.append.endOfPaginationReached && projects.itemCount == 0) {
                        EmptyLayout(title = "约稿列表为空")
                    }
                }
            }
        }
    }
}

/**
 * Draws one project row: the name, then the deadline and the application count, with a
 * status-dependent widget on the trailing side.
 */
@Composable
private fun ProjectItem(
    project: InvitationProject,
    isSelected: Boolean = false,
    onClick: () -> Unit,
) {
    // Only projects that can still be invited are selectable
    val clickEnabled = when (project.invitationStatus) {
        InvitationProject.InvitationStatus.CAN_INVITE -> true
        InvitationProject.InvitationStatus.HAS_INVITED,
        InvitationProject.InvitationStatus.INVITE_NUM_LIMIT,
        InvitationProject.InvitationStatus.HAS_APPLIED -> false

        // A null status is treated like the blocked statuses: the row is not clickable, and it
        // shows no trailing widget (see the null branch below).
        null -> false
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = clickEnabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = project.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.subtitle1.copy(color = MaterialTheme.colors.onSurface),
            )
            // Computed once and shared by the deadline, the label and the count texts.
            val secondaryColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // `deadlineTsSecs` is in seconds and is scaled to milliseconds before
                    // formatting, for example 60 becomes 60000.
                    Text(
                        text = TimeFormatter.formatDate(project.deadlineTsSecs * 1000),
                        style = AppTheme.text.body2.copy(color = secondaryColor),
                    )
                    Text(
                        text = "截稿",
                        modifier = Modifier.padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        style = AppTheme.text.caption.copy(color = secondaryColor),
                    )
                }
                // The count is placed directly before the label text, with no separator.
                Text(
                    text = "${project.applyCount}应征",
                    style = AppTheme.text.caption.copy(color = secondaryColor),
                )
            }
        }
        // Mirrors `clickEnabled`. Only `CAN_INVITE` shows a checkbox that reflects `isSelected`.
        // The other statuses show a disabled button with a no-op click, so the row cannot change
        // the selection.
        when (project.invitationStatus) {
            InvitationProject.InvitationStatus.CAN_INVITE -> AppCheckBoxIcon(
                checked = isSelected,
                iconSize = 16.dp,
            )

            InvitationProject.InvitationStatus.HAS_INVITED -> AppButtonXXXS(
                text = "已邀请",
                enabled = false,
                onClick = {},
            )

            InvitationProject.InvitationStatus.INVITE_NUM_LIMIT -> AppButtonXXXS(
                text = "邀请已达上限",
                enabled = false,
                onClick = {},
            )

            InvitationProject.InvitationStatus.HAS_APPLIED -> AppButtonXXXS(
                text = "已应征",
                enabled = false,
                onClick = {},
            )

            null -> {}
        }
    }
}
