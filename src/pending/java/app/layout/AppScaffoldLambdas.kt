/*
 * Holds fixed composable lambdas: three draw nothing, and lambda-45 passes the snackbar host state
 * on to P2_2.r.
 */
package app.layout

import V.P2_2
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

object AppScaffoldLambdas {
    val `lambda-43`: @Composable () -> Unit = {}

    val `lambda-44`: @Composable () -> Unit = {}

    val `lambda-45`: @Composable (SnackbarHostState) -> Unit = {
        P2_2.r(it)
    }

    val `lambda-46`: @Composable () -> Unit = {}
}
