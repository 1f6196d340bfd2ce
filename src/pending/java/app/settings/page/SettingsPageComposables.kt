/*
 * Holds a replaceable composable slot that by default shows one line of text.
 */
package app.settings.page

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import settings.launcher.LauncherIconSettings

object SettingsPageComposables {
    /**
     * Because this is a var, callers can swap the lambda; the default reads the launcher icon
     * title on each composition and replaces its colour's alpha with the text-on-background alpha.
     */
    var settingsPageLambda: @Composable () -> Unit = {
        Text(
            text = LauncherIconSettings.launcherIcon.title,
            color = MaterialTheme.colors.i().copy(alpha = AppTheme.alphas.textOnBackground),
            style = MaterialTheme.typography.b()
        )
    }
}
