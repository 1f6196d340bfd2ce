/*
 * Provides one reusable composable lambda for lazy list items that draws a full-width thin
 * divider. It checks the composer's change flags first, then either draws inside optional trace
 * markers or skips its group.
 */
package productarea.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import compose.DimensionExt
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.material.Divider

object CollectedFolderComposables {
    /**
     * The same key, 911262703, is passed to traceEventStart to tie trace events to this lambda.
     * With i = 16 the masked flags equal 16, so the composer may skip, but with i = 0 or 17 the
     * body runs.
     */
    val itemLambda: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(911262703, false) { scope: LazyItemScope, composer: Composer, i: Int ->
            if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
                // Tracing calls are paired: a start here only when tracing is on, with a matching
                // end after the divider.
                if (isTraceInProgress()) {
                    traceEventStart(
                        911262703,
                        i,
                        -1,
                        "com.example.artmarket.home_products.ui.ComposableSingletons\$HomeCollectedFolderPageKt.lambda\$911262703.<anonymous> (HomeCollectedFolderPage.kt:112)"
                    )
                }
                // Full-width divider one pixel high, converted to dp through the dimension helper.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(DimensionExt.px2DpFloat(1.0f, composer, 6)), composer, 0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping leaves the earlier divider in place and emits no trace events.
                composer.skipToGroupEnd()
            }
        }
}
