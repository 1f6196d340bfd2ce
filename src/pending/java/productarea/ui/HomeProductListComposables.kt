package productarea.ui

import V.Icon
import V.d1_2
import W0.painterResource
import androidx.compose.ui.graphics.painter.Painter
import c0.Composer
import c0.isTraceInProgress
import c0.traceEventEnd
import c0.traceEventStart
import k0.composableLambdaInstance
import resources.FilterConfig
import theme.AppTheme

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
                    d1_2.a.a(composer, d1_2.b).i().copy(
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
