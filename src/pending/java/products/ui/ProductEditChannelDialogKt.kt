/*
 * Shows a bottom-sheet dialog where the user picks sub-channel tags, grouped under their channels,
 * and confirms the chosen ids. ProductEditChannelDialog checks the config and hosts the sheet.
 * drawDialogContent owns the selection as one snapshot list seeded from selectedIds.
 * drawChannelItem reads and toggles that list for each tag and enforces the optional cap, while
 * drawBottomBar either clears the list or hands it to onConfirmClicked. The caller owns
 * visibility: each close path here only calls setShouldShowToFalse.
 */
package products.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.appButtonLarge
import app.button2.appSecondaryButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.res2.R.drawable as DrawableRes
import app.strings.R.string as CommonStrings
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductChannelConfig
import compose.paddingDp
import compose.px2DpInt
import kotlin.math.roundToInt
import z.Y1_2

@Composable
public fun ProductEditChannelDialog(
    visible: kotlin.Boolean,
    setShouldShowToFalse: () -> kotlin.Unit,
    config: ProductChannelConfig?,
    title: kotlin.String?,
    selectedIds: List<kotlin.String> = emptyList(),
    onConfirmClicked: (List<kotlin.String>) -> kotlin.Unit,
) {
    // Nothing is drawn when the config is null or has no channels, even if visible is true.
    if (config == null || config.channels.isNullOrEmpty()) {
        return
    }
    // The sheet never hides itself here. Dismissing it and the top bar's close action both call
    // setShouldShowToFalse, and the sheet closes only once the caller passes visible = false.
    BottomSheetDialog(
        visible = visible,
        onDismissRequest = {
            setShouldShowToFalse()
        },
        modifier = Y1_2.g(Y1_2.i(Modifier)),
        decorFitsSystemWindows = false,
    ) {
        BottomSheetDialogScaffold(
            titleBar = {
                dialogDefaultTopBar(
                    title = "编辑标签",
                ) {
                    setShouldShowToFalse()
                }
            },
        ) {
            // A null subChannelsMaxCount means no cap, and a null or empty channelEditTips hides
            // the tips row.
            drawDialogContent(
                channels = config.channels,
                maxCount = config.subChannelsMaxCount,
                bottomBarText = config.channelEditTips,
                productTitle = title,
                selectedIds = selectedIds,
                onConfirmClicked = onConfirmClicked,
            )
        }
    }
}

@Composable
private fun drawDialogContent(
    maxCount: kotlin.Int?,
    productTitle: kotlin.String?,
    bottomBarText: kotlin.String?,
    selectedIds: List<kotlin.String> = emptyList(),
    onConfirmClicked: (List<String>) -> kotlin.Unit,
    channels: List<ProductChannel>,
) {
    // padding serves three purposes: the list's content padding, the side inset in the tag width
    // calculation, and the name-to-tags spacing inside each channel item.
    val gap = 24.dp
    val padding = 16.dp

    val flowGap = 8.dp
    val flowItemsPerRow = 4
    val density = LocalDensity.current
    // Worked example: a 360 dp screen at density 3 is 1080 px. Subtracting 2 × 48 px of padding
    // and 3 × 24 px of gaps leaves 912 px, so each tag is 228 px. The remember has no keys, so
    // this value stays fixed while the content is composed.
    val screenWidthPx =
        (LocalConfiguration.current.screenWidthDp.toFloat() * density.density).toInt()
    // Width of one tag so that four tags fill a row between the side paddings
    val flowItemWidthPx =
        remember {
            (
                screenWidthPx - (density.density * padding.value).roundToInt() * 2 -
                    (density.density * flowGap.value).roundToInt() * (flowItemsPerRow - 1)
            ) / flowItemsPerRow
        }
    // The selection is a snapshot list, so every tag that reads it recomposes when it changes. It
    // is seeded from selectedIds only on first composition, so later changes to that argument are
    // not picked up while this content stays composed.
    val selectedSubChannelIds =
        remember {
            mutableStateListOf<String>().apply {
                addAll(selectedIds)
            }
        }
    val context = LocalContext.current
    val listState = rememberLazyListState()
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        if (productTitle != null) {
            Text(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = padding,
                            end = padding,
                            top = 12.dp,
                        ),
                color = AppTheme.colors.j(),
                text = "将商品“$productTitle“编辑到以下频道标签：",
                style = AppTheme.typography.b(),
            )
        }
        // weight(1f) gives the list whatever height the title and bottom bar leave, so the buttons
        // stay pinned below and only the channels scroll.
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(gap),
            contentPadding = PaddingValues(padding),
        ) {
            // Channel ids are used as keys and must be unique, since LazyColumn rejects duplicate
            // keys. The constant contentType lets items reuse each other's compositions.
            items(
                key = { channels[it].id },
                contentType = { 1 },
                count = channels.size,
                itemContent = { index ->
                    drawChannelItem(
                        channel = channels[index],
                        gap = padding,
                        flowGap = flowGap,
                        selectedSubChannels = selectedSubChannelIds,
                        itemWidthPx = flowItemWidthPx,
                        maxCount = maxCount,
                        context = context,
                    )
                },
            )
        }
        FilledWeakSpacer()
        // Confirm passes the current selection to onConfirmClicked without hiding the dialog.
        // Clear only empties the list, which deselects every tag at once because all tags read it.
        drawBottomBar(
            text = bottomBarText,
            onConfirm = {
                onConfirmClicked(selectedSubChannelIds)
            },
            onClear = {
                selectedSubChannelIds.clear()
            },
        )
    }
}

@Composable
private fun drawBottomBar(
    modifier: Modifier = Modifier,
    text: kotlin.String?,
    onConfirm: () -> kotlin.Unit,
    onClear: () -> kotlin.Unit,
) {
    Column {
        // The tips row appears only for non-empty text; the button row below is always shown.
        if (!text.isNullOrEmpty()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(start = 12.dp, top = 6.dp),
            ) {
                // Icon
                Icon(
                    painter = painterResource(id = DrawableRes.ic_tips),
                    contentDescription = "",
                    tint = Color.e(),
                )

                // Description
                Text(
                    text = text,
                    modifier = Modifier.padding(start = 4.dp),
                    color = AppTheme.colors.i().copy(alpha = AppTheme.alpha.medium),
                    style = AppTheme.text.caption,
                )
            }
        }
        // Only this row receives the caller's modifier. Both buttons take weight 1f, so they split
        // the width left after the 12 dp spacer equally.
        Row(
            modifier =
                modifier
                    .fillMaxWidth()
                    .paddingDp(12),
        ) {
            appSecondaryButtonLarge(
                text = stringResource(id = CommonStrings.clear),
                onClick = onClear,
                modifier = Modifier.weight(1f),
            )
            Spacer(modifier = Modifier.width(12.dp))
            appButtonLarge(
                text = stringResource(id = CommonStrings.confirm),
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun drawChannelItem(
    modifier: Modifier = Modifier,
    channel: ProductChannel,
    gap: Dp,
    flowGap: Dp,
    selectedSubChannels: SnapshotStateList<String>,
    maxCount: kotlin.Int?,
    context: Context,
    itemWidthPx: kotlin.Int,
) {
    // A channel whose subChannels is null shows only its name.
    Column(modifier = modifier) {
        Text(
            text = channel.name,
            color = AppTheme.colors.i(),
            style = AppTheme.text.body,
        )
        // The tag width computed in drawDialogContent is only a minimum, so four tags fit in a row
        // unless longer labels widen their tags and push fewer into each row.
        FlowRow(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = gap,
                    ),
            horizontalArrangement = Arrangement.spacedBy(flowGap),
            verticalArrangement = Arrangement.spacedBy(flowGap),
            content = {
                channel.subChannels?.forEach { subChannels ->
                    AppSelectableTag(
                        text = subChannels.name,
                        status =
                            if (selectedSubChannels.contains(subChannels.id)) {
                                // Selection is keyed by id alone across all channels, so an id
                                // that appears in two channels shows as selected in both.
                                TagSelectStatus.SELECTED
                            } else {
                                TagSelectStatus.UNSELECTED
                            },
                        onClick = {
                            if (selectedSubChannels.contains(subChannels.id)) {
                                // Tapping a selected tag always removes it, even when the cap has
                                // been reached.
                                selectedSubChannels.remove(subChannels.id)
                            } else {
                                if (maxCount == null) {
                                    selectedSubChannels.add(subChannels.id)
                                } else {
                                    // The cap counts selections across all channels. For example,
                                    // with maxCount = 3 and three ids selected, tapping a fourth
                                    // tag leaves the list unchanged and shows the toast; with
                                    // maxCount = 0, every add is refused.
                                    if (selectedSubChannels.size < maxCount) {
                                        selectedSubChannels.add(subChannels.id)
                                    } else {
                                        showToast(
                                            context = context,
                                            text = "最多设置${maxCount}个频道标签",
                                        )
                                    }
                                }
                            }
                        },
                        modifier =
                            Modifier.defaultMinSize(
                                minWidth = px2DpInt(itemWidthPx).toInt().dp,
                            ),
                        padding = PaddingValues(flowGap),
                        fontSize = 12.sp,
                    )
                }
            },
        )
    }
}
