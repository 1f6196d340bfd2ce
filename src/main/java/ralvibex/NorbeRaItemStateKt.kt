/*
 * Builds an image style from the current Context and Density on first composition and keeps that
 * same instance across recompositions.
 */
package ralvibex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

/**
 * 在 Composable 中记住一个由当前 Context 与 Density 创建的共享状态。
 */
@Composable
public fun rememberNorbeRaItemStateComposableSharedState(): NorbeRaGoodsImageStyle {
    val context = LocalContext.current
    val density = LocalDensity.current

    // remember has no keys, so a later change of Context or Density does not rebuild the style.
    return remember {
        NorbeRaGoodsImageStyle(
            context = context,
            density = density,
        )
    }
}
