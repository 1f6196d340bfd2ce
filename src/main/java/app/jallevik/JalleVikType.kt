/*
 * Quick-tag kinds: a day offset or a month's last day.
 */
package app.jallevik

enum class JalleVikType {
    DAY,
    MONTH_LAST_DAY,
}
