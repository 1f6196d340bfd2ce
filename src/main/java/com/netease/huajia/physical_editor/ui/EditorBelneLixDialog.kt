/*
 * Shows a full-screen dialog with a dark translucent card that explains two editor gestures:
 * two-finger zoom, and two-finger pan or rotate. The caller owns the MutableState, and the dialog
 * is composed only while it is true. Both ways out set the state to false, which removes the
 * dialog on the next recomposition. One way is the dialog's own dismiss request, through
 * dismissTips. The other is a tap on the full-screen backdrop, through hideTips.
 */
package com.netease.huajia.physical_editor.ui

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
import app.interaction.clickableHuajia
import compose.paddingAllInt
import com.netease.huajia.R

/**
 * The caller must keep the MutableState alive across recompositions, for example with remember, or
 * the dialog cannot be closed by writing false.
 */
@Composable
fun EditorBelneLixDialog(shouldShow: MutableState<Boolean>) {
    if (shouldShow.value) {
        Dialog(
            onDismissRequest = {
                dismissTips(shouldShow)
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            belneLixContent(shouldShow)
        }
    }
}

/**
 * Runs when the dialog asks to dismiss, such as on back press. It has the same effect as hideTips.
 */
private fun dismissTips(shouldShow: MutableState<Boolean>) {
    shouldShow.value = false
}

@Composable
private fun belneLixContent(shouldShow: MutableState<Boolean>) {
    // This outermost Box spans the dialog window, so a tap on it hides the tips.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableHuajia(
                "",
                onClick = {
                    hideTips(shouldShow)
                }
            )
    ) {
        // Centers the card horizontally and vertically, with a 48 inset on every side between it
        // and the screen edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .paddingAllInt(48)
                .clickable(enabled = false) {
                    doNothing()
                }
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xB2000000), RoundedCornerShape(4.dp))
                    .padding(24.dp)
            ) {
                // Lays out two hint columns with an 18 dp gap between them.
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // Both columns use weight 1f, so they split the width left after the gap
                    // equally. Each one centers its icon above its label.
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_pinch_zoom),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                        // The label sits 16 dp below the icon, and both hints use the same text
                        // color and style.
                        Text(
                            text = "双指缩放",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .align(Alignment.CenterHorizontally),
                            color = Color(0xFFBE9F87),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_pan_rotate),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                        Text(
                            text = "双指平移/旋转",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .align(Alignment.CenterHorizontally),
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
 * Runs on a backdrop tap and does the same as dismissTips.
 */
private fun hideTips(shouldShow: MutableState<Boolean>) {
    shouldShow.value = false
}

// Swallows nothing; the tips card is registered as a disabled click target
private fun doNothing() {

}
