/*
 * Declares three tab identifiers for closet info, with no data attached to them.
 */
package closet.ui

enum class ClosetInfoTab {
    BASIC_INFO,
    DESCRIPTION,
    SELL_INFO
}
