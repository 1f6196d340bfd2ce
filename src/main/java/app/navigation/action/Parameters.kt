package app.navigation.action

/**
 * This class is used in conjunction with [MutableParameters].
 */
sealed class Parameters {

    /**
     * Get the entries map
     */
    abstract fun entries(): Map<Key<*>, Any?>

    /**
     * Returns the value associated with this key
     */
    abstract operator fun <T : Any> get(key: Key<T>): T?

    /**
     * A key of type [T]
     */
    class Key<T : Any>(val name: String) {

        /**
         * Create an entry pair with [value]
         */
        infix fun withValue(value: T): Entry<T> = Entry(key = this, value = value)

        // Keys compare by name only, so keys with the same name but a different T address the same
        // entry.
        override fun equals(other: Any?): Boolean = other is Key<*> && name == other.name

        override fun hashCode(): Int = name.hashCode()

        override fun toString(): String = name
    }

    /**
     * An entry representing a key to value pair of type [T]
     */
    class Entry<T : Any>(val key: Key<T>, val value: T) {

        override fun equals(other: Any?): Boolean =
            other is Entry<*> && key == other.key && value == other.value

        /**
         * Summing both hashes stays consistent with equals: entries equal by key and value always
         * hash alike.
         */
        override fun hashCode(): Int = key.hashCode() + value.hashCode()

        override fun toString(): String = "(${key.name}, $value)"
    }
}
