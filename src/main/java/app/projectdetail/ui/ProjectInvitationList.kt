/*
 * Renders a project's paged list of artist invitations, with status tags, times, rejection reasons
 * and price rows, plus a bottom area that changes with the contract status and project type.
 * ProjectInvitationList is the entry point. It feeds the paging items into
 * buildInvitationLazyColumn, which emits one ArtistInvitedInfoItem per invitation and a load-more
 * footer. It then chooses between an invite-more button, a tip with a cancel button, or
 * SendInvitationBlock for the first invitation. SendInvitationBlock either defers to
 * ScheduledDeliveryBlueTip when the payload carries scheduled-delivery data, or picks tips and
 * buttons from InviteEligibility.resolve. Every click is forwarded to the caller's callbacks,
 * except user clicks, which open the user detail page through UserDetailRouter.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.project_detail.model.ProjectInvitation
import com.netease.huajia.route.UserDetailRouter
import app.order.status.ContractStatus
import app.order.status.PriceType
import app.order.status.ProjectType
import app.order.status.ValidityStatus as ScheduledDeliveryStatus
import app.projects.ui.StatusTag
import invitation.InvitationStatus
import invite.InviteEligibility
import app.text.TimeFormatter
import app.text.SpacePadder
import app.theme.AppTheme
import app.common.formatCurrency
import app.button2.AppButtonSmall
import app.button2.AppSecondaryButton
import app.button2.AppButtonDefaults
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.PagingStateLayout
import app.floating.FloatingTextButton
import app.list.verticalFadingEdge
import app.image.Avatar
import app.text2.UserName
import app.ui.divider.VerticalDividerLine
import settings2.AppSwitch
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import com.netease.huajia.R

// 画师信息Item
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ArtistInvitedInfoItem(
    invitation: ProjectInvitation,
    modifier: Modifier = Modifier,
    onUserClick: (BasicUser) -> Unit,
    onInvitationClick: () -> Unit,
    onInvitedClick: (ProjectInvitation) -> Unit
) {
    // One size serves both the placeholder Spacer in the row and the Avatar drawn later in the
    // outer Box, so the name column starts exactly where the overlaid avatar ends.
    val avatarSize = 40.dp
    // The Box stacks its children in order, so the Avatar declared after the Column is drawn on
    // top of it rather than inside the padded row.
    Box {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = 12.dp, vertical = 16.dp)
        ) {
            // Header row: the avatar slot, then a weighted column holding the name and status line
            // above the invitation and expiration times.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 头像占位，头像本身叠加在外层 Box 中
                Spacer(modifier = Modifier.size(avatarSize))
                // The 10.dp start padding plus the 40.dp avatar slot gives the 50.dp start offset
                // reused below for the rejection reason and price row, keeping them aligned with
                // the name.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    // The name Box takes weight 1, so a long name is ellipsized and the status tag
                    // keeps its natural width at the right edge.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.weight(1f)) {
                            // The name and the avatar both report the same converted BasicUser
                            // through onUserClick.
                            UserName(
                                invitation.artist.toBasicUser(),
                                MaterialTheme.colors.onSurface,
                                Modifier.clickable(onClick = { onUserClick(invitation.artist.toBasicUser()) }),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTheme.text.subtitle1
                            )
                        }
                        // Only ACCEPTED gets the "go select" suffix appended to the
                        // server-provided description. Every other status shows the description as
                        // it is, including when it is null.
                        val statusText = when (invitation.status) {
                            InvitationStatus.ACCEPTED -> invitation.statusDescription + "，去选定"
                            else -> invitation.statusDescription
                        }
                        // An invitation that has not actually been sent uses the secondary colour
                        // whatever its status. Only sent invitations are coloured by status.
                        val statusColor = if (!invitation.alreadyInvited) {
                            AppTheme.colors.secondary
                        } else {
                            // This when has no else branch, so every status value is listed here.
                            // A new InvitationStatus value must be added to one of these groups.
                            when (invitation.status) {
                                null,
                                InvitationStatus.REJECTED,
                                InvitationStatus.INVALID,
                                InvitationStatus.EXPIRED,
                                InvitationStatus.PAY_TIMEOUT,
                                InvitationStatus.PRE_INVITED ->
                                    MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)

                                // States still waiting on the inviter, such as an unanswered
                                // invite or a pending payment, share the secondary colour.
                                InvitationStatus.INVITED,
                                InvitationStatus.WAIT_TO_PAY,
                                InvitationStatus.PAYING,
                                InvitationStatus.PRICED_SCHEDULE_PENDING_PAY -> AppTheme.colors.secondary

                                InvitationStatus.ACCEPTED_BUT_WAIT_TO_APPLY -> AppTheme.colors.primaryVariant
                                InvitationStatus.ACCEPTED -> AppTheme.colors.primary
                            }
                        }
                        // Payment-pending states forward this invitation to onInvitedClick, which
                        // the list wires to onPayClicked. ACCEPTED forwards to onInvitationClick,
                        // the go-to-select action. All other states pass null, so the tag gets no
                        // click action.
                        val onStatusClick: (() -> Unit)? = when (invitation.status) {
                            InvitationStatus.WAIT_TO_PAY,
                            InvitationStatus.PAYING,
                            InvitationStatus.PRICED_SCHEDULE_PENDING_PAY -> {
                                { onInvitedClick(invitation) }
                            }

                            InvitationStatus.ACCEPTED -> onInvitationClick
                            else -> null
                        }
                        // The tag receives the text, colour and optional click chosen in the three
                        // steps above.
                        StatusTag(statusText, statusColor, onClick = onStatusClick)
                    }
                    // FlowRow lets the expiration time wrap to a second line when the invitation
                    // time and divider leave no room for it.
                    FlowRow(modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 0.dp)) {
                        Row(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Seconds are multiplied by 1000 because the formatter takes
                            // milliseconds; for example 1,700,000,000 s becomes 1,700,000,000,000
                            // ms. A narrow no-break space joins the time to a suffix chosen by
                            // whether the invitation was sent.
                            Text(
                                text = TimeFormatter.formatDateTime(invitation.invitedTsSecs * 1000, false, false, true) +
                                    "\u202f" + stringResource(
                                        if (invitation.alreadyInvited) R.string.invitation_time_suffix_invited
                                        else R.string.invitation_time_suffix
                                    ),
                                style = AppTheme.text.caption.copy(
                                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                                )
                            )
                            // The divider is added only when an expiration time follows it, so a
                            // lone invitation time has no trailing separator.
                            if (invitation.invitedExpirationTsSecs != null) {
                                VerticalDividerLine(MaterialTheme.colors.onSurface.copy(alpha = 0.12f), Modifier.padding(horizontal = 6.dp, vertical = 0.dp))
                            }
                        }
                        // With a null expiration nothing is added here, matching the missing
                        // divider above.
                        invitation.invitedExpirationTsSecs?.let {
                            Text(
                                text = TimeFormatter.formatDateTime(it * 1000, false, false, true) + "\u202f过期",
                                modifier = Modifier.align(Alignment.CenterVertically),
                                style = AppTheme.text.caption.copy(
                                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                                )
                            )
                        }
                    }
                }
            }
            // Copied into a local so the null-or-blank check smart-casts it to a non-null String
            // for Text. A blank reason shows no bubble.
            val rejectedReason = invitation.rejectedReason
            if (!rejectedReason.isNullOrBlank()) {
                // The background shape has a square top-left corner and 4.dp on the other three,
                // and it is indented 50.dp to sit under the name column.
                Text(
                    text = rejectedReason,
                    modifier = Modifier
                        .padding(start = 50.dp, top = 8.dp)
                        .background(AppTheme.colors.onSurface.copy(alpha = 0.04f), RoundedCornerShape(0.dp, 4.dp, 4.dp, 4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.body2
                )
            }
            // The price row appears only when a non-blank description exists; a price with no
            // description is not shown at all.
            val priceDescription = invitation.priceDescription
            if (!priceDescription.isNullOrBlank()) {
                PriceRow(
                    priceCents = invitation.priceCents,
                    description = priceDescription,
                    highlighted = when (invitation.status) {
                        InvitationStatus.INVITED,
                        InvitationStatus.ACCEPTED_BUT_WAIT_TO_APPLY,
                        InvitationStatus.WAIT_TO_PAY,
                        InvitationStatus.PAYING,
                        InvitationStatus.PRICED_SCHEDULE_PENDING_PAY,
                        InvitationStatus.ACCEPTED -> true

                        else -> false
                    },
                    modifier = Modifier.padding(start = 50.dp, top = 8.dp)
                )
            }
        }
        // The avatar's padding of 12.dp start and 16.dp top equals the Column's padding, which
        // places it exactly over the 40.dp Spacer.
        Avatar(
            invitation.artist.avatar,
            avatarSize,
            Modifier.padding(start = 12.dp, top = 16.dp).clickable(onClick = { onUserClick(invitation.artist.toBasicUser()) }),
            frameBackgroundUrl = invitation.artist.avatarFrame,
        )
    }
}

// 蓝色提示块
@Composable
private fun BlueTip(text: String) {
    // Full-width, centred secondary text on a primary tint at 4% alpha with 4.dp corners. It is
    // reused for every informational tip in this file.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.primary.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
            .paddingAll(8),
        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        textAlign = TextAlign.Center,
        style = AppTheme.text.body2
    )
}

// 取消邀请按钮
@Composable
private fun CancelInviteButtonShowWithCheckStatus(
    status: ContractStatus?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nothing is emitted unless the contract is waiting to start. In that case a caller's Row
    // shows only its other button, which then takes the full width through its own weight.
    if (!ContractStatus.isWaitToStart(status)) return
    AppSecondaryButton(
        onClick = onClick,
        modifier = modifier,
        contentPadding = AppButtonDefaults.roundedSmall
    ) {
        // The button label is fixed; the action comes entirely from onClick.
        Text(text = stringResource(R.string.cancel_invitation))
    }
}

// 邀请价格行
@Composable
private fun PriceRow(
    priceCents: Long?,
    description: String?,
    highlighted: Boolean,
    modifier: Modifier = Modifier
) {
    // One shape is shared by the border and the background so their rounded corners line up.
    val shape = RoundedCornerShape(4.dp)
    // The caller's modifier is extended first, so its padding is applied outside the border and
    // background. Only highlighted rows get the 0.5.dp border.
    val borderModifier = modifier.fillMaxWidth().let {
        if (highlighted) {
            // The gradient fades from transparent on the left to primary at 10% alpha on the
            // right, so the border shows mainly toward the price.
            it.border(
                0.5.dp,
                Brush.horizontalGradient(
                    0f to Color.Transparent,
                    1f to MaterialTheme.colors.primary.withAlpha(0.1f)
                ),
                shape
            )
        } else {
            it
        }
    }
    // Highlighted rows use a primary tint at 4% alpha; other rows use a neutral tint at 4% alpha.
    val backgroundColor = if (highlighted) {
        MaterialTheme.colors.primary.withAlpha(0.04f)
    } else {
        AppTheme.colors.onSurface.copy(alpha = 0.04f)
    }
    // SpaceBetween together with the description's weight pushes the price amount to the right
    // edge.
    Row(
        modifier = borderModifier.background(backgroundColor, shape).paddingAll(4),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decorative icon with no content description; its tint follows the highlighted state.
        Icon(
            painter = painterResource(R.drawable.ic_price),
            contentDescription = null,
            tint = if (highlighted) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            }
        )
        // The description takes weight 1, so a long description shrinks before the price amount
        // does.
        if (!description.isNullOrBlank()) {
            Text(
                text = description,
                modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp).weight(1f),
                color = if (highlighted) {
                    MaterialTheme.colors.onSurface
                } else {
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                },
                style = AppTheme.text.caption
            )
        }
        // A null price omits the amount and leaves only the icon and description.
        if (priceCents != null) {
            // formatCurrency is applied to the raw cent value; this code does not convert units
            // itself.
            Text(
                text = priceCents.formatCurrency(),
                modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp),
                color = if (highlighted) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                },
                style = AppTheme.text.subtitle2
            )
        }
    }
}

// 邀请列表
@Composable
fun ProjectInvitationList(
    payload: ProjectDetailPayload?,
    invitations: LazyPagingItems<ProjectInvitation>?,
    showInviteMore: Boolean,
    canGoToSelect: Boolean = true,
    onInviteMoreClicked: () -> Unit,
    onGoToSelectClicked: () -> Unit,
    onPayClicked: (ProjectInvitation) -> Unit,
    onSendInvitationClicked: (ProjectInvitation) -> Unit,
    onCancelInviteClicked: () -> Unit,
    onScheduledDeliverySwitchClicked: (Boolean) -> Unit,
    status: ContractStatus?,
    projectType: ProjectType?,
    priceType: PriceType?
) {
    // A null paging source renders nothing at all, not even the empty or loading layouts.
    if (invitations == null) return
    // The context is captured here because the item click handlers run outside composition and
    // need it to open the user detail page.
    val context = LocalContext.current
    // The list state is remembered across recompositions and shared with the fading-edge modifier,
    // so the fade follows the scroll position.
    val listState = rememberLazyListState()

    // peek reads the first loaded item without marking it as accessed, so computing the bottom
    // block does not by itself trigger a page load.
    val firstInvitation = if (invitations.itemCount > 0) invitations.peek(0) else null
    // 是否在底部展示针对首个邀请的发送邀请区块
    val needCancelInvite = when (status) {
        // The bottom block appears only when the contract is waiting to start and the project type
        // is PRICE_LIST or TARGETED. It also needs either a first invitation that has not been
        // sent yet, or a scheduled-delivery expiry time in the payload.
        ContractStatus.WAIT_TO_START -> {
            when (projectType) {
                ProjectType.PRICE_LIST, ProjectType.TARGETED -> {
                    when {
                        firstInvitation != null && !firstInvitation.alreadyInvited -> true
                        payload?.invitationInfo?.scheduledDeliveryExpireTimeSeconds != null -> true
                        else -> false
                    }
                }

                else -> false
            }
        }

        else -> false
    }

    // 下方提示文案，按项目类型区分
    val bottomTipText: String? = if (needCancelInvite) {
        // While the send-invitation block is shown, the plain bottom tip is suppressed so the two
        // do not stack.
        null
    } else {
        // Other or null project types get no tip, which also hides the cancel button that sits
        // under the tip.
        when (projectType) {
            ProjectType.PRICE_LIST -> stringResource(R.string.invitation_bottom_tip_price_list)
            ProjectType.TARGETED -> stringResource(R.string.invitation_bottom_tip_targeted)
            else -> null
        }
    }

    // PagingStateLayout receives the paging items and showLoadingOnRefresh = true.
    PagingStateLayout(invitations, showLoadingOnRefresh = true) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Weight 1 lets the list area fill whatever height the optional send-invitation block
            // leaves.
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().verticalFadingEdge(listState, 40.dp),
                    state = listState
                ) {
                    // canGoToSelect is passed as enabled, which only controls whether the
                    // load-more footer is added.
                    buildInvitationLazyColumn(
                        invitations = invitations,
                        enabled = canGoToSelect,
                        context = context,
                        onGoToSelectClicked = onGoToSelectClicked,
                        onPayClicked = onPayClicked,
                    )
                }
                // The empty state waits until appending has reached the end, so an empty list that
                // is still loading does not flash the empty message.
                if (invitations.loadState.append.endOfPaginationReached && invitations.itemCount == 0) {
                    EmptyLayout(stringResource(R.string.invitation_list_empty), Modifier.fillMaxSize())
                }
                // The invite-more button takes precedence over the bottom tip; both are overlaid
                // at the bottom of the list area.
                if (showInviteMore) {
                    FloatingTextButton(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        text = stringResource(R.string.invitation_invite_more),
                        icon = { Icon(imageVector = Icons.Default.Add, contentDescription = null) },
                        badge = null,
                        onClick = onInviteMoreClicked
                    )
                } else if (!bottomTipText.isNullOrBlank()) {
                    // 底部说明
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter).padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The tip is always shown in this branch; the cancel button below it
                        // appears only when the contract is waiting to start.
                        BlueTip(bottomTipText)
                        CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked)
                    }
                }
            }
            // This still checks for a first invitation. When needCancelInvite is true only because
            // of a scheduled expiry and the list is empty, no block is shown.
            if (needCancelInvite && firstInvitation != null) {
                Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {
                    Box(modifier = Modifier.paddingAll(12)) {
                        // The send callback is bound to the same firstInvitation captured above,
                        // so the caller always receives the invitation that the block describes.
                        SendInvitationBlock(
                            payload = payload,
                            invitation = firstInvitation,
                            projectType = projectType,
                            priceType = priceType,
                            status = status,
                            onSendInvitationClicked = { onSendInvitationClicked(firstInvitation) },
                            onCancelInviteClicked = onCancelInviteClicked,
                            onScheduledDeliverySwitchClicked = onScheduledDeliverySwitchClicked,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds the invitation rows and an optional footer to the enclosing LazyColumn. Keys come from each
 * item's pagingItemId, so rows keep their identity as pages load. Rows use content type 1 and the
 * footer type 2, so the lazy list only reuses compositions between items of the same kind.
 */
private fun LazyListScope.buildInvitationLazyColumn(
    invitations: LazyPagingItems<ProjectInvitation>,
    enabled: Boolean,
    context: Context,
    onGoToSelectClicked: () -> Unit,
    onPayClicked: (ProjectInvitation) -> Unit
) {
    // 邀请区间
    items(
        count = invitations.itemCount,
        key = { index -> invitations.peek(index)!!.pagingItemId },
        contentType = { 1 }
    ) { index ->
        val item = invitations[index]!!
        // Indexing the paging items with invitations[index] marks the position as accessed, which
        // is what lets paging load the next page as the user scrolls.
        ArtistInvitedInfoItem(
            invitation = item,
            onUserClick = { user ->
                UserDetailRouter.openUserDetail(
                    context,
                    UserDetailRouter.FromPage.OTHER,
                    uid = user.uid
                )
            },
            onInvitationClick = onGoToSelectClicked,
            onInvitedClick = onPayClicked
        )
    }
    // 加载更多的底部状态项
    if (enabled && invitations.itemCount > 0) {
        // The footer has a fixed constant key so it keeps its identity while rows are inserted
        // above it. It is added only when enabled and at least one row exists.
        item(key = "AZTNgNheFHhLIOPULKEFTDiDeZZajbmu", contentType = 2) {
            // The footer reads the paging load state and calls retry on the same paging items.
            LazyVerticalFooterItem(
                loadState = invitations.loadState,
                performRetry = { invitations.retry() }
            )
        }
    }
}

/**
 * 定时投递提示条
 */
@Composable
private fun ScheduledDeliveryBlueTip(
    payload: ProjectDetailPayload,
    onScheduledDeliverySwitchClicked: (Boolean) -> Unit
) {
    // Two layouts: with no expiry time, a status panel with a switch; with an expiry time, a
    // single centred line showing that time.
    val expirationTs = payload.invitationInfo?.scheduledDeliveryExpireTimeSeconds
    if (expirationTs == null) {
        // When both the expiry time and the status are missing, the function returns without
        // emitting anything.
        val scheduledStatus = payload.invitationInfo?.scheduledDeliveryStatus ?: return
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.primary.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
                .paddingAll(12),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title row: icon, title, a status badge, then a weighted Spacer that pushes the
            // switch to the right edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(R.drawable.ic_scheduled_delivery),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
                Text(
                    text = stringResource(R.string.scheduled_delivery_title),
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle2
                )
                // IN_EFFECT, EXPIRED and NOT_ENABLED each get a badge with the same style and only
                // different text. FINISH shows no badge.
                when (scheduledStatus) {
                    ScheduledDeliveryStatus.IN_EFFECT -> {
                        Text(
                            text = stringResource(R.string.scheduled_delivery_in_effect),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .background(MaterialTheme.colors.primary.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                                .padding(horizontal = 2.dp, vertical = 1.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption
                        )
                    }

                    ScheduledDeliveryStatus.EXPIRED -> {
                        Text(
                            text = stringResource(R.string.scheduled_delivery_expired),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .background(MaterialTheme.colors.primary.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                                .padding(horizontal = 2.dp, vertical = 1.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption
                        )
                    }

                    ScheduledDeliveryStatus.NOT_ENABLED -> {
                        Text(
                            text = stringResource(R.string.scheduled_delivery_not_enabled),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .background(MaterialTheme.colors.primary.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                                .padding(horizontal = 2.dp, vertical = 1.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption
                        )
                    }

                    ScheduledDeliveryStatus.FINISH -> Unit
                }
                Spacer(modifier = Modifier.weight(1f))
                // The switch is on only for IN_EFFECT; toggling it hands
                // onScheduledDeliverySwitchClicked to AppSwitch unchanged.
                AppSwitch(scheduledStatus == ScheduledDeliveryStatus.IN_EFFECT, onScheduledDeliverySwitchClicked)
            }
            // The description line below the title also depends on the status, and FINISH again
            // shows nothing.
            when (scheduledStatus) {
                ScheduledDeliveryStatus.IN_EFFECT -> {
                    // 生效中时展示剩余时长
                    val countdownText = buildAnnotatedString {
                        append(stringResource(R.string.scheduled_delivery_countdown_prefix))
                        append("\u202f")
                        withStyle(
                            AppTheme.text.body2.copy(color = MaterialTheme.colors.primary).toSpanStyle()
                        ) {
                            // With no scheduled time, the highlighted span stays empty and only
                            // the prefix and the narrow space are shown.
                            payload.invitationInfo?.scheduledDeliveryTimeSeconds?.let {
                                append(TimeFormatter.formatDuration(it * 1000L - System.currentTimeMillis(), false))
                            }
                        }
                    }
                    Text(
                        text = countdownText,
                        modifier = Modifier.padding(start = 7.dp, top = 4.dp, end = 7.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        lineHeight = 18.5.sp,
                        style = AppTheme.text.body2
                    )
                }

                ScheduledDeliveryStatus.EXPIRED -> {
                    Text(
                        text = stringResource(R.string.scheduled_delivery_expired_desc),
                        modifier = Modifier.padding(start = 7.dp, top = 4.dp, end = 7.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        lineHeight = 18.5.sp,
                        style = AppTheme.text.body2
                    )
                }

                ScheduledDeliveryStatus.NOT_ENABLED -> {
                    Text(
                        text = stringResource(R.string.scheduled_delivery_not_enabled_desc),
                        modifier = Modifier.padding(start = 7.dp, top = 4.dp, end = 7.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        lineHeight = 18.5.sp,
                        style = AppTheme.text.body2
                    )
                }

                ScheduledDeliveryStatus.FINISH -> Unit
            }
        }
    } else {
        // Expiry mode shows no switch and no description, just the icon and the formatted time in
        // the primary colour.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.primary.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
                .paddingAll(12),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_scheduled_delivery),
                contentDescription = null,
                tint = Color.Unspecified
            )
            // The localized template receives the expiry time, converted from seconds to
            // milliseconds, as its single format argument.
            Text(
                text = String.format(
                    stringResource(R.string.scheduled_delivery_time_format),
                    TimeFormatter.formatDateTime(expirationTs * 1000L, false, true, false)
                ),
                modifier = Modifier.padding(start = 2.dp),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = AppTheme.text.subtitle2
            )
        }
    }
}

/**
 * Builds the bottom block for the first invitation. Scheduled-delivery data takes priority and
 * ends the block early. Otherwise the artist's invite setting and preference, together with the
 * project and price type, decide between a closed tip, a timed-opening tip, a not-eligible tip, or
 * the send button. Each non-permitted case keeps the cancel button, which shows only while the
 * contract is waiting to start.
 */
@Composable
private fun SendInvitationBlock(
    payload: ProjectDetailPayload?,
    invitation: ProjectInvitation,
    projectType: ProjectType?,
    priceType: PriceType?,
    status: ContractStatus?,
    onSendInvitationClicked: () -> Unit,
    onCancelInviteClicked: () -> Unit,
    onScheduledDeliverySwitchClicked: (Boolean) -> Unit,
) {
    // 计算邀请资格
    val setting = invitation.artist.projectInviteSetting
    // The preference is used twice: for resolving eligibility, and for deciding whether the
    // preference tip appears.
    val preference = invitation.artist.projectInvitePreference
    // The timed-opening timestamp is used only in the MAIN_SWITCH_TIMING_TO_OPEN branch; when it
    // is null, the tip gets an empty time.
    val timingOpenTs = setting?.timedTsSeconds
    // Eligibility can be null; the when below treats null the same as a closed invitation switch.
    val eligibility = InviteEligibility.resolve(setting, preference, projectType, priceType)

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // 有定时投递信息时优先展示定时投递提示
        if (payload?.invitationInfo?.scheduledDeliveryStatus != null || payload?.invitationInfo?.scheduledDeliveryExpireTimeSeconds != null) {
            // The force unwrap holds because the condition above can only be true when payload is
            // non-null, since both checks go through payload?.
            ScheduledDeliveryBlueTip(payload!!, onScheduledDeliverySwitchClicked)
            // Buttons appear only in status mode. In expiry mode, only the time tip is shown.
            if (payload.invitationInfo?.scheduledDeliveryExpireTimeSeconds == null) {
                // Both buttons take weight 1, so with the cancel button absent the send button
                // takes the full row.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked, Modifier.weight(1f))
                    // Even in scheduled-delivery mode, the send button still requires PERMITTED
                    // eligibility.
                    if (eligibility == InviteEligibility.PERMITTED) {
                        AppButtonSmall(
                            text = stringResource(R.string.send_invitation),
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            contentPadding = AppButtonDefaults.roundedSmall,
                            onClick = onSendInvitationClicked
                        )
                    }
                }
            }
            // This return works from inside Column because Column is an inline lambda. It ends the
            // whole function and skips the eligibility tips below.
            return
        }
        // Each branch here pairs one explanatory tip with the conditional cancel button; only
        // PERMITTED offers sending.
        when (eligibility) {
            null,
            InviteEligibility.MAIN_SWITCH_CLOSED,
            InviteEligibility.PROJECT_PUBLISH_SOURCE_CLOSED,
            InviteEligibility.PROJECT_PRICE_TYPE_CLOSED -> {
                BlueTip(stringResource(R.string.invite_closed_tip))
                CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked)
            }

            InviteEligibility.MAIN_SWITCH_TIMING_TO_OPEN -> {
                // The time is converted from seconds to milliseconds, the same year is hidden, and
                // a null format result or a null timestamp both fall back to an empty string.
                val openTime = timingOpenTs?.let {
                    TimeFormatter.formatDateTime(it * 1000, false, true, hideSameYear = true) ?: ""
                } ?: ""
                // The formatted time is padded with narrow spaces before being inserted into the
                // localized tip.
                BlueTip(stringResource(R.string.invite_timing_to_open_tip, SpacePadder.padWithNarrowSpaces(openTime)))
                CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked)
            }

            InviteEligibility.USER_NOT_ELIGIBLE -> {
                BlueTip(stringResource(R.string.invite_user_not_eligible_tip))
                CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked)
            }

            InviteEligibility.PERMITTED -> {
                // A non-blank preference tip only switches on a fixed localized notice; the
                // artist's tip text itself is not displayed.
                if (!preference?.tip.isNullOrBlank()) {
                    BlueTip(stringResource(R.string.invite_preference_tip))
                }
                // The same two-button row as in status mode, but here sending is always offered.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    CancelInviteButtonShowWithCheckStatus(status, onCancelInviteClicked, Modifier.weight(1f))
                    AppButtonSmall(
                        text = stringResource(R.string.send_invitation),
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentPadding = AppButtonDefaults.roundedSmall,
                        onClick = onSendInvitationClicked
                    )
                }
            }
        }
    }
}
