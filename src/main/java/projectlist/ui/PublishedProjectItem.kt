/*
 * Renders one row of the published-projects list: a header with applicant or artist avatars and a
 * status tag, a body with title, deadline, price and cover, and a tips area whose content depends
 * on the status tab. PublishedProjectItem takes the commission and the optional order out of the
 * project and hands them to the private blocks. Each block picks what to draw from the commission
 * status, publish source, order status or notice type. Every user action goes back up through
 * callbacks. The only local state is the tips-area padding and divider flag, both driven by the
 * measured height of the tips box.
 */
package projectlist.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button2.AppButtonXS as AppFillButton
import app.button2.AppHollowButton
import color.ColorParser
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.project_list.model.PublishedProject
import app.order.status.ContractStatus as CommissionStatus
import app.order.status.ProjectType as CommissionType
import app.text.TimeFormatter
import app.ui.divider.ListDivider
import app.ui.spacer.FilledWeakSpacer as SectionDivider
import app.order.types.NotificationType
import app.artwork2.OrderStatusId as OrderStatus
import app.price.PriceFormatter
import com.netease.huajia.R
import ui.review.ReviewOrderButton as CreateReviewBar
import app.projects.ProjectStatusTab
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.layout.horizontalPadding as itemPadding
import compose.withAlpha
import app.projects.ui.CoverBlock
import app.projects.ui.StatusTag
import widgets.UserAvatar
import widgets.UserAvatarGroup
import projectlist.ui.showNotificationTag as NotificationText

/**
 * Shared size for the single invited-artist avatar, the selected-artist avatar and the applicant
 * avatar group.
 */
private val avatarSize: Dp = 24.dp

/**
 * Draws the whole row and owns no data. onClicked is the click target for the padded body, and it
 * is also reused as the action of several tip buttons. A null projectStatus draws nothing in the
 * tips area. showNotificationTips only matters on the WAIT_TO_START and ONGOING tabs.
 */
@Composable
fun PublishedProjectItem(
    projectStatus: ProjectStatusTab?,
    project: PublishedProject,
    onGoPayClicked: () -> Unit,
    onArtistClicked: (BasicUser) -> Unit,
    onCreateReviewClicked: (Int) -> Unit,
    onInviteArtistClicked: () -> Unit,
    onOpenScheduledDelivery: () -> Unit,
    onCloseScheduledDelivery: () -> Unit,
    modifier: Modifier = Modifier,
    showNotificationTips: Boolean = false,
    showDivider: Boolean = false,
    onClicked: () -> Unit,
) {
    val commission = project.commission
    // The order is nullable, so the header, deadline, price and review branches below each check
    // whether it is present.
    val order = project.order
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The click and the padding sit on this inner column, not the outer one, so the optional
        // ListDivider at the bottom stays outside the clickable, padded region and spans the full
        // width.
        Column(
            modifier = Modifier
                .clickable(onClick = onClicked)
                .itemPadding(12)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight of 1f lets the avatar block take the leftover width while the status
                // tag keeps its natural width at the end. A null appliedList becomes an empty
                // list, so no avatar group is drawn and the count text gets its small start
                // padding.
                AppliedUsersBlock(
                    commission,
                    order,
                    commission.totalApplyCount,
                    project.appliedList ?: emptyList(),
                    Modifier.weight(1f),
                    onArtistClicked,
                )
                val statusTag = project.statusInfo
                if (statusTag != null) {
                    // The colour string is chosen by the system dark mode. If ColorParser.parse
                    // yields null, for example for a string it cannot read, the tag falls back to
                    // onSurface at the placeholder alpha.
                    val parsedColor = ColorParser.parse(
                        if (isSystemInDarkMode()) statusTag.statusDescColorDark else statusTag.statusDescColor
                    )
                    StatusTag(
                        statusTag.statusDesc,
                        parsedColor ?: MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder),
                        Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        Color.Transparent,
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 88dp minimum height combined with SpaceBetween keeps the title and deadline
                // at the top and pushes the price to the bottom, even when the text is short.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 88.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Column {
                        Text(
                            text = commission.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.subtitle1,
                        )
                        // When an order exists, its expected finish time is shown; otherwise the
                        // commission deadline is. The hasOrder flag also picks the label for
                        // CLOSED and INVALID commissions.
                        DeadlineTimeBlock(
                            project.commission.status,
                            order != null,
                            order?.expectedFinishTsSecs ?: commission.deadlineTsSecs,
                            Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                        )
                    }
                    // orderExtraAmount is the invite prepay in cents. When it is null, PriceBlock
                    // adds no invite part.
                    PriceBlock(
                        order = order,
                        commission = commission,
                        orderExtraAmount = project.inviteInfo?.prePayPriceCents,
                    )
                }
                CoverBlock(project.cover, commission.hasCharacterSettings)
            }

            // Both values start at padding 12 with no divider, and are corrected after the first
            // measure of the box below. Because onSizeChanged comes after padding in the modifier
            // chain, it reports the content height without the top padding. So an empty tips area
            // reads 0 even while 12dp of padding is applied, which sets the padding to 0 and hides
            // the divider on the next composition.
            var tipsTopPadding by remember { mutableIntStateOf(12) }
            var hasTips by remember { mutableStateOf(false) }
            // When tips exist, a 12dp spacer and a divider sit above the box, and the box's own
            // 12dp top padding places the tips 12dp below the divider.
            if (hasTips) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                )
                SectionDivider()
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = tipsTopPadding.dp, end = 0.dp, bottom = 0.dp)
                    // Drops the top spacing and the divider while the tips area has no content
                    .onSizeChanged { size ->
                        if (size.height == 0) {
                            tipsTopPadding = 0
                            hasTips = false
                        } else {
                            tipsTopPadding = 12
                            hasTips = true
                        }
                    }
            ) {
                // Only WAIT_TO_START and ONGOING show notification tips. WAIT_TO_REVIEW shows at
                // most a review bar. Every other tab, including null, leaves the box empty, so its
                // height is 0.
                when (projectStatus) {
                    ProjectStatusTab.WAIT_TO_START, ProjectStatusTab.ONGOING -> {
                        NotificationTipsBlock(
                            project = project,
                            visible = showNotificationTips,
                            onClicked = onClicked,
                            onGoPayClicked = onGoPayClicked,
                            onInviteArtistClicked = onInviteArtistClicked,
                            onOpenScheduledDelivery = onOpenScheduledDelivery,
                            onCloseScheduledDelivery = onCloseScheduledDelivery,
                        )
                    }

                    ProjectStatusTab.WAIT_TO_REVIEW -> {
                        // A null order falls into the empty branch below, so the review bar needs
                        // both an order and a FINISHED status.
                        when (order?.status) {
                            OrderStatus.FINISHED -> {
                                val reviewed = order?.reviewStatus
                                // A null reviewStatus shows nothing. The bar appears only when
                                // reviewStatus is present and isReviewedBy(false) returns false.
                                // The Int the bar passes to its callback is forwarded unchanged to
                                // onCreateReviewClicked.
                                if (reviewed != null && !reviewed.isReviewedBy(false)) {
                                    CreateReviewBar(
                                        { onCreateReviewClicked(it) },
                                        "\u56db\u5b57\u5360\u4f4d",
                                        Modifier.fillMaxWidth(),
                                    )
                                }
                            }

                            // Every other order status is listed explicitly, so none of them draws
                            // anything in this tab.
                            null,
                            OrderStatus.NEW,
                            OrderStatus.PAY_TIMEOUT,
                            OrderStatus.PAY_CANCELLED,
                            OrderStatus.TERMINATED,
                            OrderStatus.ONGOING,
                            OrderStatus.ADMIN_CLOSED -> {}
                        }
                    }

                    ProjectStatusTab.FINISHED, ProjectStatusTab.ABORT, null -> {}
                }
            }
        }

        // Placed in the outer column, outside the clickable padded body, so the divider is neither
        // inset nor part of the click area.
        if (showDivider) {
            ListDivider()
        }
    }
}

/**
 * Draws a label and a date in one row. The date text multiplies the seconds timestamp by 1000, as
 * Long arithmetic, before formatting; 90 seconds becomes 90000. highlighted and showDateBackground
 * default to false, and the item row passes neither, so no tinted background is drawn there.
 */
@Composable
private fun DeadlineTimeBlock(
    status: CommissionStatus?,
    hasOrder: Boolean,
    timestamp: Long,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    showDateBackground: Boolean = highlighted,
) {
    // The background is applied before the padding, so the 8% primary tint also covers the 4dp by
    // 2dp padding around the text.
    val rowModifier = if (showDateBackground) {
        val backgroundColor = AppTheme.colors.primary.copy(alpha = 0.08f)
        modifier
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp)
    } else {
        modifier
    }
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label depends on status and hasOrder. A CLOSED commission with an order reads
        // delivery_deadline, while without an order it reads apply_deadline. WAIT_TO_START always
        // reads apply_deadline. ONGOING, FINISHED and null always read delivery_deadline.
        val labelRes = when (status) {
            CommissionStatus.WAIT_TO_START -> R.string.apply_deadline
            CommissionStatus.CLOSED, CommissionStatus.INVALID -> {
                if (hasOrder) R.string.delivery_deadline else R.string.apply_deadline
            }

            CommissionStatus.ONGOING, CommissionStatus.FINISHED -> R.string.delivery_deadline
            null -> R.string.delivery_deadline
        }
        Text(
            text = stringResource(labelRes),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        // timestamp is in seconds
        Text(
            text = TimeFormatter.formatDate(1000 * timestamp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Wraps AppFillButton with a 4dp start gap from the tip text and tighter 6dp by 5dp content
 * padding. The tips row uses it for invite, view invitation, open scheduled delivery and view
 * works.
 */
@Composable
private fun FillButton(
    text: String,
    onClick: () -> Unit,
) {
    AppFillButton(
        text = text,
        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 5.dp),
        placeholder = "\u516d\u4e2a\u5b57\u7b26\u5360\u4f4d",
        onClick = onClick,
    )
}

/**
 * The outlined counterpart of FillButton, with the same 4dp start gap. It is used for pay, the
 * applicant and recommendation views, and closing scheduled delivery.
 */
@Composable
private fun HollowButton(
    text: String,
    onClick: () -> Unit,
) {
    AppHollowButton(
        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
        text = text,
        onClick = onClick,
    )
}

/**
 * Composes nothing when visible is false, which makes the parent box measure 0 and hides the
 * divider. When visible is true but noticeInfo or its type is null, the Row has no children and
 * measures zero height, with the same effect.
 */
@Composable
private fun NotificationTipsBlock(
    modifier: Modifier = Modifier,
    project: PublishedProject,
    visible: Boolean = false,
    onClicked: () -> Unit,
    onGoPayClicked: () -> Unit,
    onInviteArtistClicked: () -> Unit,
    onOpenScheduledDelivery: () -> Unit,
    onCloseScheduledDelivery: () -> Unit,
) {
    val notificationTag = project.noticeInfo
    if (visible) {
        // SpaceBetween keeps the tip text at the start and any button at the end of the full-width
        // row.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text may be null when noticeInfo is null. It is passed on as it is to
            // NotificationText or showStatusBlock.
            val text = notificationTag?.text
            when (notificationTag?.type) {
                // Each notice type pairs its text with at most one button. Only pay, invite and
                // the two scheduled-delivery actions have dedicated callbacks; the view buttons
                // reuse onClicked, the same action as tapping the item.
                NotificationType.PENDING_PAYMENT_ORDER -> {
                    NotificationText(text)
                    HollowButton(stringResource(R.string.go_pay), onGoPayClicked)
                }

                NotificationType.NEW_ARTIST_APPLIED -> {
                    NotificationText(text)
                    HollowButton(stringResource(R.string.view_applicants), onClicked)
                }

                NotificationType.NEW_ARTIST_RECOMMENDATION -> {
                    NotificationText(text)
                    HollowButton(stringResource(R.string.view_recommendations), onClicked)
                }

                NotificationType.ARTIST_INVITATION_OPENED -> {
                    NotificationText(text)
                    FillButton(stringResource(R.string.invite_artist), onInviteArtistClicked)
                }

                NotificationType.ARTIST_ACCEPTED_INVITATION -> {
                    NotificationText(text)
                    FillButton(stringResource(R.string.view_invitation), onClicked)
                }

                // The scheduled-delivery types draw their text through showStatusBlock rather than
                // NotificationText.
                NotificationType.SCHEDULED_DELIVERY_AVAILABLE -> {
                    // The boolean argument (enabled) is false only for the expired case, so the two
                    // live scheduled-delivery states share the same text styling.
                    showStatusBlock(true, text)
                    FillButton(stringResource(R.string.open_scheduled_delivery), onOpenScheduledDelivery)
                }

                NotificationType.SCHEDULED_DELIVERY_ACTIVE -> {
                    showStatusBlock(true, text)
                    HollowButton(stringResource(R.string.close_scheduled_delivery), onCloseScheduledDelivery)
                }

                // The expired state has text only and no button.
                NotificationType.SCHEDULED_DELIVERY_EXPIRED -> {
                    showStatusBlock(false, text)
                }

                NotificationType.NEW_WORKS_AVAILABLE -> {
                    NotificationText(text)
                    FillButton(stringResource(R.string.view_works), onClicked)
                }

                // The negotiation notice is text only, with no action button.
                NotificationType.ONGOING_NEGOTIATION -> {
                    NotificationText(text)
                }

                null -> {}
            }
        }
    }
}

/**
 * Draws the currency sign and an amount only when there is an order price or both budget bounds.
 * The order's artistActualSalaryCents wins over the budget range. For example, with no order, min
 * 10000 and max 20000, formatPriceRange gets both bounds. With no order and only a minimum,
 * nothing at all is drawn, and the invite amount is not drawn either.
 */
@Composable
private fun PriceBlock(
    modifier: Modifier = Modifier,
    order: PublishedProject.OrderInfo?,
    commission: PublishedProject.CommissionInfo,
    orderExtraAmount: Long?,
) {
    val orderPrice = order?.artistActualSalaryCents
    val minPrice = commission.minBudgetCents
    val maxPrice = commission.maxBudgetCents
    // This guard matches the two branches below, so the Row is never composed with only the
    // currency sign in it.
    if (orderPrice != null || (minPrice != null && maxPrice != null)) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            // The sign uses the small caption style but is aligned by baseline with the larger h6
            // amount, so both sit on one text line.
            Text(
                text = "\u00a5",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.caption,
            )
            if (orderPrice != null) {
                Text(
                    text = PriceFormatter.formatCents(orderPrice),
                    modifier = Modifier.alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.h6,
                )
            } else if (minPrice != null && maxPrice != null) {
                Text(
                    text = PriceFormatter.formatPriceRange(minPrice, maxPrice, false, false),
                    modifier = Modifier.alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.h6,
                )
            }
            // The invite label and amount follow the price in secondary alpha, with a 4dp gap,
            // only when the invite prepay amount is non-null.
            if (orderExtraAmount != null) {
                Text(
                    text = stringResource(R.string.invite_amount),
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
                Text(
                    text = PriceFormatter.formatCents(orderExtraAmount),
                    modifier = Modifier.alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}

/**
 * Chooses whose avatars to show from the commission status. For WAIT_TO_START, CLOSED and INVALID,
 * the publish source decides between the invited artist alone and the applicant group with a
 * count. For ONGOING and FINISHED, it shows the order's selected artist. A null status draws an
 * empty row.
 */
@Composable
private fun AppliedUsersBlock(
    commission: PublishedProject.CommissionInfo,
    order: PublishedProject.OrderInfo?,
    count: Int,
    users: List<PublishedProject.AppliedInfo>,
    modifier: Modifier = Modifier,
    onUserClicked: ((BasicUser) -> Unit)? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (commission.status) {
            CommissionStatus.WAIT_TO_START, CommissionStatus.CLOSED, CommissionStatus.INVALID -> {
                when (commission.publishSource) {
                    CommissionType.PRICE_LIST, CommissionType.TARGETED -> {
                        // Directed commissions show the chosen artist instead of the applicants
                        val artist = commission.invitedArtist
                        // A null invitedArtist draws nothing here. The avatar is made clickable
                        // only when onUserClicked is non-null, and the item row always passes one.
                        if (artist != null) {
                            UserAvatar(
                                artist,
                                avatarSize,
                                Modifier
                                    .weight(1f)
                                    .wrapContentWidth(Alignment.Start)
                                    .let { if (onUserClicked != null) it.clickable { onUserClicked(artist) } else it },
                            )
                        }
                    }

                    CommissionType.NORMAL, null -> {
                        // A 0.5dp pill border whose primary-tinted gradient fades to transparent
                        // from left to right, drawn around the avatars and the count text.
                        Row(
                            modifier = Modifier
                                .border(
                                    0.5.dp,
                                    Brush.horizontalGradient(
                                        0f to MaterialTheme.colorScheme.primary.withAlpha(0.05f),
                                        1f to Color.Transparent,
                                    ),
                                    RoundedCornerShape(100.dp),
                                )
                                .padding(horizontal = 0.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            val uiUsers = users.map { it.artist }
                            if (uiUsers.isNotEmpty()) {
                                // The group is drawn only when the list is not empty. The -2dp
                                // offset shifts it left inside the pill's border.
                                UserAvatarGroup(Modifier.offset(x = (-2).dp), avatarSize, uiUsers)
                            }
                            // count comes from commission.totalApplyCount, not from the size of
                            // users, so the text can report more applicants than avatars drawn.
                            val text = if (count > 0) {
                                // A positive count, for example 3, formats applied_count with that
                                // number. Zero or a negative count shows no_applicants.
                                stringResource(R.string.applied_count, count)
                            } else {
                                stringResource(R.string.no_applicants)
                            }
                            // The weight lets the text fill the rest of the pill. The extra 0.5dp
                            // start padding is used only when no avatars precede the text.
                            val textModifier = Modifier.weight(1f)
                            Text(
                                text = text,
                                modifier = if (users.isEmpty()) textModifier.padding(start = 0.5.dp) else textModifier,
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                }
            }

            CommissionStatus.ONGOING, CommissionStatus.FINISHED -> {
                // When an ONGOING or FINISHED commission has no order, nothing is drawn.
                if (order != null) {
                    UserAvatar(
                        order.selectedArtist,
                        avatarSize,
                        Modifier
                            .weight(1f)
                            .wrapContentWidth(Alignment.Start)
                            .let { if (onUserClicked != null) it.clickable { onUserClicked(order.selectedArtist) } else it },
                    )
                }
            }

            // A null status leaves the row empty, and the status tag beside it is unaffected.
            null -> {}
        }
    }
}
