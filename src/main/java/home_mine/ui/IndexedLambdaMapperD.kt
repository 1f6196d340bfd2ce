/*
 * Looks up the element at the given index and returns mapper's result for it.
 */
package home_mine.ui

private class IndexedLambdaMapperD(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return mapper(items[p1])
    }
}
