package app.schedule

/**
 * What a calendar day shows of its orders. The calendar, its cells and the pages name it
 * `OrderInfoShownMode`, `ConfigHolder` and `ScheduleDisplayMode`; no file holds it, so it is written
 * from the three values they name.
 */
enum class OrderInfoShownMode {
    SHOW_COUNT,
    SHOW_PRICE,
    SHOW_NOTHING,
}
