package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ContentScale
import res.Drawables
import t2.c
import t2.k

/**
 * A single stored lambda shared by every caller of the presale image.
 */
internal object PresaleAppWidgetSingletons {
    /**
     * The empty content description leaves this image without a spoken label.
     */
    val lambda110: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.presaleImage),
            contentDescription = "",
            modifier = GlanceModifier.c().k(),
            contentScale = ContentScale.c(),
        )
    }
}
