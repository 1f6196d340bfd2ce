/*
 * Wraps a list and a mapper as an index function, so invoke(i) returns mapper(items[i]).
 */
package home_follow.ui

private class IndexedMapper<T>(
    private val mapper: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p1: Int) = mapItem(p1)

    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    fun mapItem(p1: Int) = mapper(items[p1])
}
