/*
 * Holds three Glance composable lambdas, each drawing the pending-receive drawable with the same
 * modifier chain: j with 102 dp, then k.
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

internal object PendingReceiveAppWidgetSingletons {
    val lambda103: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.pendingReceiveImage),
            contentDescription = "",
            modifier = GlanceModifier.j(102.dp).k(),
        )
    }

    /**
     * Same body as lambda103, but a separate lambda object held in its own field.
     */
    val lambda118: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.pendingReceiveImage),
            contentDescription = "",
            modifier = GlanceModifier.j(102.dp).k(),
        )
    }

    /**
     * Also identical in body to lambda103, so a change to the image or modifier has to be repeated
     * in all three.
     */
    val lambda146: @Composable () -> Unit = {
        Image(
            provider = ImageProvider(Drawables.pendingReceiveImage),
            contentDescription = "",
            modifier = GlanceModifier.j(102.dp).k(),
        )
    }
}
