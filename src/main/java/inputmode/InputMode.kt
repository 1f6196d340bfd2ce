/*
 * Wraps an Int input mode with two constants, touch (1) and keyboard (2). toString prints "Error"
 * for any other value.
 */
package inputmode

@JvmInline()
internal value class InputMode internal constructor(val value:Int) {
    companion object {
        val touch: InputMode = InputMode(1)
        val keyboard: InputMode = InputMode(2)
    }

    override fun toString(): String {
        val result = when (this) {
            touch -> "Touch"
            keyboard -> "Keyboard"
            else -> "Error"
        }
        return result
    }
}
