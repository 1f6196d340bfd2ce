/*
 * Picks between a listing mode and an edit mode.
 */
package app.route

enum class ListingMode {
    LISTING, EDIT
}
