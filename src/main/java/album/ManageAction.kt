/*
 * Two modes: sorting images, or deleting and moving them.
 */
package album

enum class ManageAction {
    SORT,
    DELETE_AND_MOVE
}
