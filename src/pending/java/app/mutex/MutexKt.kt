/*
 * Creates Mutex instances, optionally already locked, and holds shared sentinel tokens for the
 * no-owner and already-locked-by-owner cases.
 */
package app.mutex

import concurrent.Token

private val noOwnerToken = Token("NO_OWNER")

private val alreadyLockedByOwnerToken = Token("ALREADY_LOCKED_BY_OWNER")

fun createMutex(
    locked: Boolean = false,
): Mutex {
    return MutexImpl(
        locked = locked,
    )
}

internal fun getNoOwnerToken(): Token {
    return noOwnerToken
}
