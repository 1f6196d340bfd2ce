/*
 * Scrolls the profile header binding to a given position from a coroutine.
 */
package app.artworks.ui

import app.ui.binding.ProfileHeaderBinding

class PageScrollCoroutine(
    private val binding: ProfileHeaderBinding
) {
    suspend fun runAt(position: Int) {
        binding.scrollToPosition(position)
    }
}
