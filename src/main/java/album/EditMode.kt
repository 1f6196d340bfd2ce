package album

/** The publish page's tag dialog: hidden, adding a tag, or editing the tag at [EditingMode.index]. */
sealed class EditMode {
    object HiddenMode : EditMode()
    object AddingMode : EditMode()
    data class EditingMode(val index: Int) : EditMode()
}
