/*
 * Shows a dialog for picking one drawing draft from a two-column grid and confirming the choice,
 * with an optional watermark toggle. The entry composable reads the draft list from the view model
 * and places a close bar on top, the grid in the middle and a confirm bar at the bottom. The view
 * model's state holders are shared between these parts. Cards write the chosen draft into
 * selectedDraft. The bottom bar flips watermarkSelected and also saves it as a preference. Confirm
 * and close only call the callbacks the caller passes in, so any use of the chosen draft happens
 * in that caller.
 */
package app.topic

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bubble.BubblePosition
import bubble.customBubble
import com.netease.huajia.ui.post.edit.PostDrawDraftSelectorViewModel
import app.layout.AppScaffold
import components.EmptyState
import app.button2.AppCheckBox
import controls.CompactButton
import controls.PrimaryButton
import core.ContextHolder
import divider.AppDivider
import ext.paddingAll
import compose.withAlpha
import app.icon.AppTipsIcon
import app.image.AppAsyncImage
import app.image.ImageSource
import modifiers.labeledClickable
import prefs.PreferenceKeys
import storage.saveValue
import app.theme.AppTheme
import theme.TextStyles
import theme.ThemeValues
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import common.R as CommonR
import uikit.R as UiKitR

/**
 * Builds the dialog from the view model's current drafts. When the list is empty, the empty-state
 * view is drawn and the bottom bar collapses to a single confirm button, so the dialog can still
 * be dismissed by confirming.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDrawDraftSelectorDialogContent(
    viewModel: PostDrawDraftSelectorViewModel,
    onConfirm: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scaffoldState = rememberBottomSheetScaffoldState()
    // This list is read once per composition and feeds both the grid and the showConfirmOnly flag,
    // so the two always agree on whether there are drafts.
    val drafts = viewModel.drafts
    AppTheme {
        AppScaffold(
            scaffoldState = scaffoldState,
            topBar = { TopBar(onClose = onClose) },
            bottomBar = {
                BottomBar(
                    viewModel = viewModel,
                    showConfirmOnly = drafts.isEmpty(),
                    onConfirm = onConfirm
                )
            },
            content = { paddingValues ->
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.padding(paddingValues),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are keyed by getId(), so ids must be unique within the list, because a
                    // lazy grid rejects duplicate keys. The constant content type lets every card
                    // reuse the same composition slot type.
                    items(
                        drafts,
                        key = { it.getId() },
                        contentType = { 1 }
                    ) { draft ->
                        val selected = viewModel.selectedDraft.value == draft
                        // A card counts as selected when the view model's selectedDraft equals
                        // this draft under ==. Tapping toggles it: tapping the selected card
                        // clears the selection, and tapping any other card replaces it. At most
                        // one draft is selected at a time.
                        DraftDrawCard(
                            name = draft.getName(),
                            image = draft.resolvePath(context),
                            isSelected = selected,
                            onClick = {
                                if (selected) {
                                    // Null means nothing is selected, so a second tap on the same
                                    // card deselects it.
                                    viewModel.selectedDraft.value = null
                                } else {
                                    viewModel.selectedDraft.value = draft
                                }
                            }
                        )
                    }
                }
                if (drafts.isEmpty()) {
                    // Drawn in the same content lambda after the grid, only when there are no
                    // drafts, which leaves the grid with zero items.
                    DrawDraftEmpty()
                }
            }
        )
    }

}

/**
 * Draws one draft as an image over a one-line caption, with a checkbox in the top-end corner
 * reflecting isSelected. Only the image-and-caption column handles taps; the checkbox sits outside
 * it.
 */
@Composable
private fun DraftDrawCard(
    name: String,
    image: String,
    isSelected: Boolean,
    onClick: () -> Unit = {}
) {
    // Clipping the outer box rounds all four corners of the card, including the overlaid checkbox
    // area.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(4.dp))
    ) {
        Column(
            modifier = Modifier.clickable { onClick() }
        ) {
            // aspectRatio takes width over height, so the image height follows the cell width; for
            // example, a 160dp wide cell gives roughly 175dp of height. Crop fills that box and
            // cuts off any overflow.
            AppAsyncImage(
                ImageSource.Url(image),
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.91223407f)
                    .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                    .border(
                        0.5.dp,
                        ThemeValues.colors.line.primary.withAlpha(0.1f),
                        RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                    ),
                contentScale = ContentScale.Crop
            )
            // Long names are cut to a single line with an ellipsis, so every caption has the same
            // height and the grid rows stay aligned.
            Text(
                text = name,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.j().withAlpha(0.05f),
                        RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
                    )
                    .paddingAll(8),
                color = MaterialTheme.colorScheme.i(),
                style = TextStyles.caption,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Placed after the column, so it draws on top of the image and is aligned to the box's
        // top-end corner with 6dp of inset.
        AppCheckBox(
            isSelected,
            Modifier
                .size(24.dp)
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp)
        )
    }
}

/**
 * Shown in place of the grid content when the view model has no drafts.
 */
@Composable
private fun DrawDraftEmpty() {
    EmptyState(
        text = "暂无画作",
        modifier = Modifier.fillMaxSize(),
        painter = painterResource(UiKitR.drawable.ic_draw_draft_empty)
    )
}

/**
 * Uses the close navigation icon and forwards its tap straight to onClose.
 */
@Composable
private fun TopBar(onClose: () -> Unit = {}) {
    AppCommonTopAppBar (
        title = "我的画作",
        navigationIcon = NavigationIcon.CLOSE,
        onNavigationClick = onClose
    )
}

/**
 * Shows either a lone confirm button, when showConfirmOnly is true, or an end-aligned row holding
 * the optional watermark toggle and a compact confirm button.
 */
@Composable
private fun BottomBar (
    viewModel: PostDrawDraftSelectorViewModel,
    showConfirmOnly: Boolean,
    onConfirm: () -> Unit = {}
) {
    Column {
        AppDivider()
        if (showConfirmOnly) {
            PrimaryButton(
                text = "确定",
                modifier = Modifier.paddingAll(12),
                onClick = { onConfirm() }
            )
        } else {
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.n())
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The whole watermark group, meaning checkbox, label and tips icon, is left out
                // unless the view model enables it.
                if (viewModel.showWatermarkCheckbox.value) {
                    Row(
                        modifier = Modifier.labeledClickable("画作添加水印", indication = null) {
                            // Flips the in-memory flag first, then saves the new value, so the
                            // stored preference matches what the checkbox shows.
                            viewModel.watermarkSelected.value = !viewModel.watermarkSelected.value
                            saveValue(PreferenceKeys.getWatermarkFlag(), viewModel.watermarkSelected.value)
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AppCheckBox(
                            viewModel.watermarkSelected.value,
                            Modifier
                                .padding(start = 13.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .size(14.dp)
                        )
                        Text(
                            text = "添加水印",
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            style = TextStyles.body,
                            color = MaterialTheme.colorScheme.i()
                        )
                        // Tip bubble shown after tapping the tips icon
                        val showTips = remember { mutableStateOf(false) }
                        // The tips text is resolved through the globally held context rather than
                        // the composition's LocalContext.
                        val tips = ContextHolder.context.getString(CommonR.string.watermark_tips)
                        // The bubble's visibility is driven by showTips. The icon only sets it to
                        // true, so hiding it is left to the bubble.
                        customBubble(
                            tips,
                            showTips,
                            BubblePosition.TOP_L2R,
                            null,
                            (-6).dp,
                            Dp.Unspecified
                        ) {
                            AppTipsIcon {
                                showTips.value = true
                            }
                        }
                    }
                }
                // Takes up the remaining row width, pushing the confirm button to the end even
                // when the watermark group is absent.
                Box(Modifier.weight(1f))
                CompactButton(
                    text = "确定",
                    contentPadding = PaddingValues(26.dp, 6.dp),
                    onClick = onConfirm
                )
            }
        }
    }
}
