package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import app.product.model.UserProductItemComposableSharedState

/**
 * The product cards' shared state (tag and spacing modifiers) for the current context and density,
 * kept across recompositions (written from its callers: no first-commit file holds it).
 */
@Composable
fun rememberUserProductItemSharedState(): UserProductItemComposableSharedState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember(context, density) { UserProductItemComposableSharedState(context, density) }
}
