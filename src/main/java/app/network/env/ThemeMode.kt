/*
 * Light or Dark theme choice, each with a string id.
 */
package app.network.env

/**
 * 描述当前app是否使用夜间主题
 */
enum class ThemeMode(val id: String) {
    Light("0"), Dark("1")
}
