/*
 * Builds a new main-looper Handler on each call through one shared function object, which can
 * serve as a lazy initializer.
 */
package app.drawable

import android.os.Handler
import android.os.Looper

internal class MainHandlerSupplier private constructor() : () -> Handler {

    override fun invoke(): Handler {
        // Each call creates a fresh Handler, so callers that need one instance must cache it.
        return Handler(Looper.getMainLooper())
    }

    companion object {
        private val instance: MainHandlerSupplier = MainHandlerSupplier()

        fun getInstance(): MainHandlerSupplier {
            return instance
        }
    }
}
