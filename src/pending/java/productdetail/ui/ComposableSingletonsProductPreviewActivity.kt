/*
 * Holds one composable lambda for the preview screen's button content, which shows the
 * preview_button_text string inside a RowScope. Because it is stored once in an object, the same
 * lambda instance is handed out on every composition.
 */
package productdetail.ui

import V.e4_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import productdetail.R

internal object ComposableSingletonsProductPreviewActivity {
    val appButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1878386089, false) { rowScope: RowScope, stack: Composer, dirty: Int ->
        if (stack.shouldExecute((dirty and 17) != 16, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1878386089, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductPreviewActivityKt.lambda\$1878386089.<anonymous> (ProductPreviewActivity.kt:129)")
            }
            // Only the label argument is given here. The trailing 131070 has bits 1 through 16 set
            // and bit 0 clear, which lines up with only the first argument being supplied.
            e4_2.j(stringResource(R.string.preview_button_text, stack, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, stack, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
