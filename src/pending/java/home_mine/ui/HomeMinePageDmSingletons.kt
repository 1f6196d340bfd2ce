/*
 * Holds a RowScope top-bar composable. When FeatureSwitch.isEnabled() returns true, it shows
 * TopBarWidget with 8dp side padding and 32dp bottom padding. Otherwise it shows an empty spacer.
 */
package home_mine.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import config.FeatureSwitch
import widget.TopBarWidget

private object HomeMinePageDmSingletons {
    val lambda: @Composable RowScope.() -> Unit = {
        val height = 52.dp
        if (FeatureSwitch.isEnabled()) {
            TopBarWidget(
                Modifier.padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 32.dp),
                height,
            )
        } else {
            // The spacer takes the same 52dp height that TopBarWidget receives.
            Spacer(Modifier.height(height))
        }
    }
}
