/*
 * Renders the top of a project detail screen: a gradient header holding a transparent top bar and
 * a clickable project card, then an optional stage and payment bar, a dismissible tip and a
 * donation tip. ProjectDetailPageHeader reads everything from one ProjectDetailPayload and hands
 * pieces to private composables. Several of those composables return early and draw nothing when
 * their data is missing. The top bar title comes from getProjectStatusText, which checks
 * invitation state, then the commission status, and falls into getOrderStatusText for order-level
 * labels. Closing the tip calls back and also records the order id in HiddenTipPreferences.
 */
package app.projectdetail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.netease.huajia.project_detail.model.CommissionInfoForProjectDetail
import com.netease.huajia.project_detail.model.OrderAbortForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import app.common.model.OrderState
import app.order.status.ContractStatus
import app.order.status.ProjectType
import app.artwork2.OrderStatusId
import app.route.CreateElbeTroNavigator
import app.text.TimeFormatter
import app.common.formatCurrencyValue
import app.text2.UserName
import app.theme.AppTheme
import androidx.compose.foundation.isSystemInDarkTheme as isDarkTheme
import app.res2.DrawableRes
import invitation.InvitationStatus
import app.layout.TipWithBlueDot
import app.button2.AppTextButton
import widget.AppSpacer
import app.button2.AppIconButton
import app.projectdetail.UiDrawableIds
import app.projectdetail.UiStringIds
import common.CommonStrings
import widgets.UserAvatar
import utils.pxToDp
import compose.withAlpha
import appbar.AppCommonTopAppBar
import app.projects.ui.LanviNixSourceTag
import app.projectdetail2.HiddenTipPreferences
import kotlin.math.min
import com.netease.huajia.R

/**
 * Shared start and end inset for the card's rows, so the title, the avatar and the dates line up
 * on one left edge, with the same gap before the arrow on the right.
 */
private val horizontalPadding = 12.dp

/**
 * The modifier is applied only to the gradient box, not to the bars below it. demanderIsMe picks
 * the counterpart user, the wording of the status labels and who may confirm a deadline change.
 */
@Composable
fun ProjectDetailPageHeader(
    projectDetail: ProjectDetailPayload,
    showTip: Boolean,
    onBackClicked: () -> Unit,
    onMoreClicked: () -> Unit,
    onProjectClicked: () -> Unit,
    onDeadlineChangedConfirmClicked: () -> Unit,
    onUserClicked: (user: OrderInfoForProjectDetail.User) -> Unit,
    demanderIsMe: Boolean,
    onCurrentStageClicked: () -> Unit,
    onCanceledTip: () -> Unit,
    modifier: Modifier = Modifier,
    isEditable: Boolean = false,
    onEditClicked: () -> Unit = {},
) {
    val commission = projectDetail.commission
    val order = projectDetail.order
    // When orderDeadline is present, the card shows ProjectDeadlineTimeEditor in place of the
    // normal deadline line.
    val orderDeadline = projectDetail.orderDeadline
    // Stacks the gradient header, then the stage bar, the tip bar and the donation tip, in that
    // order. Each later piece decides for itself whether to draw.
    Column {
        // Box children overlap, so the top bar column and the card are placed at the same origin.
        // statusBarsPadding keeps both clear of the status bar while the gradient still fills
        // behind it.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    Brush.horizontalGradient(
                        0f to MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
                        1f to MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                    )
                )
                .statusBarsPadding(),
        ) {
            // Measured height of the top bar column in pixels. It starts at 0, so on the first
            // frame the card sits at the top. It moves down once onSizeChanged reports the real
            // height and triggers recomposition.
            var topBarHeight by remember { mutableIntStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { topBarHeight = it.height },
            ) {
                // The title may be an empty string for some statuses. containerColor is
                // transparent so the header gradient shows through the bar.
                AppCommonTopAppBar(
                    title = getProjectStatusText(projectDetail, demanderIsMe),
                    onNavigationClick = onBackClicked,
                    actions = {
                        if (isEditable) AppTextButton(stringResource(R.string.common_edit), onClick = onEditClicked)
                        AppIconButton(
                            icon = DrawableRes.more,
                            onClick = onMoreClicked,
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                    },
                    containerColor = Color.Transparent,
                )
            }
            // The card starts right below the measured top bar
            Row(
                modifier = Modifier
                    .padding(top = pxToDp(topBarHeight))
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(
                        Brush.verticalGradient(
                            0f to MaterialTheme.colorScheme.surface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            0.3f to MaterialTheme.colorScheme.surface,
                            1f to MaterialTheme.colorScheme.surface,
                        )
                    )
                    .clickable(onClick = onProjectClicked)
                    .padding(top = 16.dp, end = horizontalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 gives this column all the width left after the arrow image, so long
                // titles and names ellipsize instead of pushing the arrow out.
                Column(modifier = Modifier.weight(1f)) {
                    Row(
                        modifier = Modifier.padding(start = horizontalPadding),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The source tag sits before the single-line title, with a 2dp gap on its
                        // end side only.
                        LanviNixSourceTag(
                            projectDetail.commission.source,
                            Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                        )
                        Text(
                            commission.name,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.h6.copy(color = MaterialTheme.colorScheme.onBackground),
                        )
                    }
                    // With an order that has moved past waiting-to-start, the card shows the other
                    // party and their deadline. Otherwise it shows the commission date and, in
                    // some cases, the public-recruit label.
                    if (order != null && !projectDetail.isWaitingToStart()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The order's expected finish time wins, and the commission deadline
                            // is used only when it is null. Both are in seconds.
                            val deadlineSeconds = order.expectedFinishTimeSeconds ?: commission.deadlineTsSecs
                            // Picks the other party: a demander sees the artist, anyone else sees
                            // the demander. Clicking the avatar passes this same user to
                            // onUserClicked.
                            val targetUser = if (demanderIsMe) order.artist else order.demander
                            UserAvatar(
                                targetUser.toBasicUser(),
                                40.dp,
                                modifier = Modifier
                                    .padding(start = horizontalPadding, top = 8.dp, end = 12.dp, bottom = 16.dp)
                                    .clickable { onUserClicked(targetUser) },
                            )
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 16.dp),
                            ) {
                                UserName(
                                    targetUser.toBasicUser(),
                                    MaterialTheme.colorScheme.onBackground,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.text.h6,
                                )
                                Row(
                                    modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Precedence is a pending deadline change first, then an
                                    // overdue delivery, then the plain deadline. The overdue
                                    // branch needs artistExceededDeadline to be exactly true, so
                                    // null counts as not overdue. isUrgentPending is true only for
                                    // the demander.
                                    if (orderDeadline != null) {
                                        ProjectDeadlineTimeEditor(
                                            createTime = orderDeadline.originalDeadlineTsSeconds,
                                            endTime = orderDeadline.newDeadlineTsSeconds,
                                            isUrgentPending = demanderIsMe,
                                            onUrgentClick = onDeadlineChangedConfirmClicked,
                                        )
                                    } else if (order.artistExceededDeadline == true) {
                                        OverTimeDeliveryBlock(Modifier, deadlineSeconds)
                                    } else {
                                        // Seconds are turned into the milliseconds
                                        // CommissionDeadlineRow expects; for example,
                                        // 1_700_000_000 becomes 1_700_000_000_000.
                                        CommissionDeadlineRow(Modifier, deadlineSeconds * 1000, commission.status)
                                    }
                                }
                            }
                        }
                    } else {
                        // This uses a fresh Modifier, so whatever the caller supplied is applied
                        // only to the header box.
                        FlowRow(
                            modifier = Modifier.padding(
                                start = horizontalPadding,
                                top = 8.dp,
                                end = horizontalPadding,
                                bottom = 16.dp,
                            ),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            // The public-recruit text needs four things: the commission waits to
                            // start, its source is null or NORMAL, the viewer is the demander, and
                            // isPublicRecruit is not null. A WAIT_TO_START commission with any
                            // other source never shows it, even to the demander.
                            val showPublicRecruit = commission.status == ContractStatus.WAIT_TO_START
                                && when (projectDetail.commission.source) {
                                    null, ProjectType.NORMAL -> demanderIsMe && commission.isPublicRecruit != null
                                    else -> false
                                }
                            // Centered in the flow row so the date lines up with the recruit text
                            // when both fit on one line.
                            Row(
                                modifier = Modifier.align(Alignment.CenterVertically),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                CommissionDeadlineRow(
                                    deadlineTsMillis = commission.deadlineTsSecs * 1000,
                                    status = commission.status,
                                )
                                // The spacer separates the date from the recruit text, so it is
                                // added only when that text follows.
                                if (showPublicRecruit) {
                                    AppSpacer(Modifier.padding(horizontal = 8.dp, vertical = 0.dp))
                                }
                            }
                            if (showPublicRecruit) {
                                // isPublicRecruit is non-null here, because showPublicRecruit
                                // required it.
                                PublicRecruitText(commission.isPublicRecruit, Modifier.align(Alignment.CenterVertically))
                            }
                        }
                    }
                }
                // Trailing arrow, centered against the whole text column. It has no content
                // description because the whole card row is the click target.
                Image(
                    painterResource(DrawableRes.cardArrow),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
        // The stage bar is left out while the project waits to start. StageInfoBar can still draw
        // nothing on its own when it lacks data.
        if (!projectDetail.isWaitingToStart()) {
            // currentStage may be null; the bar can still show amounts without a stage name.
            val currentStage = projectDetail.currentStage
            StageInfoBar(
                stageName = currentStage?.name,
                totalCents = order?.artistExpectedSalaryCents,
                paidCents = order?.paidSalaryCents,
                modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                onStageClicked = onCurrentStageClicked,
            )
        }
        // showTip comes from the caller. Even when it is true, TipBar draws nothing if the tip
        // text is null or blank.
        if (showTip) {
            // Closing the tip calls onCanceledTip first, then puts the order id at the front of
            // HiddenTipPreferences.orderIdsWhichHiddenTip. distinct keeps the first occurrence, so
            // an id that is already stored moves to the front. With 100 stored ids and a new one,
            // the 101 entries are cut back to 100 by dropping the oldest, last entry. Without an
            // order id, the stored list is only deduplicated and trimmed.
            TipBar(
                tip = projectDetail.tip,
                onClick = {
                    onCanceledTip()
                    // Remember this order so its tip stays hidden; at most 100 ids are kept
                    val hiddenOrderIds = HiddenTipPreferences.orderIdsWhichHiddenTip?.toMutableList() ?: ArrayList()
                    projectDetail.order?.id?.let { hiddenOrderIds.add(0, it) }
                    val distinctIds = hiddenOrderIds.distinct()
                    HiddenTipPreferences.orderIdsWhichHiddenTip = distinctIds.subList(0, min(distinctIds.size, 100))
                },
                modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
            )
        }
        // Comes straight from the payload and may be null.
        val elbeTro = projectDetail.elbeTro
        // DonateTip draws nothing when elbeTro is null. Its 12dp top gap is applied only when
        // the tip bar above may be showing.
        DonateTip(
            donate = elbeTro,
            modifier = Modifier.padding(
                start = 12.dp,
                top = if (showTip) 12.dp else 0.dp,
                end = 12.dp,
                bottom = 12.dp,
            ),
        )
    }
}

/**
 * Only true picks the public label; false and null both pick the non-public label. The text uses
 * the caption style at tertiary alpha.
 */
@Composable
private fun PublicRecruitText(
    isPublic: Boolean?,
    modifier: Modifier = Modifier,
) {
    Text(
        text = if (isPublic == true) {
            stringResource(UiStringIds.publicRecruit)
        } else {
            stringResource(UiStringIds.nonPublicRecruit)
        },
        modifier = modifier,
        style = AppTheme.text.caption,
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
    )
}

/**
 * Draws a rounded bar with the stage name on the left and the paid and total amounts on the right.
 * Either half can be missing on its own.
 */
@Composable
private fun StageInfoBar(
    stageName: String?,
    totalCents: Long?,
    paidCents: Long?,
    modifier: Modifier = Modifier,
    onStageClicked: () -> Unit,
) {
    // Returns when stageName is null and at least one amount is missing. For example, a null stage
    // with totalCents set but paidCents null draws nothing.
    if (stageName == null && (totalCents == null || paidCents == null)) return
    val labelColor = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    val spacing = 4.dp
    // Background is onSurface at 0.1 alpha in dark theme and 0.04 in light, the same tint TipBar
    // uses.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.onSurface.withAlpha(if (isDarkTheme()) 0.1f else 0.04f)),
    ) {
        // Decorative image sized to the box and scaled to fill its height, drawn beneath the text
        // row.
        Image(
            painterResource(UiDrawableIds.stageBarBackground),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .matchParentSize(),
            contentScale = ContentScale.FillHeight,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Blank names are skipped as well as null ones. Only the caption-and-arrow row below
            // is clickable, and it calls onStageClicked; the stage name itself is not.
            if (stageName != null && stageName.isNotBlank()) {
                Column {
                    Text(stageName, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.subtitle1)
                    Row(
                        modifier = Modifier
                            .padding(top = spacing + 2.dp)
                            .clickable { onStageClicked() },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("当前节点", color = labelColor, style = AppTheme.text.caption)
                        Icon(painterResource(DrawableRes.currentStageArrow), contentDescription = null, tint = labelColor)
                    }
                }
            }
            // Amounts show only as a pair. They follow a thin vertical line with 24dp of space on
            // each side.
            if (paidCents != null && totalCents != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .width(0.6.dp)
                            .height(24.dp)
                            .background(dividerColor),
                    )
                    Column {
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The currency sign and the paid amount are baseline-aligned with each
                            // other, and the pair is shifted 2dp down within the row.
                            Row(modifier = Modifier.offset(y = 2.dp)) {
                                Text(
                                    "¥",
                                    modifier = Modifier.alignByBaseline(),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = AppTheme.text.h5,
                                )
                                // The paid amount uses h4, larger than the body1 total next to it.
                                Text(
                                    formatCurrencyValue(paidCents),
                                    modifier = Modifier
                                        .padding(start = 2.dp)
                                        .alignByBaseline(),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = AppTheme.text.h4,
                                )
                            }
                            // The total follows a slash from Divider and uses the muted label
                            // color.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Divider()
                                Text(
                                    "¥",
                                    modifier = Modifier.alignByBaseline(),
                                    color = labelColor,
                                    style = AppTheme.text.caption,
                                )
                                Text(
                                    formatCurrencyValue(totalCents),
                                    modifier = Modifier
                                        .alignByBaseline()
                                        .padding(start = 2.dp),
                                    color = labelColor,
                                    style = AppTheme.text.body1,
                                )
                            }
                        }
                        // The captions mirror the amounts above: paid caption, slash, total
                        // caption.
                        Row(
                            modifier = Modifier.padding(top = spacing),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("已支付金额", color = labelColor, style = AppTheme.text.caption)
                            Divider()
                            Text("订单总额", color = labelColor, style = AppTheme.text.caption)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns when the tip is null or blank. Otherwise the text takes the remaining width, and only
 * the close icon reacts to taps.
 */
@Composable
private fun TipBar(
    tip: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (tip.isNullOrBlank()) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.onSurface.withAlpha(if (isDarkTheme()) 0.1f else 0.04f))
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            tip,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 2.dp),
            color = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.primary),
            style = AppTheme.text.body2,
        )
        // Tapping the icon runs onClick, which in the header both calls back and updates the
        // stored list of hidden tips.
        Icon(
            painterResource(DrawableRes.close),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 2.dp)
                .clickable { onClick() },
            tint = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}

/**
 * Maps a commission status to a top-bar label. ONGOING, FINISHED and null give an empty string.
 * getProjectStatusText reaches those cases only through getOrderStatusText when there is no order.
 */
private fun getCommissionStatusText(commission: CommissionInfoForProjectDetail): String =
    when (commission.status) {
        null -> ""
        ContractStatus.WAIT_TO_START -> "待开始"
        ContractStatus.ONGOING -> ""
        ContractStatus.FINISHED -> ""
        ContractStatus.CLOSED -> "已关闭"
        ContractStatus.INVALID -> "已失效"
    }

/**
 * With no order, falls back to the commission label. For an ONGOING order, the checks run in this
 * order: an abort negotiation, a refund, a price adjustment, then whether files exist for the
 * current stage. The viewer's role picks the final wording.
 */
private fun getOrderStatusText(
    projectDetail: ProjectDetailPayload,
    demanderIsMe: Boolean,
    currentStage: ProjectStage?,
    orderAbortInfo: OrderAbortForOrderDetail?,
): String {
    val order = projectDetail.order
    val commission = projectDetail.commission
    return when (order?.status) {
        null -> getCommissionStatusText(commission)
        OrderStatusId.NEW -> "待支付"
        OrderStatusId.ONGOING -> {
            // SUBMITTED and BOTH_CONFIRMED give the negotiation label, and SYSTEM_CONFIRMED gives
            // the refund label. Finished, rejected or missing abort info falls through to the
            // normal progress labels.
            when (orderAbortInfo?.status) {
                OrderState.SUBMITTED,
                OrderState.BOTH_CONFIRMED,
                -> "终止订单协商中"
                OrderState.SYSTEM_CONFIRMED -> "订单退款中"
                OrderState.RECALLED,
                OrderState.OPPOSITE_REJECTED,
                OrderState.SYSTEM_REJECTED,
                OrderState.ADMIN_CLOSED,
                OrderState.REFUNDED,
                null,
                -> if (order.priceAdjusting) {
                    "价格调整中"
                } else if (order.orderFiles.any { it.stageId == currentStage?.step }) {
                    // Any file whose stageId equals currentStage.step counts as a delivery for
                    // this stage. If currentStage is null, the comparison is against null.
                    if (demanderIsMe) "待稿件验收" else "等待买家收稿"
                } else if (demanderIsMe) {
                    "等待卖家交稿"
                } else {
                    "待上传稿件"
                }
            }
        }
        OrderStatusId.FINISHED -> "已完成"
        // All four ended states share one label.
        OrderStatusId.PAY_TIMEOUT,
        OrderStatusId.PAY_CANCELLED,
        OrderStatusId.TERMINATED,
        OrderStatusId.ADMIN_CLOSED,
        -> "订单已终止"
    }
}

/**
 * Picks the top bar title from invitation state, commission status and order state.
 */
private fun getProjectStatusText(
    projectDetail: ProjectDetailPayload,
    demanderIsMe: Boolean,
): String {
    val commission = projectDetail.commission
    val order = projectDetail.order
    // While waiting to start, the invitation status decides: INVITED gives the waiting label, and
    // the three payment states give the to-pay label. Any other status, including null, falls
    // through to the commission status.
    if (projectDetail.isWaitingToStart()) {
        when (projectDetail.invitationInfo?.status) {
            InvitationStatus.INVITED -> return "待开始"
            InvitationStatus.WAIT_TO_PAY,
            InvitationStatus.PAYING,
            InvitationStatus.PRICED_SCHEDULE_PENDING_PAY,
            -> return "待支付"
            else -> Unit
        }
    }
    // WAIT_TO_START, CLOSED and INVALID use the commission label unless an order exists. ONGOING,
    // FINISHED and a null status always go through getOrderStatusText, which still returns the
    // commission label when the order is null. For example, a CLOSED commission with a FINISHED
    // order gets the finished label, not the closed one.
    return when (commission.status) {
        ContractStatus.WAIT_TO_START,
        ContractStatus.CLOSED,
        ContractStatus.INVALID,
        ->
            if (order == null) getCommissionStatusText(commission)
            else getOrderStatusText(
                projectDetail = projectDetail,
                demanderIsMe = demanderIsMe,
                currentStage = projectDetail.currentStage,
                orderAbortInfo = projectDetail.orderAbortInfo,
            )
        ContractStatus.ONGOING,
        ContractStatus.FINISHED,
        -> getOrderStatusText(
            projectDetail = projectDetail,
            demanderIsMe = demanderIsMe,
            currentStage = projectDetail.currentStage,
            orderAbortInfo = projectDetail.orderAbortInfo,
        )
        else -> getOrderStatusText(
            projectDetail = projectDetail,
            demanderIsMe = demanderIsMe,
            currentStage = projectDetail.currentStage,
            orderAbortInfo = projectDetail.orderAbortInfo,
        )
    }
}

/**
 * A composable getter because it reads the current theme's onSurface. At 0.25 alpha, it colors
 * both the stage bar's vertical line and the slash Divider.
 */
private val dividerColor: Color
    @Composable
    get() = MaterialTheme.colorScheme.onSurface.withAlpha(0.25f)

/**
 * Takes milliseconds. WAIT_TO_START shows a start-time label before the date. Every other status,
 * including null, shows the date followed by a deadline suffix 2dp away.
 */
@Composable
private fun CommissionDeadlineRow(
    modifier: Modifier = Modifier,
    deadlineTsMillis: Long,
    status: ContractStatus?,
) {
    val textColor = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
    val labelStyle = AppTheme.text.caption.copy(color = textColor)
    val timeStyle = AppTheme.text.caption.copy(color = textColor)
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        when (status) {
            ContractStatus.WAIT_TO_START -> {
                Text(
                    text = buildAnnotatedString {
                        append(stringResource(UiStringIds.startTimeLabel) + "\u202f")
                        withStyle(timeStyle.toSpanStyle()) {
                            append(TimeFormatter.formatDate(deadlineTsMillis))
                        }
                    },
                    modifier = modifier,
                    style = labelStyle,
                )
            }
            null,
            ContractStatus.ONGOING,
            ContractStatus.FINISHED,
            ContractStatus.CLOSED,
            ContractStatus.INVALID,
            -> {
                Text(TimeFormatter.formatDate(deadlineTsMillis), style = timeStyle)
                Text(
                    stringResource(UiStringIds.deadlineSuffix),
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = labelStyle,
                )
            }
        }
    }
}

/**
 * A slash in dividerColor with 4dp on each side. It separates the paid and total amounts and also
 * their captions.
 */
@Composable
private fun Divider(modifier: Modifier = Modifier) {
    Text(
        "/",
        modifier = modifier.padding(horizontal = 4.dp),
        color = dividerColor,
        style = AppTheme.text.caption,
    )
}

/**
 * Returns when donate is null. The context is read during composition so the click handler can
 * open the donation detail for donateOrderId.
 */
@Composable
private fun DonateTip(donate: ElbeTro?, modifier: Modifier = Modifier) {
    if (donate == null) return
    val context = LocalContext.current
    TipWithBlueDot(donate.tip, modifier) {
        AppTextButton(stringResource(UiStringIds.donateDetail)) {
            CreateElbeTroNavigator.openDonateDetail(context, donate.donateOrderId)
        }
    }
}
