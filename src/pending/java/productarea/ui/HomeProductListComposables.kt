package productarea.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import resources.FilterConfig
import app.theme.AppTheme

object HomeProductListComposables {
    val contentLambda: (Composer, Int) -> Unit = composableLambdaInstance(335431239, false) { composer: Composer, i: Int ->
            if (composer.shouldExecute((i and 0x03) != 0x02, i and 0x01)) {
                if (isTraceInProgress()) {
                    traceEventStart(335431239, i, -1,
                        "com.example.artmarket.home_products.ui.ComposableSingletons\$HomeProductListPageKt.lambda\$335431239.<anonymous> (HomeProductListPage.kt:518)")
                }
                Icon(
                    painterResource(FilterConfig.icon, composer, 0),
                    null,
                    null,
                    MaterialTheme.a.a(composer, MaterialTheme.b).i().copy(
                        alpha = AppTheme.alphas(composer, AppTheme.stable).contentAlpha(),
                    ),
                    composer,
                    Painter.`$stable` or 0x30,
                    4,
                )
                // Closes the trace section opened above, only when tracing is on.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
}
