/*
 * Renders one received-project entry as a column: the shared project/order list item, an optional
 * notice block below it and an optional trailing group spacer. The caller supplies star and remark
 * state and every click handler, so this code only decides what is shown. The list item's top slot
 * shows a coloured status tag when status info exists, otherwise a status title built from the
 * order. The notice area reports its own measured height back into local state, which then sets
 * its vertical padding and whether a divider appears above it.
 */
package projectlist.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.projects.ReceivedTab
import app.projects.ui.RemarkAndStarParams
import app.projects.ui.ReviewParams
import app.projects.ui.ProjectOrderListItem
import app.projects.ui.StatusTag
import app.orders.buyerguide.RemarkAndStarBar
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import color.ColorParser
import androidx.compose.ui.graphics.Color
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.project_list.model.ReceivedProject
import com.netease.huajia.project_list.model.ReceivedProjectOrderInfo

/**
 * Emits nothing for a null notice, so the enclosing Box measures zero height and the notice area
 * collapses.
 */
@Composable
private fun ReceivedNotificationTipsBlock(
    info: ReceivedProject.NoticeInfo?,
    modifier: Modifier = Modifier
) {
    if (info == null) return
    showNotificationTag(
        text = info.text,
        modifier = modifier.padding(start = 12.dp, end = 12.dp)
    )
}

@Composable
fun ReceivedProjectItem(
    tab: ReceivedTab,
    receivedProject: ReceivedProject,
    modifier: Modifier = Modifier,
    showSpacer: Boolean = false,
    onDemanderClicked: () -> Unit,
    isStarred: Boolean,
    remark: String?,
    onCreateReviewClicked: (Int) -> Unit,
    onClicked: () -> Unit,
    onRemarkClicked: () -> Unit = {},
    onStarClicked: () -> Unit = {},
) {
    val order = receivedProject.order
    val commission = receivedProject.commission
    val statusInfo = receivedProject.statusInfo
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The bar appears only when the order's starred field is non-null, but it displays the
        // isStarred and remark passed in by the caller rather than the order's own value.
        val remarkAndStarParams = if (order.isStarred != null) {
            RemarkAndStarParams(
                isStarred = isStarred,
                remark = remark,
                onRemarkClicked = onRemarkClicked,
                onStarClicked = onStarClicked
            )
        } else null
        ProjectOrderListItem(
            userInfo = commission.demander,
            projectName = commission.name,
            deadline = commission.deadlineTsSecs,
            overTimeOrder = order.artistExceededDeadline ?: false,
            topContent = {
                if (statusInfo == null) {
                    // Without status info the title is built from the order's status description
                    // and action type instead of a coloured tag.
                    renderProjectTitle(order)
                } else {
                    // The dark or light colour string is chosen by theme; if ColorParser returns
                    // null, the tag falls back to onSurface at placeholder alpha.
                    StatusTag(
                        statusInfo.statusDesc,
                        ColorParser.parse(if (isSystemInDarkMode()) statusInfo.statusDescColorDark else statusInfo.statusDescColor)
                            ?: MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                        Modifier.padding(start = 8.dp),
                        Color.Transparent,
                    )
                }
            },
            budgetPrice = order.expectedBudgetCents,
            reviewAction = when (tab) {
                // Only this tab gets a review action; every other tab passes null.
                ReceivedTab.WAIT_TO_REVIEW -> {
                    ReviewParams(
                        orderStatus = order.status,
                        orderReviewStatus = order.reviewStatus,
                        onCreateReviewClicked = onCreateReviewClicked
                    )
                }
                ReceivedTab.ONGOING,
                ReceivedTab.FINISHED,
                ReceivedTab.ABORT -> null
            },
            activities = remarkAndStarParams?.let { params ->
                {
                    RemarkAndStarBar(params.remark, params.isStarred, Modifier.fillMaxWidth(), params.onRemarkClicked, params.onStarClicked)
                }
            },
            onResponse = onDemanderClicked,
            onClick = onClicked,
        )
        // Starts at 12 dp and is replaced after the first measure; it feeds the Box's top and
        // bottom padding.
        var textHeight by remember {
            mutableIntStateOf(12)
        }
        var rowShow by remember {
            mutableStateOf(false)
        }
        // Starts false, so the divider stays hidden until the notice area has been measured with a
        // non-zero height.
        if (rowShow) {
            FilledWeakSpacer()
        }
        // Padding and the spacer above collapse when the notice block has no height
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    horizontal = 0.dp,
                    vertical = textHeight.dp
                )
                .onSizeChanged { size ->
                    if (size.height == 0) {
                        // onSizeChanged sits after padding, so it sees only the content height:
                        // with no notice this is 0, padding becomes 0 dp and the divider is
                        // dropped.
                        textHeight = 0
                        rowShow = false
                    } else {
                        // With a notice present, the content is padded 12 dp top and bottom and
                        // the divider is shown.
                        textHeight = 12
                        rowShow = true
                    }
                }
        ) {
            ReceivedNotificationTipsBlock(
                info = receivedProject.noticeInfo,
                modifier = Modifier
            )
        }
        // The group spacer follows the notice area, so it stays even when that area collapses.
        if (showSpacer) {
            FilledGroupSpacer()
        }
    }
}

@Composable
private fun renderProjectTitle(info: ReceivedProjectOrderInfo) {
    // Left padding of 8 dp, the same as the StatusTag branch.
    val modifier = Modifier.padding(start = 8.dp)
    showStatusTag(
        text = info.statusDescription,
        waitActionType = info.actionType,
        modifier = modifier
    )
}
