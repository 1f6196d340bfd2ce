/*
 * Holds an empty BottomSheetScope composable that draws nothing.
 */
package obbevo.ui

import androidx.compose.runtime.Composable
import z.BottomSheetScope

internal object PayDialogComposables {
    val composableLambda: @Composable BottomSheetScope.() -> Unit = {}
}
