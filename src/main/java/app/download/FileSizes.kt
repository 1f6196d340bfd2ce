/*
 * Formats a byte count as a readable size by delegating to FileUtils.formatSize.
 */
package app.download

import app.media3.FileUtils

fun Long.formatMediaSize(): String {
    return FileUtils.formatSize(this)
}
