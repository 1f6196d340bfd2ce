package app.util4

/**
 * A page payload that tells whether another page follows.
 */
interface HasMorePayload {
    val hasMore: Boolean
}
