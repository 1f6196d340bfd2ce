/*
 * Provides an application-wide coroutine scope whose context holds only a handler that sends
 * uncaught coroutine exceptions to the error reporter.
 */
package lanvovan

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import logging.Logs

object AppScope : CoroutineScope {
    private val exceptionHandler = LoggingExceptionHandler()

    /**
     * With no Job in this context, a failing coroutine does not cancel the scope or the other
     * coroutines started in it.
     */
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext + exceptionHandler

    // Reports uncaught coroutine exceptions.
    private class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logs.errorReporter().report(exception)
        }
    }
}
