/*
 * Enumerates the tag keys that the log calls set on the report scope.
 */
package app.crash

import app.build.Identifiable2

enum class SentinelTag(
    override val id: String,
) : Identifiable2<String> {

    /**
     * NIM error code.
     */
    NIM_ERROR_CODE("hj.nim.error_code"),

    MIME_TYPE("hj.mime-type"),
}
