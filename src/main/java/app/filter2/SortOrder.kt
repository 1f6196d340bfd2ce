/*
 * Sort orders with string ids, not implementing Identifiable2.
 */
package app.filter2

enum class SortOrder(val id: String) {
    HOT("hot"), NEWEST("newest")
}
