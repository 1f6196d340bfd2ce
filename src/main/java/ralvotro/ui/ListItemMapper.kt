/*
 * Maps an index to mapper applied to that list element; out-of-range indexes throw.
 */
package ralvotro.ui

class ListItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(index)

    fun transform(index: Int): Any? {
        return mapper(items[index])
    }
}
