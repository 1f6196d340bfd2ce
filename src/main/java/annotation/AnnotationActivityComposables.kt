/*
 * Exposes the activity body and a ScaffoldScope top bar as stored composable lambdas, each
 * delegating to a private drawing function.
 */
package annotation

import androidx.compose.runtime.Composable
import z.ScaffoldScope

object AnnotationActivityComposables {

    val activityContentLambda: @Composable () -> Unit = { drawActivityContent() }

    val appTopBarLambda: @Composable ScaffoldScope.() -> Unit = { drawAppTopBarContent() }

    @Composable
    private fun drawActivityContent() {
    }

    @Composable
    private fun ScaffoldScope.drawAppTopBarContent() {
    }

}
