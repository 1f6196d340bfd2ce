/*
 * Holds two Glance composable lambdas that draw the pending-submit drawable with the modifier
 * chain j with 102 dp, then k, matching the pending-receive lambdas.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import res.Drawables
import t2.j
import t2.k

internal object PendingSubmitAppWidgetSingletons {
    val lambda109: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.pendingSubmitImage),
            contentDescription = "",
            modifier = GlanceModifier.j(102.dp).k(),
        )
    }

    /**
     * Identical in body to lambda109, so edits to one must be copied to the other.
     */
    val lambda158: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.pendingSubmitImage),
            contentDescription = "",
            modifier = GlanceModifier.j(102.dp).k(),
        )
    }
}
