/*
 * Holds a composable lambda, typed to serve as AnimatedVisibility content, that draws the
 * choose-reason icon with 8 dp horizontal padding and no content description. The lambda is
 * created once in the object, so every caller shares the same instance.
 */
package order.abort.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.drawable.Drawables

object DalvoViaChooseReasonComposables {
    val chooseReasonLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        chooseReasonContent()
    }

    @Composable
    private fun chooseReasonContent() {
        Icon(
            painter = painterResource(Drawables.chooseReasonIcon),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            tint = androidx.compose.ui.graphics.Color.b.e()
        )
    }
}
