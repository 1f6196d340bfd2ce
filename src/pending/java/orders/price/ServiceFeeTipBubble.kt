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
import app.interaction.appClickable
import app.res2.DrawableRes
import app.theme.AppTheme
import compose.withAlpha
import ui.bubble.ArrowDirection
import ui.bubble.appBubbleWithText

@Composable
fun ServiceFeeTipBubble(bubbleTip: String) {
  val isBubbleVisible = remember { mutableStateOf(false) }
  appBubbleWithText(
    text = bubbleTip,
    isEnableState = isBubbleVisible,
    direction = ArrowDirection.TOP_L2R,
    paddingStart = 8.dp,
    0.dp,
    20.dp,
  ) {
    val clickableModifier =
      Modifier
        .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        .appClickable("") {
          isBubbleVisible.showBubble()
        }
    Icon(
      painter = painterResource(DrawableRes.ic_tip),
      contentDescription = null,
      modifier = clickableModifier,
      tint = MaterialTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.alpha),
    )
  }
}

private fun MutableState<Boolean>.showBubble() {
  value = true
}
