/*
 * Suspends until BlockRepository.getBlockedUsers returns; its result is discarded.
 */
package home.chat

import block.repository.BlockRepository

suspend fun blockedUsersInner() {
    BlockRepository.getBlockedUsers()
}
