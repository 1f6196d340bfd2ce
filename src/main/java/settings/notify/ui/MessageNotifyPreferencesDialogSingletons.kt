/*
 * Keeps composable lambdas as single shared instances: confirm and cancel labels for button row
 * slots, and a private lambda that renders the Mention-scene notify preferences dialog.
 */
package settings.notify.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R
import com.netease.huajia.settings.model.MessageNotifyScene

internal object MessageNotifyPreferencesDialogSingletons {
  /**
   * Typed as RowScope extensions so they fit a button's row content slot, showing the shared
   * confirm string.
   */
  val buttonLambda:
      @Composable
      (RowScope.() -> Unit) =
      {
        Text(stringResource(R.string.common_confirm))
      }

  val secondaryButtonLambda:
      @Composable
      (RowScope.() -> Unit) =
      {Text(stringResource(R.string.common_cancel))}

  /**
   * Renders the dialog always visible with null preferences and confirm and dismiss callbacks that
   * do nothing.
   */
  private val pickerDialogLambda: @Composable
      (() -> Unit) =
      {
        MessageNotifyPreferencesDialog(
            scene = MessageNotifyScene.Mention,
            visible = true,
            preferences = null,
            onConfirmClicked = {},
            setShouldShowToFalse = {}
        )
      }
}
