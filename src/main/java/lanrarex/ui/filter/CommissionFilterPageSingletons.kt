/*
 * Holds composable lambdas as object-level values so each is built once: a full-width spacer and a
 * wrapper that renders CommissionFilterPage with its default arguments.
 */
package lanrarex.ui.filter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
internal object CommissionFilterPageSingletons {

    /**
     * Takes the whole available width but only 24 dp of height, so it acts as vertical separation.
     */
    val fullWidthSpacer: @Composable (() -> Unit) = @Composable {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(24.dp))
    }

    private val defaultFilterPage: @Composable (() -> Unit) = @Composable {
        CommissionFilterPage()
    }
}
