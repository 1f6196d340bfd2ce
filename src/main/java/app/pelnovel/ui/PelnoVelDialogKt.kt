/*
 * Shows a bottom-sheet dialog of follow actions, and which rows it offers depends on the given
 * follow status. PelnoVelDialog wraps the content in BottomSheetDialog. Dismissing the sheet and
 * the title bar's action both call onCancelSettingClicked. The content builds a lazy list:
 * FOLLOWED adds a set-special row when showSetSpecial is true, SPECIAL_FOLLOWED adds a
 * remove-special row, and the unfollow row is always appended last. Every row is drawn by
 * OperationButton and only forwards clicks to caller-supplied callbacks, so no state is held here.
 */
package app.pelnovel.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.netease.huajia.R as BaseR
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.status2.FollowStatus
import com.netease.huajia.R
import com.netease.huajia.R as IconsR
import sheet.BottomSheetHandle
import theme.TextStyles
import titlebar.TitleBar

/**
 * 设为特别关注单项。
 */
@Composable
private fun LazyItemScope.setSpecialFollowItem(onClick: () -> Unit) {
    // Only this row gets the primary style and an icon; the other two rows use secondaryStyle with
    // no icon. OperationButton tints the icon gray whatever colours the drawable has.
    OperationButton(
        "设为特别关注",
        style = TextStyles.style(),
        icon = IconsR.drawable.follow_special_outlined_green,
        onClick = onClick
    )
}

/**
 * 整行可点击的操作项：可选图标加文字，水平居中。
 */
@Composable
private fun OperationButton(text: String, style: TextStyle, icon: Int? = null, onClick: () -> Unit) {
    // clickable comes after fillMaxWidth, so the whole width is the tap target. spacedBy with
    // CenterHorizontally keeps the icon and text together, 6dp apart, and centres the pair.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null icon the row shows text only, which is how the remove and unfollow rows are
        // drawn.
        if (icon != null) {
            // contentDescription is null because the text beside the icon already names the
            // action.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = Color.Gray
            )
        }
        // The 17dp vertical padding on the text sets the row's height, since the Row adds no
        // padding of its own.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 17.dp),
            style = style
        )
    }
}

/**
 * 移出特别关注单项。
 */
@Composable
private fun LazyItemScope.removeSpecialFollowItem(onClick: () -> Unit) {
    OperationButton(
        "移出特别关注",
        style = TextStyles.secondaryStyle(),
        icon = null,
        onClick = onClick
    )
}

/**
 * 取消关注单项。
 */
@Composable
private fun LazyItemScope.unfollowItem(onClick: () -> Unit) {
    // This label comes from a string resource, while the other two rows use literal text.
    OperationButton(
        stringResource(R.string.Minus_signs),
        style = TextStyles.secondaryStyle(),
        icon = null,
        onClick = onClick
    )
}

/**
 * 底部对话框。
 * @param status 当前关注状态。
 * @param onCancelSettingClicked 取消设置回调。
 * @param onUnfollowClicked 取消关注回调。
 */
@Composable
fun PelnoVelDialog(
    show: Boolean,
    onCancelSettingClicked: () -> Unit,
    status: FollowStatus?,
    onUnfollowClicked: () -> Unit,
    showSetSpecial: Boolean = true,
    onSetSpecialFollowClicked: () -> Unit = { },
    onRemoveSpecialFollowClicked: () -> Unit = { },
) {
    // show decides whether the sheet is visible, and any dismissal is reported through
    // onCancelSettingClicked.
    BottomSheetDialog(
        show = show,
        onDismiss = onCancelSettingClicked,
    ) {
        PelnoVelDialogContent(
            modifier = Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp),
            status = status,
            onCancelSettingClicked = onCancelSettingClicked,
            onUnfollowClicked = onUnfollowClicked,
            showSetSpecial = showSetSpecial,
            onSetSpecialFollowClicked = onSetSpecialFollowClicked,
            onRemoveSpecialFollowClicked = onRemoveSpecialFollowClicked
        )
    }
}

/**
 * Builds the sheet body: a handle and a title bar on top, then the status-dependent action list
 * with 24dp of bottom padding.
 */
@Composable
private fun PelnoVelDialogContent(
    status: FollowStatus?,
    onUnfollowClicked: () -> Unit,
    onCancelSettingClicked: () -> Unit,
    modifier: Modifier = Modifier,
    showSetSpecial: Boolean = true,
    onSetSpecialFollowClicked: () -> Unit = { },
    onRemoveSpecialFollowClicked: () -> Unit = { },
) {
    BottomSheetDialogScaffold(
        modifier = modifier,
        topBar = {
            // ----- 头部 -----
            Column {
                BottomSheetHandle()
                // The title bar's action reuses onCancelSettingClicked, so it behaves the same as
                // dismissing the sheet.
                TitleBar(
                    stringResource(BaseR.string.dialog_title),
                    Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                    onAction = onCancelSettingClicked,
                )
            }
        },
        content = {
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // 动态展示功能列表
                when (status) {
                    // A null or UNFOLLOWED status adds nothing, so the list holds just the
                    // unfollow row.
                    null -> {}
                    FollowStatus.UNFOLLOWED -> {}
                    FollowStatus.FOLLOWED -> {
                        // With showSetSpecial false, a FOLLOWED status also shows only the
                        // unfollow row.
                        if (showSetSpecial) {
                            // ----- 设为特别关注 -----
                            item {
                                setSpecialFollowItem(onSetSpecialFollowClicked)
                            }
                        }
                    }
                    FollowStatus.SPECIAL_FOLLOWED -> {
                        // ----- 移出特别关注 -----
                        item {
                            removeSpecialFollowItem(onRemoveSpecialFollowClicked)
                        }
                    }
                }
                // 取消关注
                item {
                    // This row is added for every status, so the list has one or two rows.
                    unfollowItem(onUnfollowClicked)
                }
            }
        }
    )
}
