package app.feed3

/**
 * Whether the editor publishes a new post or edits one (written from its callers: the editor state
 * reads `Normal` and `Edit`).
 */
sealed interface EditorMode {
    object Normal : EditorMode

    data class Edit(val feedId: String) : EditorMode
}
