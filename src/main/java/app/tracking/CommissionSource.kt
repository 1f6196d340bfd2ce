/*
 * Commission sources, each holding a string id private to the enum.
 */
package app.tracking

enum class CommissionSource(private val id: String) {
    OFFICIAL("画加定制"),
    STORE("谷子集市");
}
