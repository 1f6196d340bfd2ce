package viewmodel.extras

import viewmodel.extras.CreationExtras.Key

/**
 * Mutable implementation of [CreationExtras].
 */
public class MutableCreationExtras : CreationExtras {
    public constructor() : super()

    /**
     * Constructs [MutableCreationExtras] with the initial values from [initialExtras].
     */
    public constructor(initialExtras: CreationExtras) : super() {
        // Entries are copied into this map at construction, so later changes to initialExtras do
        // not show here.
        extras.putAll(initialExtras.extras)
    }

    /**
     * Constructs [MutableCreationExtras] with the initial values from [initialExtras].
     */
    public constructor(initialExtras: Map<Key<*>, Any?>) : super() {
        extras.putAll(initialExtras)
    }

    /**
     * Adds the given value to the extras.
     */
    public operator fun <T : Any> set(key: Key<T>, t: T) {
        extras[key] = t
    }

    /**
     * set only stores values of the key's type. Entries passed to the Map constructor are
     * unchecked, so a mismatch surfaces as ClassCastException at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(key: Key<T>): T? {
        return extras[key] as T?
    }
}
