/*
 * Shows a modal card describing a MiriLinDetail. It is drawn only while the caller-owned
 * shouldShow flag is true, and it clears that flag on any of three dismiss paths: the system
 * dismiss request, a tap on the backdrop, or the close icon. The main composable parses the
 * detail's subject color once and uses it to tint the borders, the title pill and the divider.
 * Private helpers each draw one part of the card: two background images chosen by dark mode, the
 * pill icon, the title row with optional star images, and the bulleted notes. Every remote image
 * except the star is requested through ImageUrlBuilder with a fixed pixel size and the same
 * loading scene.
 */
package app.mirilin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import color.ColorParser
import app.image.AppAsyncImageDeprecated
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R
import app.interaction.clickableWithoutIndication
import app.layout.horizontalPadding
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.artist_level_base.MiriLinDetail
import kotlin.math.roundToInt

/**
 * The caller owns shouldShow and must set it to true to open the dialog; every dismiss path inside
 * only sets it back to false.
 */
@Composable
fun MiriLinDetailDialog(
    shouldShow: MutableState<Boolean>,
    detail: MiriLinDetail,
) {
    // Returning before any Dialog call means nothing is composed while the flag is false, so the
    // window is removed as soon as the flag flips.
    if (!shouldShow.value) return

    // If the color string cannot be parsed, nothing is shown, but shouldShow stays true, so the
    // dialog never appears for this detail.
    val subjectColor = ColorParser.parse(detail.subjectColor) ?: return
    val isDark = isSystemInDarkMode()
    // The gradient runs from the tinted color to transparent across the card's diagonal, so the
    // border fades out. Dark mode uses half the alpha (0.25 instead of 0.5).
    val gradBrush = if (isDark) {
        Brush.linearGradient(listOf(subjectColor.copy(alpha = 0.25f), Color.Transparent))
    } else {
        Brush.linearGradient(listOf(subjectColor.copy(alpha = 0.5f), Color.Transparent))
    }

    // Turning off the platform default width lets the content span the whole window, so the
    // full-size backdrop Box below receives taps outside the card.
    Dialog(
        onDismissRequest = { shouldShow.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // This full-size transparent layer is the backdrop; a tap anywhere on it closes the
        // dialog, with no ripple.
        Box(
            Modifier
                .fillMaxSize()
                .clickableWithoutIndication {
                    shouldShow.value = false
                }) {
            // The card is centered vertically, and horizontalPadding(48) keeps it away from the
            // screen edges.
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .horizontalPadding(48)
                    .clickable(enabled = false) {
                        // 不执行任何动作
                    }) {
                // The card's outline, its surface background and its clip all use the same 16dp
                // rounded shape, so the images drawn inside are cut to the same corners.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(1.dp, gradBrush, RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colors.surface, RoundedCornerShape(16.dp))
                ) {
                    // The children stack in declaration order: background image, the corner icon
                    // at top end, the close icon at top start, then the content column on top.
                    Box(Modifier.fillMaxWidth()) {
                        BackgroundImage(detail, isDark)

                        BackgroundIconImage(
                            modifier = Modifier.align(Alignment.TopEnd),
                            detail = detail,
                            isDark
                        )

                        // The close icon has default top-start alignment and 16dp padding, which
                        // also enlarges its tap area.
                        Image(
                            painter = painterResource(R.drawable.icon_close),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(16.dp)
                                .clickable {
                                    shouldShow.value = false
                                }
                        )

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalPadding(16),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // A 100dp corner radius is clamped to half the pill's height, so the
                            // row becomes a capsule. Its border brightens from 0.1 to 0.25 alpha
                            // from left to right over a 0.1-alpha fill.
                            Row(
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .border(
                                        0.5.dp,
                                        Brush.horizontalGradient(
                                            0f to subjectColor.copy(alpha = 0.1f),
                                            1f to subjectColor.copy(alpha = 0.25f)
                                        ),
                                        RoundedCornerShape(100.dp)
                                    )
                                    .background(subjectColor.copy(alpha = 0.1f), RoundedCornerShape(100.dp))
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                LevelIconImage(detail, isDark)

                                Text(
                                    text = detail.title,
                                    color = subjectColor,
                                    style = AppTheme.text.subtitle1
                                )
                            }

                            // The inner panel repaints the surface color over the background
                            // images and adds a faint subject-color outline.
                            Column(
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .border(0.5.dp, subjectColor.copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                                    .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
                                    .horizontalPadding(16),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                TitleBlock(detail)

                                // A 1dp divider in the subject color at 0.1 alpha separates the
                                // title from the notes.
                                Spacer(
                                    modifier = Modifier
                                        .padding(top = 8.dp)
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(
                                            subjectColor.copy(
                                                alpha = 0.1f
                                            )
                                        )
                                )

                                NotesBlock(detail)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the level tag icon at 20dp.
 */
@Composable
private fun LevelIconImage(
    detail: MiriLinDetail,
    isDark: Boolean,
) {
    val width = 20.dp

    // The request size is four times the dp value: 20 × 4 = 80, so an 80×80 pixel image is
    // requested for a 20dp slot.
    val targetWidth = (width * 4f).value.roundToInt()
    val targetHeight = (width * 4f).value.roundToInt()

    AppAsyncImageDeprecated(
        modifier = Modifier.size(width),
        model = ImageUrlBuilder.buildUrl(
            url = detail.tagIconUrl,
            width = targetWidth,
            height = targetHeight,
            LoadingScene.ARTIST_LEVEL_DETAIL_DIALOG
        ),
    )
}

/**
 * Draws one bullet row per note; an empty notes list produces an empty column.
 */
@Composable
private fun NotesBlock(detail: MiriLinDetail) {

    Column {
        detail.notes.forEach { note ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 4dp round dot in the same secondary-alpha color as the note text.
                    Spacer(
                        modifier = Modifier
                            .size(4.dp)
                            .background(
                                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                CircleShape
                            )
                    )
                    // Invisible one-line text so the dot lines up with the first line of the note
                    Text(
                        text = "仅占位用",
                        modifier = Modifier
                            .weight(1f)
                            .alpha(0f),
                        style = AppTheme.text.body2
                    )
                }
                // The note text is drawn in the same Box over the placeholder row. Its 10dp start
                // padding leaves a 6dp gap after the 4dp dot, and long notes wrap under that
                // indent.
                Text(
                    text = note,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxWidth(),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.body2
                )
            }
        }
    }
}

/**
 * Shows the title alone, or, when a star icon URL is present, the title between two copies of the
 * same star image.
 */
@Composable
private fun TitleBlock(
    detail: MiriLinDetail
) {
    if (detail.starIconUrl == null) {
        Text(
            text = detail.title,
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1
        )
    } else {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)

        ) {
            // The star URL is used as given, without going through ImageUrlBuilder, at a fixed
            // 12×15dp size.
            AppAsyncImageDeprecated(
                model = detail.starIconUrl,
                modifier = Modifier
                    .width(12.dp)
                    .height(15.dp),
            )

            Text(
                text = detail.title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1
            )

            AppAsyncImageDeprecated(
                model = detail.starIconUrl,
                modifier = Modifier
                    .width(12.dp)
                    .height(15.dp),
            )
        }
    }
}


/**
 * Draws the decorative icon that the caller aligns to the card's top-end corner.
 */
@Composable
private fun BackgroundIconImage(
    modifier: Modifier = Modifier,
    detail: MiriLinDetail,
    isDark: Boolean,
) {
    val targetWidth = 2560
    // The request keeps the display aspect ratio: 2560 / 1.0625 ≈ 2409.4, which toInt truncates to
    // 2409 pixels high.
    val targetHeight = (targetWidth / 1.0625f).toInt()

    val url = if (isDark) {
        detail.bgIconUrlDark
    } else {
        detail.bgIconUrl
    }

    // The height is the given fraction of the height available to the image, and the width follows
    // from the 1.0625 aspect ratio.
    AppAsyncImageDeprecated(
        modifier = modifier
            .fillMaxHeight(0.54448396f)
            .aspectRatio(1.0625f),
        model = ImageUrlBuilder.buildUrl(
            width = targetWidth,
            height = targetHeight,
            url = url,
            scene = LoadingScene.ARTIST_LEVEL_DETAIL_DIALOG
        ),
    )
}

/**
 * Draws the full-width header background, picking the dark or light URL.
 */
@Composable
private fun BackgroundImage(
    detail: MiriLinDetail,
    isDark: Boolean,
) {
    val targetWidth = 2560
    // 2560 / 1.6529412 ≈ 1548.8, which toInt truncates to 1548, so the requested pixels match the
    // on-screen 1.6529412 aspect ratio.
    val targetHeight = (targetWidth / 1.6529412f).toInt()

    val url = if (isDark) {
        detail.bgUrlDark
    } else {
        detail.bgUrl
    }
    // The width fills the card, and aspectRatio sets the height from that width. This image gives
    // the stacked header box its height.
    AppAsyncImageDeprecated(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.6529412f),
        model = ImageUrlBuilder.buildUrl(
            width = targetWidth,
            height = targetHeight,
            url = url,
            scene = LoadingScene.ARTIST_LEVEL_DETAIL_DIALOG
        ),
    )
}
