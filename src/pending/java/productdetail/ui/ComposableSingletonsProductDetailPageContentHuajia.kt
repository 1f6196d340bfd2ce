/*
 * Holds composable lambdas that the product detail page content reuses. productCardContent passes
 * pagerContent to AppScaffold as its content. pagerContent builds a ProductDetailViewModel, fills
 * its product with ProductForBuyer.Factory.create() and renders ProductDetailPageContent from it.
 * footerItemContent draws the "- 没有更多推荐 -" line inside a BoxScope, and tagRowContent draws the tag
 * label inside a RowScope. Both of those take the theme color and replace its alpha with a hint or
 * tag alpha from ThemeDefaults.
 */
package productdetail.ui

import androidx.compose.material.MaterialTheme
import V.e4_2
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.layout.AppScaffold
import app.theme.AppTheme
import app.theme.ThemeDefaults
import com.netease.huajia.products.model.ProductForBuyer
import productdetail.R
import productdetail.BaseProductDetailViewModel
import productdetail.ProductDetailViewModel
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.BoxScope
import z.k1_2

internal object ComposableSingletonsProductDetailPageContentHuajia {
    private val pagerContent: Function3<PaddingValues, Composer, Int, Unit> = composableLambdaInstance(394076609, false) { paddingValues: PaddingValues, stack: Composer, dirty: Int ->
        if (stack.shouldExecute((dirty and 17) != 16, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(394076609, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailPageContentHuajiaKt.lambda\$394076609.<anonymous> (ProductDetailPageContentHuajia.kt:2010)")
            }
            // A new view model is made each time this body runs, and its product state is set
            // before the page content reads it.
            val model: BaseProductDetailViewModel = ProductDetailViewModel()
            model.product.value = ProductForBuyer.Factory.create()
            // Only the model is passed here. The trailing 126 has bits 1 to 6 set, one for each of
            // the six null arguments after the model.
            ProductDetailPageContent(model, null, null, null, null, null, null, stack, 0, 126)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function3<PaddingValues, Composer, Int, Unit>
    private val productCardContent: Function2<Composer, Int, Unit> = composableLambdaInstance(514827089, false) { stack: Composer, dirty: Int ->
        if (stack.shouldExecute((dirty and 3) != 2, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(514827089, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailPageContentHuajiaKt.lambda\$514827089.<anonymous> (ProductDetailPageContentHuajia.kt:2009)")
            }
            // pagerContent is the only lambda passed in. Every other argument before stack is
            // null, zero or false.
            AppScaffold(null, null, null, null, null, null, 0, false, null, false, null, 0.0f, 0L, 0L, 0L, 0L, 0L, false, pagerContent, stack, 0, 100663296, 262143)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
    val footerItemContent: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(972765759, false) { footerScope: BoxScope, stack: Composer, dirty: Int ->
        var dirty: Int = dirty
        // footerScope is compared by the composer only when the caller left bits 1 and 2 clear.
        // Otherwise the caller's change flags are kept.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (stack.changed(footerScope)) 4 else 2)
        }
        if (stack.shouldExecute((dirty and 19) != 18, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(972765759, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailPageContentHuajiaKt.lambda\$972765759.<anonymous> (ProductDetailPageContentHuajia.kt:848)")
            }
            // The footerScope call is applied first, so the k1_2.o call wraps its result. That
            // combined modifier is the only one given to the text.
            val modifier = k1_2.o(footerScope.b(Modifier, Alignment.a.e()), 0.dp, 16.dp)
            val appTheme = AppTheme
            val themeDefaults = ThemeDefaults
            val style = themeDefaults.getText(stack, 6).getHint()
            // The hint style's own color is not used. The color comes from
            // MaterialTheme.a.a(...).i() with its alpha replaced by the hint alpha. The trailing
            // 65528 differs from tagRowContent's 65530 only in bit 1, matching the modifier that
            // this call passes and that call leaves null.
            e4_2.j("- 没有更多推荐 -", modifier, MaterialTheme.a.a(stack, MaterialTheme.b).i().copy(alpha = themeDefaults.getTextAlphaOnBackground(stack, ThemeDefaults.`$stable`).getHintAlpha()), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, stack, 6, 0, 65528)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function3<BoxScope, Composer, Int, Unit>
    val tagRowContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2026015033, false) { tagRowScope: RowScope, stack: Composer, dirty: Int ->
        if (stack.shouldExecute((dirty and 17) != 16, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-2026015033, dirty, -1, "com.netease.huajia.product_detail.ui.ComposableSingletons\$ProductDetailPageContentHuajiaKt.lambda\$-2026015033.<anonymous> (ProductDetailPageContentHuajia.kt:1065)")
            }
            // The label is read from the product_detail_tag string resource each time this body
            // runs.
            val label = stringResource(R.string.product_detail_tag, stack, 0)
            val appTheme = AppTheme
            val themeDefaults = ThemeDefaults
            val style = themeDefaults.getText(stack, 6).getTag()
            e4_2.j(label, null, MaterialTheme.a.a(stack, MaterialTheme.b).i().copy(alpha = themeDefaults.getTextAlphaOnBackground(stack, ThemeDefaults.`$stable`).getTagAlpha()), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, stack, 0, 0, 65530)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            stack.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
