/*
 * Builds the bottom-sheet share dialog for a product card: a top bar with a close icon and a
 * centred title, above a horizontally scrollable list of three actions for WeChat, Sina and saving
 * the image. It keeps no state of its own. Each action and the close icon only invokes the
 * callback passed in, and every callback defaults to doing nothing, so the caller decides what
 * sharing, saving and dismissal do.
 */
package productshare

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.dialog.BottomSheetDialogScaffold
import app.dialog.contentActionsList
import app.dialog.saveImageActionItem
import app.dialog.shareSinaActionItem
import app.dialog.shareWechatActionItem
import app.res2.TextRes
import app.theme.AppTheme

@Composable
fun ProductCardShareDialogScaffold(
    onShareWechat: () -> Unit = {},
    onShareSina: () -> Unit = {},
    onSaveImage: () -> Unit = {},
    onClose: () -> Unit = {},
) {
  // The sheet is sized to its content's minimum intrinsic width rather than stretching to the full
  // window.
  BottomSheetDialogScaffold(
      modifier = Modifier.width(IntrinsicSize.Min),
      topBar = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp)
        ) {
          // The close icon is placed first in the Box, so it sits at the start edge, underneath
          // the title drawn after it.
          AppCloseIcon(onClick = onClose)
          // The 52dp of horizontal padding is kept on both sides so the centred title clears the
          // close icon at the start and stays visually centred.
          Text(
              text = stringResource(TextRes.shareDialogTitle),
              modifier =
                  Modifier.fillMaxWidth().padding(horizontal = 52.dp, vertical = 8.dp).align(Alignment.Center),
              color = AppTheme.colors.textPrimary,
              textAlign = TextAlign.Center,
              style = AppTheme.text.body,
          )
        }
      },
      content = {
        Column(modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState())) {
          // Each item is a lambda that takes the modifier supplied by contentActionsList, and the
          // items are listed in display order: WeChat, Sina, save image.
          contentActionsList(
              items =
                  listOf(
                      { modifier -> shareWechatActionItem(modifier = modifier, onClick = onShareWechat) },
                      { modifier -> shareSinaActionItem(modifier = modifier, onClick = onShareSina) },
                      { modifier -> saveImageActionItem(modifier = modifier, onClick = onSaveImage) },
                  ),
              modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
          )
        }
      },
  )
}
