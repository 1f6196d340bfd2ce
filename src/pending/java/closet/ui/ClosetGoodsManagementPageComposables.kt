/*
 * Holds prebuilt composable lambdas for the goods management page, including a snackbar host whose
 * snackbars render their message through snackBar and run performAction when its callback fires.
 */
package closet.ui

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay

object ClosetGoodsManagementPageComposables {
    private val topBarLambda: @Composable () -> Unit = {
        ManagementScreen({ })
    }
    private val snackbarContentLambda: @Composable (SnackbarData) -> Unit = { curData ->
        // Snackbars dismiss themselves after two seconds
        LaunchedEffect(curData) {
            // Keyed on curData, so each new snackbar gets its own timer, and an earlier timer is
            // cancelled when that snackbar leaves composition.
            delay(2000)
            curData.dismiss()
        }
        snackBar(curData.message, { curData.performAction() })
    }
    val snackbarHostLambda: @Composable (SnackbarHostState) -> Unit = { state ->
        SnackbarHost(snackbar = snackbarContentLambda, hostState = state)
    }
}
