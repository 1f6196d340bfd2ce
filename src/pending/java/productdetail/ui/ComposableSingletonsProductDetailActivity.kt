/*
 * Holds two composable lambdas, each created once and reused, for showing snackbars on the product
 * detail screen. snackbarHostContent takes a SnackbarHostState and hands it, along with
 * snackbarContent, to P2_2.r. snackbarContent then renders each SnackbarData through
 * collectedSnackBar. Both bodies emit trace start and end events only while a trace is in
 * progress.
 */
package productdetail.ui

import androidx.compose.material.SnackbarData
import V.P2_2
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object ComposableSingletonsProductDetailActivity {
    /**
     * There is no skip check here, so the body runs every time this lambda is invoked.
     */
    private val snackbarContent: Function3<SnackbarData, Composer, Int, Unit> = composableLambdaInstance(173474355, false) { snackbarData: SnackbarData, stack: Composer, marker: Int ->
        if (isTraceInProgress()) {
            traceEventStart(173474355, marker, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailActivityKt.lambda\$173474355.<anonymous> (ProductDetailActivity.kt:304)")
        }
        // marker and 14 passes on only bits 1 to 3 of the incoming flags, the ones that describe
        // snackbarData.
        collectedSnackBar(snackbarData, 0L, stack, marker and 14, 2)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function3<SnackbarData, Composer, Int, Unit>
    val snackbarHostContent: Function3<SnackbarHostState, Composer, Int, Unit> = composableLambdaInstance(-1484837274, false) { hostState: SnackbarHostState, stack: Composer, dirty: Int ->
        var dirty: Int = dirty
        // When bits 1 and 2 are both clear, the caller did not say whether hostState changed, so
        // the composer is asked: 4 means changed and 2 means same.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (stack.changed(hostState)) 4 else 2)
        }
        // The body is skipped only when dirty and 19 equals 18. For example, dirty 18 skips, while
        // 20 (changed) and 19 (bit 0 set) run.
        if (stack.shouldExecute((dirty and 19) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1484837274, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailActivityKt.lambda\$-1484837274.<anonymous> (ProductDetailActivity.kt:301)")
            }
            P2_2.r(hostState, null, snackbarContent, stack, (dirty and 14) or 384, 2)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function3<SnackbarHostState, Composer, Int, Unit>
}
