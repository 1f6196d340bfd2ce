/*
 * Holds a shared composable that draws a fixed profile link prefix as body text.
 */
package user_detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.theme.AppTheme

class ProfileLinkComposables {
    companion object {
        /**
         * Stored as a lambda value, so callers can pass it anywhere a content slot is expected.
         */
        val pageContent: @Composable () -> Unit = {
            Text(
                text = "profile.example/",
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body1
            )
        }
    }
}
