/*
 * Reports the feature as enabled exactly when ServiceProbe reports readiness.
 */
package app.gate

import app.util2.ServiceProbe

object FeatureGate {

    /** Delegates to [ServiceProbe.isReady]. */
    fun isEnabled(): Boolean {
        return ServiceProbe.isReady()
    }
}
