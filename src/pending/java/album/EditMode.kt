package album

/**
 * Hidden, editing an existing item at index, or adding a new one.
 */
public sealed interface EditMode {
    public data object Hidden : EditMode

    public data class Editing(val index: Int) : EditMode

    public data object Adding : EditMode
}
