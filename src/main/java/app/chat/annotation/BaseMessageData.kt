package app.chat.annotation

/**
 * A piece of linked text: [text] is shown, and a tap on it finds [value] (such as a URL) under
 * the annotation [tag].
 */
data class BaseMessageData(
    val tag: String,
    val text: String,
    val value: String,
)
