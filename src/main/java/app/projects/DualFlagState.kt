package app.projects

import androidx.compose.runtime.mutableStateOf

/**
 * Holds two observable Boolean flags.
 *
 * The two flags can be read and written independently; subclasses
 * provide their own computed value.
 */
abstract class DualFlagState {

    /**
     * First internal state holder
     */
    private val primary = mutableStateOf(false)

    /**
     * Second internal state holder
     */
    private val secondary = mutableStateOf(false)

    /**
     * First Boolean flag state
     */
    var primaryValue: Boolean
        get() = primary.value
        set(value) {
            // Writes go through Compose state, so any composition that read primaryValue
            // recomposes when it changes.
            primary.value = value
        }

    /**
     * Second Boolean flag state
     */
    var secondaryValue: Boolean
        get() = secondary.value
        set(value) {
            // Independent of primaryValue; setting one flag never touches the other.
            secondary.value = value
        }

    /**
     * Subclasses must implement this function
     *
     * @return computed Boolean value
     */
    abstract fun computeVisible(): Boolean
}
