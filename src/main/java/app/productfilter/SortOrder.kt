/*
 * Sort direction; ProductSortSelectorTab parcels these constants by name, so renaming one breaks
 * restoring.
 */
package app.productfilter

enum class SortOrder {
    ASC,
    DESC
}
