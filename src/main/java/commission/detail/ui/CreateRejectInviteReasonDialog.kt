/*
 * Shows a bottom sheet that collects a short reason and a longer detail text before a rejection is
 * saved. Typed text lives in two state variables that are rebuilt empty each time show changes.
 * The Save button reads both to decide whether it is enabled, and passes trimmed copies to
 * onSaveClicked. Closing goes through setShouldShowToFalse, either from the close icon or from the
 * sheet's onClosed callback.
 */
package commission.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall as appButtonSmall
import compose.withAlpha
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogDefaults as DialogDimensions
import app.res2.DrawableRes
import app.text2.AppCountTextFieldString
import app.theme.AppTheme
import commissiondetail.StringIds

@Composable
internal fun CreateRejectInviteReasonDialog(
  show: Boolean,
  charLimit: Int,
  setShouldShowToFalse: () -> Unit,
  onSaveClicked: (String, String) -> Unit,
) {
  // Both inputs start empty again whenever the visibility changes
  var firstInput by remember(show) { mutableStateOf("") }
  var secondInput by remember(show) { mutableStateOf("") }
  // Back press and outside taps are switched off, so the sheet closes only through the close icon
  // or onClosed. Both call setShouldShowToFalse, which the caller must use to flip show.
  BottomSheetDialog(show, setShouldShowToFalse, onClosed = { setShouldShowToFalse() }, dismissOnClickOutside = false, dismissOnBackPress = false) {
    Column(
      modifier =
        Modifier
          .fillMaxWidth()
          .padding(start = 16.dp, end = 16.dp, bottom = DialogDimensions.bottomPadding)
    ) {
      Row(
        modifier = Modifier.padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Icon(
          painter = painterResource(DrawableRes.icClose),
          contentDescription = "",
          modifier = Modifier.clickable { setShouldShowToFalse() },
          tint = MaterialTheme.colors.onSurface
        )
        // weight(1f) gives the title all width left between the icon and the button, so its
        // centered text sits between them.
        Text(
          text = stringResource(StringIds.title),
          modifier = Modifier.padding(vertical = 3.5.dp).weight(1f),
          color = MaterialTheme.colors.onSurface,
          textAlign = TextAlign.Center,
          style = AppTheme.text.subtitle1
        )
        // Save stays disabled while either field is empty or whitespace only. Inputs are trimmed
        // on send, so "  late " arrives as "late". This click does not hide the sheet itself.
        appButtonSmall(
          text = stringResource(StringIds.save),
          enabled = !firstInput.isBlank() && !secondInput.isBlank(),
          onClick = {
            onSaveClicked(firstInput.trim(), secondInput.trim())
          }
        )
      }

      Text(
        text = stringResource(StringIds.reasonLabel),
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption
      )

      Box(
        modifier = Modifier.fillMaxWidth().height(40.dp).clip(RoundedCornerShape(4.dp)).background(AppTheme.colors.background),
      ) {
        // The reason field is capped at a fixed 20 characters on one line, whatever charLimit is.
        // charLimit applies only to the detail field.
        firstInput.AppCountTextFieldString(
          onValueChange = {
            firstInput = it
          },
          hintText = stringResource(StringIds.reasonHint),
          charLimit = 20,
          singleLine = true,
          contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        )
      }

      Text(
        text = stringResource(StringIds.detailLabel),
        modifier = Modifier.padding(top = 20.dp, bottom = 8.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption
      )


      Box(
        modifier = Modifier.fillMaxWidth().height(123.dp).clip(RoundedCornerShape(4.dp)).background(AppTheme.colors.background),
      ) {
        // The multi-line detail text uses the caller's charLimit and is aligned to the top of the
        // 123 dp box rather than centered.
        secondInput.AppCountTextFieldString(
          onValueChange = {
            secondInput = it
          },
          hintText = stringResource(StringIds.detailHint),
          charLimit = charLimit,
          contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
          centerVertically = false,
        )
      }
    }
  }
}
