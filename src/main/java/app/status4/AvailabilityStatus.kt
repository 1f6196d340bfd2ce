/*
 * Two availability states, each carrying a Chinese display label.
 */
package app.status4

enum class AvailabilityStatus(val label: String) {
    AVAILABLE(label = "可用"),
    UNAVAILABLE(label = "不可用"),
}
