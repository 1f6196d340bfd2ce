/*
 * Shows a full-screen modal dialog while a picture search runs, composed only while the passed
 * state is true and closed by setting it back to false. The spinner writes its measured width into
 * local int state. A derived value, 22% of that width, then drives both the column's horizontal
 * padding and the spinner's x offset, so the layout follows the spinner's real size after it is
 * first measured. Taps outside the centered card dismiss the dialog, and taps inside are consumed.
 */
package search.picture.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.interaction.clickableHuajia
import app.image.AppAsyncImage
import app.image.ImageSource.DrawableResource
import com.netease.huajia.R
import app.theme.AppTheme
import compose.px2DpFloat
import compose.paddingAllInt

@Composable
fun SearchLoadingDialog(shouldShow: MutableState<Boolean>) {
    // Measured width of the loading animation in pixels
    val angle = remember { mutableIntStateOf(0) }
    // Recomputed only when angle changes; for example, a 200 px wide spinner gives 44 px, which is
    // converted to dp before use. It is 0 until the first measurement, so the first frame has no
    // extra padding or offset.
    val spinnerSize = remember {
        derivedStateOf { angle.intValue * 0.22f }
    }

    // The remembered state above sits outside this branch, so it survives while the dialog is
    // hidden and the last measured width is reused when it reappears.
    if (shouldShow.value) {
        AppTheme {
            // Keyed on the state object so the lambda is rebuilt only when a different
            // MutableState is passed; a back press or outside dismissal clears the flag, and the
            // next recomposition removes the dialog.
            val onDismiss = remember(shouldShow) {
                { shouldShow.value = false }
            }
            // Turning off the platform default width lets the full-size box below cover the whole
            // window.
            Dialog(
                onDismissRequest = onDismiss,
                properties = DialogProperties(usePlatformDefaultWidth = false),
            ) {
                val onClick = remember(shouldShow) {
                    { shouldShow.value = false }
                }
                // Full-window scrim: any tap the card does not consume clears the flag, with no
                // ripple shown.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickableHuajia("search_loading_dismiss", true, indication = null, onClick = onClick),
                ) {
                    // Swallows clicks so that tapping the content does not dismiss the dialog
                    val onContentClick = remember { {} }
                    // A no-op click handler consumes taps in this centered area so they never
                    // reach the scrim's dismiss handler.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .paddingAllInt(48)
                            .clickableHuajia("", false, onClick = onContentClick),
                    ) {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(16.dp))
                                .background(AppTheme.colors.surface),
                        ) {
                            Image(
                                painter = painterResource(R.drawable.search_loading_background),
                                contentDescription = null,
                                modifier = Modifier.rotate(180f),
                                alignment = Alignment.TopStart,
                                contentScale = ContentScale.FillHeight,
                            )
                            // Horizontal padding is 20 dp plus 22% of the spinner's width, so the
                            // card widens once the spinner has been measured.
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = px2DpFloat(spinnerSize.value).dp + 20.dp, vertical = 25.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Storing the pixel width in angle recomputes spinnerSize, which
                                // recomposes this column with new padding and offset.
                                val onSpinnerSizeChanged = remember {
                                    { size: IntSize -> angle.intValue = size.width }
                                }
                                // Height is capped at 70 dp and width follows the fixed ratio, so
                                // the spinner is at most about 168 dp wide (70 × 2.4038).
                                AppAsyncImage(
                                    source = DrawableResource(R.drawable.search_loading_spinner),
                                    modifier = Modifier
                                        .heightIn(max = 70.dp)
                                        .aspectRatio(2.4038463f)
                                        .offset(x = px2DpFloat(spinnerSize.value).dp)
                                        .onSizeChanged(onSpinnerSizeChanged),
                                    animationAllowed = true,
                                    contentScale = ContentScale.FillHeight,
                                )
                                Text(
                                    text = "搜索中",
                                    modifier = Modifier.padding(top = 16.dp),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
