/*
 * Holds one replaceable value in a plain field, so writes never trigger recomposition.
 */
package composable.imageloader

class MutableValue<T>(private var value: T) {
    fun getValue(): T = value
    fun setValue(newValue: T) { value = newValue }
}
