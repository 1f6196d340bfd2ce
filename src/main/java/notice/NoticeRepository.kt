package notice

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The notices the chat screen shows over its messages (no file held it; written from the chat's calls). No file
 * names where notices come from, so the list stays empty and the chat's notice bar hidden.
 */
object NoticeRepository {
    private val notices = MutableStateFlow<List<String>>(emptyList())

    fun notices(): StateFlow<List<String>> = notices
}
