package app.util4

/**
 * Single-method contract: check answers with a plain boolean.
 */
interface HasMorePayload {
    fun check(): Boolean
}
