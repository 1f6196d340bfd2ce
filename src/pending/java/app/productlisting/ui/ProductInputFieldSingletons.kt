/*
 * Caches five composable lambdas, each built once by composableLambdaInstance under a fixed key,
 * and hands them out through read-only getters. Each lambda receives the composer and an Int of
 * change flags, asks shouldExecute whether to run, and otherwise calls skipToGroupEnd. A body that
 * runs is wrapped in a traceEventStart/traceEventEnd pair that is only emitted while tracing is
 * on. Four lambdas pass a string and values read from MaterialTheme and AppTheme to e4_2.j; one
 * calls RollCountLimitInputField with a title string.
 */
package app.productlisting.ui

import androidx.compose.material.MaterialTheme
import V.e4_2
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.listing.StringIds
import app.media.picker.AppMediaPicker
import app.theme.AppTheme

/**
 * Holds one shared instance of each composable lambda so recomposition reuses them rather than
 * building new ones.
 */
object ProductInputFieldSingletons {
    /**
     * The parenthesised text is built from the accepted media types: with one type T it reads
     * "(仅T)", and with two types A and B it reads "(A/B)". getAcceptedMediaTypes is called twice,
     * once for the count and once for the names. The colour keeps its value but takes AppTheme's
     * secondary alpha.
     */
    private val lambda438776412: Function2<Composer, Int, Unit> = composableLambdaInstance(
        438776412,
        false,
    ) { composer: Composer, fieldIndex: Int ->
        if (!composer.shouldExecute((fieldIndex and 3) != 2, fieldIndex and 1)) {
            // When the low two bits of the flags equal 2, shouldExecute may report that nothing
            // changed, and the body is then skipped for this pass.
            composer.skipToGroupEnd()
            // Returning here also bypasses both trace calls, so no trace event is opened on the
            // skip path.
            return@composableLambdaInstance
        }
        // The key and flags passed to traceEventStart match this lambda's own key and input, which
        // tie the trace event to this lambda.
        if (isTraceInProgress()) {
            traceEventStart(438776412, fieldIndex, -1, "com.netease.huajia.product_listing.ui.ComposableSingletons\$ProductInputFieldKt.lambda\$438776412.<anonymous> (ProductInputField.kt:279)")
        }
        // 括号内列出可接受的文件类型
        e4_2.j(
            "(${if (AppMediaPicker.getAcceptedMediaTypes().size == 1) "仅" else ""}" + "${AppMediaPicker.getAcceptedMediaTypes().joinToString("/") { fileType -> fileType.displayName() }})",
            Modifier.padding(top = 2.dp),
            MaterialTheme.a.a(composer, MaterialTheme.b).i().copy(alpha = AppTheme.alphas(composer, AppTheme.`$stable`).secondary()),
            0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            AppTheme.typography(composer, 6).body(),
            composer, 48, 0, 65528
        )
        // Closes the event opened above on the same run; both ends sit behind the same
        // isTraceInProgress check.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * The same skip test as the first lambda, written as if/else: the body runs in the if branch
     * and skipping happens in the else branch.
     */
    private val lambda567156082: Function2<Composer, Int, Unit> = composableLambdaInstance(567156082, false) { composer: Composer, i: Int ->
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    567156082,
                    i,
                    -1,
                    "com.netease.huajia.product_listing.ui.ComposableSingletons\$ProductInputFieldKt.lambda\$567156082.<anonymous> (ProductInputField.kt:1394)"
                )
            }

            // Hint is null, so only the title string is passed to the field.
            RollCountLimitInputField(
                text = stringResource(
                    StringIds.fieldTitle,
                    composer,
                    0
                ), hint = null, composer, 0, 2
            )

            // Mirrors the traceEventStart call above so start and end stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when shouldExecute returns false; nothing from the body is emitted on
            // this pass.
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Draws the input prefix string with a 4.dp gap on its end side only, which separates it from
     * whatever follows.
     */
    private val lambda1152992367: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1152992367, false
    ) { composer: Composer, i: Int ->
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                // The trace text is only a label for the event and has no effect on what is drawn.
                traceEventStart(1152992367, i, -1, "com.netease.huajia.product_listing.ui.ComposableSingletons\$ProductInputFieldKt.lambda\$1152992367.<anonymous> (ProductInputField.kt:542)")
            }
            e4_2.j(
                stringResource(
                    StringIds.inputPrefix, composer, 0
                ),
                Modifier.padding(
                    0.dp, 0.dp, 4.dp, 0.dp
                ),
                MaterialTheme.a.a(composer, MaterialTheme.b).i(),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.a.c(composer, MaterialTheme.b).b(),
                composer, 0, 0, 65528
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * This instance is exposed as nameHintLambda, while the lambda above is exposed as
     * paddedTextLambda.
     */
    private val lambda395536521: Function2<Composer, Int, Unit> = composableLambdaInstance(395536521, false) { composer: Composer, i: Int ->
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(395536521, i, -1, "com.netease.huajia.product_listing.ui.ComposableSingletons\$ProductInputFieldKt.lambda\$395536521.<anonymous> (ProductInputField.kt:477)")
            }
            // Same prefix text and spacing as paddedTextLambda, kept as a separate instance.
            e4_2.j(
                stringResource(StringIds.inputPrefix, composer, 0),
                Modifier.padding(0.dp, 0.dp, 4.dp, 0.dp),
                MaterialTheme.a.a(composer, MaterialTheme.b).i(),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.a.c(composer, MaterialTheme.b).b(),
                composer, 0, 0, 65528
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * The only lambda that passes null for the modifier and 65534 as its last argument; the rest
     * passes the same positional defaults as the others.
     */
    private val lambda1785435699: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1785435699,
        false,
    ) { composer: Composer, c: Int ->
        if (!composer.shouldExecute((c and 3) != 2, c and 1)) {
            // Same skip rule as the other lambdas, written as an early return like the first one.
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }
        if (isTraceInProgress()) {
            traceEventStart(1785435699, c, -1, "com.netease.huajia.product_listing.ui.ComposableSingletons\$ProductInputFieldKt.lambda\$1785435699.<anonymous> (ProductInputField.kt:1399)")
        }

        // No modifier is passed here, so the label takes default layout with the label typography.
        e4_2.j(
            stringResource(StringIds.sectionLabel, composer, 0),
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            AppTheme.typography(composer, 6).label(),
            composer, 0, 0, 65534
        )
        if (isTraceInProgress()) {
            // Ends the label's trace event; nothing is emitted after it.
            traceEventEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Public accessors expose the cached instances; each call returns the same object.
     */
    val paddedTextLambda: Function2<Composer, Int, Unit> get() = lambda1152992367
    /**
     * Each getter reads a private val that is set once when the object initialises, so callers
     * always receive the same instance.
     */
    val labelTextLambda: Function2<Composer, Int, Unit> get() = lambda1785435699
    val nameHintLambda: Function2<Composer, Int, Unit> get() = lambda395536521
    val fileTypesHintLambda: Function2<Composer, Int, Unit> get() = lambda438776412
    /**
     * Returns the lambda that shows RollCountLimitInputField with the field title and no hint.
     */
    val simpleTextLambda: Function2<Composer, Int, Unit> get() = lambda567156082
}
