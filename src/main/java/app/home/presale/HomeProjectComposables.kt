/*
 * Holds one parameterless composable lambda that lays out an empty box. The box fills all
 * available space, aligns content top-start and draws nothing.
 */
package app.home.presale

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object HomeProjectComposables{

    // Empty full-size placeholder box
    val contentLambda: @Composable () -> Unit = @Composable {
        Box(
            Modifier
                .fillMaxSize()
            ,
            contentAlignment = Alignment.TopStart
        ) {
        }

    }
}
