/*
 * Holds a composable lambda that shows an empty layout saying this commission does not exist.
 */
package commissiondetail

import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.layout.EmptyLayout
import z.n1_2

internal object CommissionDetailComposables {

    /**
     * The lambda ignores its n1_2 argument.
     */
    val contractNotFoundLambda: @Composable (n1_2) -> Unit = {
        EmptyLayout(
            text = "此约稿不存在哦",
            modifier = d_2.f(Modifier, 0f, 1, null)
        )
    }
}
