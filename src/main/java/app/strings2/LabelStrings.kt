package app.strings2

/** Fixed labels of the app's own data. */
object LabelStrings {
    /** Folder, under the app's data directory, of the IM SDK's local data. */
    val labelFirst: String = "nim"
}
