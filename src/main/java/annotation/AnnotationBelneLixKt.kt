/*
 * Shows a full-screen dialog with a translucent card that explains two two-finger gestures, zoom
 * and pan, while the given state is true. Both ways of closing it, the dialog's dismiss request
 * and a click on the full-screen background, go through hideTips, which writes false into the same
 * state. The next recomposition then stops emitting the Dialog.
 */
package annotation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.layout.horizontalPadding
import app.interaction.clickableHuajia
import resources.ids.main.DrawableIds

@Composable
fun BelneLixDialog(shouldShow: MutableState<Boolean>) {
    // The Dialog is composed only while the state holds true. Once it turns false, the dialog
    // leaves composition and nothing else has to be torn down.
    if (shouldShow.value) {
        Dialog(
            onDismissRequest = { shouldShow.hideTips() },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            TipsContent(shouldShow)
        }
    }
}

@Composable
private fun TipsContent(shouldShow: MutableState<Boolean>) {
    val hideTipsOnClick = {
        shouldShow.hideTips()
    }
    // A full-screen layer behind the card. A click anywhere on it hides the tips, and "关闭" is
    // passed to clickableHuajia as the click label.
    Box(
        modifier = Modifier.fillMaxSize().clickableHuajia(label = "关闭") { hideTipsOnClick() },
    ) {
        // Swallows clicks on the card so they do not reach the dismissing background
        val hideTips = { }
        // Centres the card vertically and horizontally, inset on both sides by horizontalPadding
        // with the argument 48.
        Box(
            modifier = Modifier.fillMaxWidth().align(Alignment.Center)
                .horizontalPadding(48)
                .clickable(enabled = false) { hideTips() },
        ) {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xB2000000), RoundedCornerShape(4.dp)).padding(24.dp)
            ) {
                // Two gesture columns sit side by side with an 18dp gap.
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                ) {
                    // Both columns take weight 1f, so each gets half of the row width left after
                    // the gap, whatever the text lengths.
                    Column(modifier = Modifier.weight(1f)) {
                        Image(
                            painterResource(id = DrawableIds.gestureZoomIcon),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                        Text(
                            text = "双指缩放",
                            modifier = Modifier.padding(top = 16.dp).align(Alignment.CenterHorizontally),
                            color = Color(0xFFBE9F87),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Image(
                            painterResource(id = DrawableIds.gesturePanIcon),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                        Text(
                            text = "双指平移",
                            modifier = Modifier.padding(top = 16.dp).align(Alignment.CenterHorizontally),
                            color = Color(0xFFBE9F87),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Writing false here makes every reader of the state recompose, which is what removes the Dialog
 * above.
 */
private fun MutableState<Boolean>.hideTips() {
    value = false
}
