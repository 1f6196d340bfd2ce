/*
 * Holds one Glance composable lambda that draws the presale drawable as a widget image.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.wrapContentHeight
import res.Drawables

internal object PresaleAppWidgetSingletons {
    /**
     * The image fills the width and wraps its height, and ContentScale.Fit scales it to fit that
     * box without cropping.
     */
    val lambda110: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.presaleImage),
            contentDescription = "",
            modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
            contentScale = ContentScale.Fit,
        )
    }
}
