/*
 * Stores the edit-text top bar as a ScaffoldScope composable lambda delegating to a private
 * function.
 */
package annotation

import androidx.compose.runtime.Composable
import z.ScaffoldScope

object AnnotationEditTextComposables {

    val topBarLambda: @Composable ScaffoldScope.() -> Unit = { drawEditTextTopBar() }

    @Composable
    private fun ScaffoldScope.drawEditTextTopBar() {
    }

}
