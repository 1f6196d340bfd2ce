/*
 * Defines exactly three stage positions: CURRENT, BEFORE and UN_REACH.
 */
package highlight

enum class StageStatus {
    CURRENT,
    BEFORE,
    UN_REACH
}
