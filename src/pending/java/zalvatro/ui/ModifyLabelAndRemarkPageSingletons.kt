/*
 * Holds one cached composable lambda as a singleton. When run, it either skips its group or emits
 * only trace start and end events, with no UI content.
 */
package zalvatro.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object ModifyLabelAndRemarkPageSingletons {
  @Suppress("UNCHECKED_CAST")
  val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -897402834, false, fun(it: Composer, _composer: Int) {
    // The low two bits of the flags tell shouldExecute whether anything changed. If nothing did,
    // the group is skipped.
    if (!it.shouldExecute((_composer and 3) != 2, _composer and 1)) {
      it.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-897402834, _composer, -1, "com.example.app.cooperated_buyer_label.ui.ComposableSingletons\$ModifyLabelAndRemarkPageKt.lambda\$-897402834.<anonymous> (ModifyLabelAndRemarkPage.kt:180)")
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }) as Function2<Composer, Int, Unit>
}
