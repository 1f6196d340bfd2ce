/*
 * Renders a management screen for a user's custom memes, built from StateFlows in
 * IxdeRixManagementViewModel that hold the meme list, the selected ids, and the busy and uploading
 * flags. Tapping a meme asks the view model to toggle its selection, and the grid shows each
 * selected meme's 1-based position in the ordered selection list. A bottom bar appears only while
 * something is selected; its delete button opens a confirm dialog whose positive action calls
 * deleteSelected and reports the result. While busy or uploading, a translucent overlay with a
 * spinner covers the content.
 */
package ixderix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.AppBar
import app.ui.base.BaseActivity
import click.appClickable
import com.netease.huajia.im_base.model.emoji.IxdeRix
import common.CommonDrawables
import common.CommonStrings
import config.AppConfig
import core.BaseStrings
import dialog.ConfirmDialog
import divider.AppDivider
import drawable.DrawableResId
import ext.paddingAll
import compose.withAlpha
import image.RemoteImage
import loader.ImageType
import meta.UiMetaStrings
import router.dispatchUri
import app.nav.getAppLinkHelper
import state.ManagementState
import app.theme.AppTheme
import app.common.showToast
import app.layout.AppScaffold
import app.layout.EmptyLayout

private val gridCellSize = 82.dp
/**
 * Horizontal gap between grid columns.
 */
private val gridSpacingSmall = 8.dp
/**
 * Outer padding on every side of the grid content.
 */
private val gridSpacingLarge = 12.dp


@Composable
fun IxdeRixManagementPage(
    viewModel: IxdeRixManagementViewModel,
    state: ManagementState?,
    onBackClick: () -> Unit,
    onDeleteFailed: () -> Unit = {},
    onInProgressClick: () -> Unit = {},
    onToast: (String) -> Unit = {}
) {
    // Each flow is collected as Compose state, so any emission from the view model recomposes the
    // page with the new value.
    val customMemes by viewModel.customMemes.collectAsState()
    val selectedIdSet by viewModel.selectedIdSetFlow.collectAsState()
    // Unlike the set above, which only answers whether anything is selected, this list keeps the
    // order of selection and drives the numbered badges.
    val selectedIdOrder by viewModel.selectedIdOrderFlow.collectAsState()
    val busy by viewModel.busyFlow.collectAsState()
    val uploading by viewModel.uploadingFlow.collectAsState()

    // 是否有选择表情
    val hasSelection = selectedIdSet.isNotEmpty()

    // A null state is not ING, so it is treated as not in progress.
    val inProgress = state == ManagementState.ING

    // 删除表情提示对话框
    val showDialog = remember { mutableStateOf(false) }

    // Kept as a Context so it can be passed to showToast; it is cast to BaseActivity only where
    // the grid needs one.
    val activity = LocalContext.current
    // Resolved during composition because the delete callback below runs outside composition,
    // where stringResource cannot be called.
    val deleteToastText = stringResource(UiMetaStrings.deleteSuccessToast)

    // Keyed on Unit, so collection starts once when the page enters composition and is cancelled
    // when it leaves; the onToast captured at launch is the one used for every upload-failure
    // message.
    LaunchedEffect(Unit) {
        viewModel.uploadEvents.collect { effect ->
            when (effect) {
                is IxdeRixManagementViewModel.UiEvent.UploadFailed -> onToast(effect.message)
            }
        }
    }

    AppTheme {
        // Construct the scaffold
        AppScaffold(
            topBar = {
                ManagementTopBar(
                    count = customMemes.size,
                    onBack = onBackClick
                )
            },
            bottomBar = {
                if (hasSelection) {
                    // The busy flag is passed as enabled, and the bar inverts it, so both buttons
                    // accept clicks only while busy is false.
                    BottomActionBar(
                        count = selectedIdSet.size,
                        enabled = busy,
                        onLeftAction = { showDialog.value = true },
                        onRightAction = { viewModel.performRightAction() }
                    )
                }
            },
            content = { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.c)
                        .padding(innerPadding)
                ) {
                    // The empty hint replaces the grid only when there are no memes and no ING
                    // state; with an empty list during ING the grid still renders so the add cell
                    // stays reachable.
                    if (customMemes.isEmpty() && !inProgress) {
                        EmptyLayout(
                            text = stringResource(CommonStrings.emptyHint),
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colors.c),
                            icon = painterResource(DrawableResId.emptyImage)
                        )
                    } else {
                        // The ordered id list, not the set, is passed so each cell can derive its
                        // selection number.
                        MemeManagementGrid(
                            memes = customMemes,
                            selectedIds = selectedIdOrder,
                            inProgress = inProgress,
                            onSelect = { id -> viewModel.toggleSelection(id) },
                            onInProgressClick = onInProgressClick,
                            activity = activity as? BaseActivity,
                        )
                    }


                    // 处理中时盖住页面并拦截点击
                    if (busy || uploading) {
                        // Declared after the grid inside the same Box, so it is drawn above it and
                        // fills the whole content area.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.withAlpha(0.4f))
                                .appClickable("", enabled = false) {},
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(40.dp),
                                color = Color.White
                            )
                        }
                    }
                }
            }
        )
        // Shown and hidden through the remembered showDialog state that the bottom bar's delete
        // button sets to true.
        ConfirmDialog(
            showState = showDialog,
            title = stringResource(UiMetaStrings.deleteDialogTitle),
            positiveText = stringResource(CommonStrings.delete),
            onPositiveClick = {
                viewModel.deleteSelected { success ->
                    if (success) {
                        // A successful delete gives a local toast; a failure is handed to the
                        // caller through onDeleteFailed instead.
                        showToast(activity, deleteToastText)
                    } else {
                        onDeleteFailed()
                    }
                }
            },
            negativeText = stringResource(BaseStrings.cancel)
        )
    }
}

/**
 * 管理页面顶部栏
 *
 * @param count 自定义表情总数量
 */
@Composable
private fun ManagementTopBar(
    count: Int,
    onBack: () -> Unit
) {
    // With a positive count the title is formatted with it, for example 5 memes gives the
    // count-bearing title with 5; at zero the plain title is used.
    val title =
        if (count > 0) stringResource(UiMetaStrings.manageTitleWithCount, count) else stringResource(
            CommonStrings.manageTitle
        )
    AppBar(
        title = title,
        onNavigationClick = onBack,
        actions = {}
    )
}

/**
 * 表情管理页
 */
@Composable
private fun MemeManagementGrid(
    memes: List<IxdeRix>,
    selectedIds: List<Int>,
    inProgress: Boolean,
    onSelect: (Int) -> Unit,
    onInProgressClick: () -> Unit,
    activity: BaseActivity?,
) {
    // Four fixed columns, so cell width comes from the screen width minus 24dp of outer padding
    // and three 8dp gaps; rows are 16dp apart.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        contentPadding = PaddingValues(horizontal = gridSpacingLarge, vertical = gridSpacingLarge),
        horizontalArrangement = Arrangement.spacedBy(gridSpacingSmall),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The add cell is placed as the first grid item only during ING, ahead of all memes.
        if (inProgress) {
            item {
                AddMoreMemeCell(
                    inProgress = inProgress,
                    onInProgressClick = onInProgressClick
                ) {
                    launchSupportChat(activity)
                }
            }
        }
        // Index-based items with no key, so cells are matched by position when the list changes.
        itemsIndexed(memes) { index, item ->
            val idx = selectedIds.indexOf(item.id)
            // indexOf gives -1 for unselected ids, which maps to no badge number; otherwise the
            // number is 1-based. With an order of [7, 3], id 3 gets 2, id 7 gets 1, and id 5 gets
            // null.
            val order = if (idx < 0) null else (idx + 1)
            MemeManagementItem(
                meme = item,
                order = order
            ) {
                onSelect(item.id)
            }
        }
    }
}

/**
 * Returns silently when there is no BaseActivity or when no support URL is configured; otherwise
 * the URL is handed to the app link helper with the activity as context.
 */
private fun launchSupportChat(activity: BaseActivity?) {
    activity ?: return
    val url = AppConfig.getSupportUrl() ?: return
    getAppLinkHelper().dispatchUri(
        context = activity,
        uri = url
    )
}

/**
 * 添加更多项
 */
@Composable
private fun AddMoreMemeCell(
    inProgress: Boolean,
    onInProgressClick: () -> Unit,
    onClick: () -> Unit
) {
    // One shape drives both the border and the clip, so the outline and the clickable area share
    // the same 4dp corners.
    val shape = RoundedCornerShape(4.dp)
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .border(0.6.dp, AppTheme.colors.border.primary, shape)
            .clip(shape)
            .appClickable("") {
                // The decision is made at click time from the inProgress value passed in, choosing
                // between the in-progress callback and the regular click action.
                if (inProgress) onInProgressClick() else onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(CommonDrawables.addMore),
            contentDescription = "",
            tint = MaterialTheme.colors.i.withAlpha(AppTheme.alpha.low)
        )
    }
}

/**
 * 表情管理项
 */
@Composable
private fun MemeManagementItem(
    meme: IxdeRix,
    order: Int?,
    onClick: () -> Unit
) {
    // Square cells whose whole area toggles selection; the badge is drawn after the image, so it
    // sits on top at the corner.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.n)
            .clickable(onClick = onClick)
    ) {
        // Insets the image by 8 on every side so it does not touch the cell's rounded edges.
        Box(modifier = Modifier.paddingAll(8)) {
            RemoteImage(
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.e,
                model = meme.url,
                imageType = ImageType.IM_MEME
            )
        }
        SelectionOrderBadge(
            order = order,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 2.dp, end = 2.dp)
        )
    }
}

/**
 * Renders a 24dp circle: a filled circle with the number when order is non-null, otherwise a
 * translucent dark circle with a white ring and no text.
 */
@Composable
private fun SelectionOrderBadge(
    order: Int?,
    modifier: Modifier = Modifier
) {
    // Selection is read only from whether order is present; its numeric value matters only for the
    // text.
    val selected = order != null
    Box(
        modifier = modifier
            .size(24.dp)
            .then(
                if (selected) {
                    // Here the fill is chosen inside then(), so size and alignment from the
                    // caller's modifier apply in both branches.
                    Modifier.background(MaterialTheme.colors.j, CircleShape)
                } else {
                    Modifier
                        .background(Color.Black.copy(alpha = 0.3f), CircleShape)
                        .border(1.5.dp, Color.White, CircleShape)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Text(
                text = order.toString(),
                color = Color.White,
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * 管理表情页底栏
 */
@Composable
private fun BottomActionBar(
    count: Int,
    enabled: Boolean,
    onLeftAction: () -> Unit,
    onRightAction: () -> Unit
) {
    // Drawn in the scaffold's bottom slot only while at least one meme is selected, with a divider
    // separating it from the grid.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.c)
    ) {
        AppDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp)
        ) {
            // Both buttons take weight 1f in the row, so they split the width equally after the
            // 11dp gap and 24dp of horizontal padding.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(AppTheme.colors.fill.secondary)
                    .appClickable("", enabled = !enabled) { onLeftAction() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(CommonStrings.delete),
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alpha.medium),
                    style = AppTheme.text.body
                )
            }
            // The right button forwards to performRightAction directly, with no confirm step,
            // unlike delete.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colors.j)
                    .appClickable("", enabled = !enabled) { onRightAction() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(CommonStrings.rightAction),
                    color = Color.White,
                    style = AppTheme.text.body
                )
            }
        }
    }
}
