/*
 * Shows a tip icon that opens a bubble with the given text when tapped. One remembered Boolean is
 * passed to AppBubble as shouldShow and set to true by the icon's click handler, so both share a
 * single visibility flag.
 */
package orders.price

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import com.netease.huajia.R
import app.theme.AppTheme
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble

@Composable
fun ServiceFeeTipBubble(bubbleTip: String) {
  // remember keeps the flag across recompositions; without it every recomposition would reset it
  // to false.
  val isBubbleVisible = remember { mutableStateOf(false) }
  AppBubble(
    text = bubbleTip,
    shouldShow = isBubbleVisible,
    bubbleType = ArrowDirection.TOP_L2R,
    anchorX = 8.dp,
    anchorY = 0.dp,
    arrowOffset = 20.dp,
  ) {
    val clickableModifier =
      Modifier
        .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        .clickable {
          isBubbleVisible.showBubble()
        }
    Icon(
      painter = painterResource(R.drawable.ic_tip),
      contentDescription = null,
      modifier = clickableModifier,
      tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
    )
  }
}

/**
 * This code only ever sets the flag to true.
 */
private fun MutableState<Boolean>.showBubble() {
  value = true
}
