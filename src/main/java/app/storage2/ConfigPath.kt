/*
 * Pairs each configuration entry with a relative path name string.
 */
package app.storage2

enum class ConfigPath(val path: String) {
    CONFIG("config"),
    IM_EXT("nim_ext"),
}
