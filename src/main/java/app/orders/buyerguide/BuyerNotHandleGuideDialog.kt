/*
 * Renders a bottom-sheet dialog that lists help questions for a buyer as tappable gradient cards,
 * with an optional action button at the bottom and a close icon laid over the content. The
 * caller's show flag alone controls visibility. The sheet's onDismiss and the close icon both call
 * setShouldShowToFalse, so the sheet only disappears once the caller updates its own state.
 * Tapping a question passes that question's action string to onQuestionClick, and the bottom
 * button forwards to onActionClick.
 */
package app.orders.buyerguide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.button2.AppButtonLarge as appButtonLarge
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import app.dialog.BottomSheetDialog
import app.interaction.onDebouncedClick
import com.netease.huajia.R
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.core.model.help_center.BuyerNotHandleGuideQuestion
import compose.paddingAllInt

/**
 * The function holds no state of its own. isLoading and isRerun only pick the bottom button's
 * style, and a null actionText removes the button.
 */
@Composable
fun showGuideDialog(
    show: Boolean,
    questions: List<BuyerNotHandleGuideQuestion>,
    actionText: String?,
    isLoading: Boolean,
    isRerun: Boolean,
    onQuestionClick: (String) -> Unit,
    onActionClick: () -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // Dismissing the sheet and pressing the close icon share one callback, so the caller hides the
    // sheet in a single place.
    BottomSheetDialog(
        show = show,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
    ) {
        // The Box stacks the close icon after the Column, so the icon draws on top of the title
        // area instead of taking its own line. With no alignment set, it sits at the top start.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // align(CenterHorizontally) overrides the Column's Start alignment for the title
                // only.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp),
                    text = stringResource(R.string.buyer_not_handle_guide_title),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )
                LazyColumn(
                    modifier = Modifier.padding(vertical = 10.dp, horizontal = 0.dp),
                ) {
                    // Rows are built by index over the list size. An empty list shows no rows,
                    // while the title and action area still render.
                    items(questions.size) { index ->
                        val item = questions[index]
                        val shape = RoundedCornerShape(8.dp)
                        val gradientEnd = AppTheme.colors.primary.copy(alpha = 0.5f)
                        val gradientStart = Color.Transparent
                        // The colour stops run left to right, from primary at half alpha at 0f to
                        // fully transparent at 1f. The same brush fills the card and draws its
                        // 0.5dp border.
                        val gradientBrush = Brush.horizontalGradient(
                            colorStops = arrayOf(
                                0f to gradientEnd,
                                1f to gradientStart
                            )
                        )
                        // Modifier order matters here. The first padding acts as a margin outside
                        // the card. clip comes before clickable so the press feedback stays inside
                        // the rounded shape. The final padding of 8 is inner spacing around the
                        // text and arrow.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                                .fillMaxWidth()
                                .clip(shape)
                                .background(gradientBrush, shape)
                                .border(0.5.dp, gradientBrush, shape)
                                .clickable(onClick = onDebouncedClick {
                                    // Only the item's action string is handed on; the title is
                                    // used for display only.
                                    onQuestionClick(item.action)
                                })
                                .paddingAllInt(8),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // weight(1f) gives the title all the width the arrow doesn't need. A
                            // long title is cut off with an ellipsis on one line instead of
                            // pushing the arrow out of the row.
                            Text(
                                text = item.title,
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.body2
                            )
                            // Color.Unspecified leaves the drawable's own colours untinted. The
                            // arrow is decorative, so it has no content description.
                            Icon(
                                painter = painterResource(DrawableRes.icArrowRight),
                                contentDescription = null,
                                tint = Color.Unspecified,
                            )
                        }
                    }
                }
                FilledWeakSpacer()
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                        .paddingAllInt(12)
                ) {
                    // When actionText is null, nothing is drawn inside this Box, but its padding
                    // of 12 and its surface background still take up space.
                    actionText?.let { text ->
                        when {
                            // isLoading and isRerun both produce the primary large button with the
                            // same text and callback. The secondary style is used only when both
                            // are false; for example, isLoading=false with isRerun=true still
                            // gives the primary button.
                            isLoading -> {
                                appButtonLarge(
                                    text = text,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = onActionClick
                                )
                            }

                            isRerun -> {
                                appButtonLarge(
                                    text = text,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = onActionClick
                                )
                            }

                            else -> {
                                appSecondaryButtonLarge(
                                    text = text,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = onActionClick
                                )
                            }
                        }
                    }
                }
            }
            // Close button laid over the top-start corner of the content
            AppIconButton(
                icon = DrawableRes.icClose,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface,
                onClick = setShouldShowToFalse,
            )
        }
    }
}
