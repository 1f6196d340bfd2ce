/*
 * Holds the current input mode in Compose mutable state, so composables that read inputMode
 * recompose when it is assigned. The setter writes the state directly.
 */
package inputmode

import androidx.compose.runtime.mutableStateOf

internal class InputModeHolder(
    initialInputMode:InputMode,
    private val onRequestInputModeChange:(InputMode)->Boolean
):InputModeSource {
    private val inputModeState =  mutableStateOf(initialInputMode)
    override var inputMode:InputMode
    get() = inputModeState.value
    set(value) {
        inputModeState.value = value
    }
}
