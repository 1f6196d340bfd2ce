/*
 * Puts the ic_close drawable in an IconButton, tinted with the theme's onSurface color and
 * labelled by the photo_picker_close string for accessibility, and calls onClick on tap.
 */
package components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import com.netease.huajia.R

/** A top bar's close icon (written from PhotoPickerPage, its caller). */
@Composable
fun CloseButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painterResource(R.drawable.ic_close), stringResource(R.string.photo_picker_close), tint = AppTheme.colors.onSurface)
    }
}
