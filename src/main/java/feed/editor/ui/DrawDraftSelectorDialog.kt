/*
 * Shows a bottom sheet that lists saved drawing drafts in a two-column grid, lets the user pick at
 * most one, and returns that pick with a watermark choice through onConfirm.
 * DrawDraftSelectorDialog holds the selection and watermark state and passes them down.
 * DrawDraftCard reports taps that toggle the selection, and DrawDraftBottomBar reports watermark
 * toggles and the confirm tap. On confirm, onConfirm runs before setShouldShowToFalse. A watermark
 * toggle is written to WatermarkConfig.watermarkSetting at once, whether or not the user confirms.
 */
package feed.editor.ui

import com.netease.huajia.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.draw_base.model.DrawDraft
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import androidx.compose.material.Divider as SectionDivider
import androidx.compose.material.Checkbox
import androidx.compose.foundation.layout.fillMaxHeight
import coil.compose.AsyncImage
import draw.DrawDraftStore
import app.layout.EmptyLayout as EmptyView
import modifier.paddingDp
import compose.withAlpha
import icons.HelpIcon
import app.watermark4.WatermarkConfig
import app.theme.AppTheme
import popup.PopupDirection as TipDirection
import popup.TipsPopup as TipPopup
import titlebar.TitleBar
import tracking.trackedClickable
import app.button2.AppButtonLarge
import app.button2.AppButtonXS

@Composable
fun DrawDraftSelectorDialog(
    show: Boolean,
    isOriginal: Boolean,
    watermarkEnabled: Boolean,
    setShouldShowToFalse: () -> Unit,
    onConfirm: (DrawDraft?, Boolean) -> Unit,
) {
    // Selection and watermark state are reset each time the dialog visibility changes
    val selectedDraft = remember(show) { mutableStateOf<DrawDraft?>(null) }
    // Because remember is keyed on show, watermarkEnabled is read only when show changes. A new
    // watermarkEnabled value that arrives while the dialog stays open is ignored.
    val watermarkState = remember(show) { mutableStateOf(watermarkEnabled) }
    BottomSheetDialog(
        show = show,
        onDismiss = setShouldShowToFalse,
    ) {
        // Drafts are read from DrawDraftStore once per change of show, so drafts saved while the
        // sheet is open do not appear. A null store becomes an empty list, which shows the empty
        // view and the bottom bar's single full-width confirm button.
        val drafts = remember(show) { DrawDraftStore.drafts ?: emptyList() }
        BottomSheetDialogScaffold(
            modifier = Modifier.fillMaxHeight(),
            topBar = {
                TitleBar(
                    title = stringResource(R.string.draw_draft_selector_title),
                    onAction = setShouldShowToFalse,
                )
            },
            bottomBar = {
                DrawDraftBottomBar(
                    emptyDrafts = drafts.isEmpty(),
                    showWatermarkSwitch = isOriginal,
                    watermarkEnabled = watermarkState.value,
                    onWatermarkSettingChange = {
                        watermarkState.value = it
                        WatermarkConfig.watermarkSetting.set(it)
                    }
                ) {
                    // The selection is null when nothing is picked, so callers must handle a null
                    // draft. onConfirm runs before the dialog is hidden, so it gets the values
                    // before the remember(show) state is rebuilt.
                    onConfirm(selectedDraft.value, watermarkState.value)
                    setShouldShowToFalse()
                }
            }
        ) {
            val columnCount = 2
            val itemWidth = 12.dp
            // itemWidth is only used as the padding around the whole grid. Each of the two columns
            // gets half of what is left after 12.dp on each side and one 8.dp gap.
            val itemPadding = PaddingValues(itemWidth)
            val itemVerticalSpacing = 12.dp
            val itemHorizontalSpacing = 8.dp
            // The grid and the empty view both take weight(1f). When there are no drafts, the
            // empty grid and the empty view split the remaining height equally.
            LazyVerticalGrid(
                // 列数
                columns = GridCells.Fixed(columnCount),
                modifier = Modifier.weight(1f),
                // 内边距
                contentPadding = itemPadding,
                // 项间距
                verticalArrangement = Arrangement.spacedBy(itemVerticalSpacing),
                horizontalArrangement = Arrangement.spacedBy(itemHorizontalSpacing),
            ) {
                // The lazy grid requires draft ids to be unique. Keying by id keeps each card's
                // state tied to its draft if the list order changes.
                items(drafts, key = { it.id }) { draft ->
                    val isSelected = selectedDraft.value == draft
                    DrawDraftCard(
                        name = draft.name,
                        path = draft.resolvePath(LocalContext.current),
                        isSelected = isSelected,
                        onClick = {
                            selectedDraft.value = if (isSelected) null else draft
                        }
                    )
                }
            }
            if (drafts.isEmpty()) {
                EmptyView(
                    title = stringResource(R.string.draw_draft_empty),
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    painter = painterResource(R.drawable.empty_state),
                )
            }
        }
    }
}

@Composable
private fun DrawDraftBottomBar(
    emptyDrafts: Boolean,
    showWatermarkSwitch: Boolean,
    watermarkEnabled: Boolean,
    onWatermarkSettingChange: (Boolean) -> Unit,
    onConfirm: () -> Unit,
) {
    Column {
        SectionDivider()
        // With no drafts, only a full-width confirm button is shown and the watermark switch is
        // hidden, even for original work. Confirm then passes a null draft.
        if (emptyDrafts) {
            AppButtonLarge(
                text = stringResource(R.string.confirm),
                modifier = Modifier.fillMaxWidth().paddingDp(12),
                onClick = onConfirm,
            )
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // showWatermarkSwitch comes from isOriginal, so the watermark option appears only
                // for original work.
                if (showWatermarkSwitch) {
                    Row(
                        modifier = Modifier.trackedClickable(
                            "\u753b\u4f5c\u6dfb\u52a0\u6c34\u5370",
                            noRipple = true,
                        ) {
                            // The whole row is the tap target. It asks to flip the value it was
                            // given, so the checkbox only changes when the caller passes the new
                            // watermarkEnabled back in.
                            onWatermarkSettingChange(!watermarkEnabled)
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null onCheckedChange makes this checkbox display-only, and the
                        // surrounding row handles the toggle.
                        Checkbox(
                            watermarkEnabled,
                            null,
                            Modifier
                                .padding(start = 13.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .size(14.dp)
                        )
                        Text(
                            text = stringResource(R.string.draw_draft_watermark),
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.onSurface,
                            style = MaterialTheme.typography.body2,
                        )
                        // The tip's visibility is local to this bar and is handed to TipPopup as
                        // shared state. The help icon only ever sets it to true.
                        val showTip = remember { mutableStateOf(false) }
                        TipPopup(
                            stringResource(R.string.draw_draft_watermark_tip),
                            showTip,
                            TipDirection.TOP_L2R,
                            null,
                            (-6).dp,
                            Dp.Unspecified,
                        ) {
                            HelpIcon(onClick = { showTip.value = true })
                        }
                    }
                }
                // The weighted spacer keeps the confirm button at the end, both when the watermark
                // row is shown and when it is absent.
                Spacer(Modifier.weight(1f))
                AppButtonXS(
                    text = stringResource(R.string.confirm),
                    contentPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp),
                    onClick = onConfirm,
                )
            }
        }
    }
}

@Composable
private fun DrawDraftCard(
    name: String,
    path: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Clipping the outer box rounds the corners of the image, the name strip and the click
    // feedback together.
    Box(modifier = Modifier.clip(RoundedCornerShape(4.dp))) {
        Column(modifier = Modifier.clickable(onClick = onClick)) {
            // A fixed aspect ratio with Crop gives every thumbnail the same height, so the two
            // cards in a row line up whatever the source image size. Only the top corners are
            // rounded here, because the name strip below supplies the bottom ones.
            AsyncImage(
                path,
                null,
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.91223407f)
                    .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                    .border(
                        0.5.dp,
                        AppTheme.colors.onSurface.withAlpha(0.1f),
                        RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                    ),
                contentScale = ContentScale.Crop,
            )
            // The name is held to one line with an ellipsis, so long names do not change the card
            // height. Its bottom-rounded tinted background completes the card's shape.
            Text(
                text = name,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colors.onBackground.withAlpha(0.05f),
                        RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
                    )
                    .paddingDp(8),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption,
            )
        }
        // This checkbox has no change handler and only mirrors isSelected. It is drawn over the
        // image's top-end corner, while selection changes go through the column's clickable.
        Checkbox(
            isSelected,
            null,
            Modifier
                .size(24.dp)
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp)
        )
    }
}
