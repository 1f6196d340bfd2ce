package viewmodel.extras

/**
 * Key/Value storage used to pass information between [ViewModelProvider.Factory] and
 * [ViewModel] during its construction.
 */
public abstract class CreationExtras {
    /**
     * Empty [CreationExtras], which doesn't contain any information.
     */
    public object Empty : CreationExtras() {
        override fun <T : Any> get(key: Key<T>): T? = null
    }

    /**
     * Key for the elements in the [CreationExtras].
     */
    public interface Key<T>

    public abstract operator fun <T : Any> get(key: Key<T>): T?

    public val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Equality and hash code use only the extras map, so instances of different subclasses that
     * hold the same entries are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreationExtras && extras == other.extras
    }

    override fun hashCode(): Int {
        return extras.hashCode()
    }

    override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }

    public companion object
}
