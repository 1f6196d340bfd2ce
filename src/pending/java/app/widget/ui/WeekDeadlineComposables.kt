/*
 * Exposes a header-image lambda and a no-op lambda as fixed vals, each built once with the object
 * and returned unchanged on every access.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxWidth
import t2.D_2
import widget.R

/** Content lambdas used by the week deadline widget. */
internal object WeekDeadlineComposables {

    /**
     * Draws the header drawable across the full available width.
     */
    val lambdaWidget: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(R.drawable.widget_header_image),
            contentDescription = "",
            modifier = D_2.k(GlanceModifier.fillMaxWidth()),
            contentScale = ContentScale.c(),
        )
    }

    val lambdaEmpty: @Composable () -> Unit = {}
}
