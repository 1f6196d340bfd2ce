/*
 * Wraps exposeObserver for product cards. The visibility ratio and stay time come from the store
 * config.
 */
package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.exposure.exposeObserver
import app.repository2.ConfigRepository
import preview.isInComposePreviewMode
import storeconfig.productExposedDisplayRatio
import storeconfig.productExposedDisplayTimeMillis

@Composable
fun Modifier.productExposureObserver(
    key: String = "",
    onExposed: ((duration: Long) -> Unit)? = null,
    durationMillis: Long = 30000,
    onClick: (() -> Unit)? = null
): Modifier {
    // Preview mode skips the repository and leaves the config null. The ratio and time extensions
    // are called on this nullable receiver.
    val appConfig = if (isInComposePreviewMode) {
        null
    } else {
        ConfigRepository.appConfig.config.store
    }
    val exposeRatio = appConfig.productExposedDisplayRatio
    val exposeTimeMillis = appConfig.productExposedDisplayTimeMillis
    // The caller's onClick is passed as exposeObserver's onExposed, and the caller's onExposed is
    // passed as onDuration.
    return exposeObserver(
        threshold = exposeRatio,
        stayDuration = exposeTimeMillis,
        onExposed = onClick,
        onDuration = onExposed,
        tag = key,
        maxDurationMs = durationMillis
    )
}
