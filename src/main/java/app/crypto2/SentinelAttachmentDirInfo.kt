/*
 * Holds the settings for one directory that is zipped, optionally encrypted, and attached to
 * reported events.
 */
package app.crypto2

data class SentinelAttachmentDirInfo(
    val dir: String,

    val key: () -> String?,

    val saveFileSuffixName: String,

    val shouldLog: (shortDescription: String?) -> Boolean
)
