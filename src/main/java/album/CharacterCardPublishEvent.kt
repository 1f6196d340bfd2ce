package album

/**
 * What the character card publish page asks its activity to do: open the cover viewer or the cover
 * picker (each named by the page's key), or close after a publish (with the new card's id, null
 * after an edit).
 */
sealed class CharacterCardPublishEvent {
    data class OpenImageViewer(val key: String, val index: Int) : CharacterCardPublishEvent()
    data class OpenPicker(val key: String) : CharacterCardPublishEvent()
    data class Finish(val characterCardId: String?) : CharacterCardPublishEvent()
}
