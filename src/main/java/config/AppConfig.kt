package config

/** The app's switch for downloading order files; no file holds it or a server key for it: on. */
object AppConfig {
    fun isFileDownloadEnabled(): Boolean = true
}
