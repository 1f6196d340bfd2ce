/*
 * A closed set of edit states: hidden, editing the item at an index, or adding a new one.
 */
package album

public sealed interface EditMode {
    public data object HiddenMode : EditMode

    public data class EditingMode(val index: Int) : EditMode

    public data object AddingMode : EditMode
}
