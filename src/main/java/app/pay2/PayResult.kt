/*
 * Payment outcome: success, SDK failure with optional code and message, or unparseable parameters.
 */
package app.pay2

sealed interface PayResult {
    data object Success : PayResult

    data class Failure(val code: String?, val message: String?) : PayResult

    data object ParseError : PayResult
}
