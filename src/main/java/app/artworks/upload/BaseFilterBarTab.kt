/*
 * Sealed base for built-in filter tabs, returning the id and name they were given.
 */
package app.artworks.upload

sealed class BaseFilterBarTab(
    private val id: String,
    private val name: String
) : FilterOption2 {

    override fun getId(): String {
        return id
    }

    override fun getName(): String {
        return name
    }

}
