/*
 * Exposes one id property of type T, as the OrderType enum does.
 */
package app.build

interface Identifiable2<T> {
    val id: T
}
