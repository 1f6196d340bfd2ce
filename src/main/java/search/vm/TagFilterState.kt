/*
 * Tracks a list of selected tags and an include-mode flag as Compose state. reset restores the
 * mode passed to the constructor, not the last one set.
 */
package search.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.tag.model.Tag

class TagFilterState(private val initialIncludeMode: Boolean) {
    private val selectedTags: MutableState<List<Tag>> = mutableStateOf(emptyList())
    private val includeMode: MutableState<Boolean> = mutableStateOf(initialIncludeMode)

    fun getSelectedTags(): List<Tag> = selectedTags.value

    fun isIncludeMode(): Boolean = includeMode.value

    fun removeTag(tag: Tag) {
        // Every selected tag whose id matches is dropped, including duplicates; a missing tag
        // leaves the list unchanged.
        setSelectedTags(getSelectedTags().filter { it.id != tag.id })
    }

    fun reset() {
        setSelectedTags(emptyList())
        setIncludeMode(initialIncludeMode)
    }

    private fun setIncludeMode(value: Boolean) {
        includeMode.value = value
    }

    private fun setSelectedTags(tags: List<Tag>) {
        selectedTags.value = tags
    }

    /**
     * The default argument is read at call time, so omitting isInclude keeps the current mode.
     */
    fun setSelection(tags: List<Tag>, isInclude: Boolean = isIncludeMode()) {
        setSelectedTags(tags)
        setIncludeMode(isInclude)
    }

    fun toggleIncludeMode() {
        setIncludeMode(!isIncludeMode())
    }
}
