/*
 * Two sources, each exposing its lowercase string id through Identifiable2.
 */
package app.source

import app.build.Identifiable2

enum class OpenSource(private val id: String) : Identifiable2<String> {
    APP("app"),
    BROWSER("browser"),
    ;

    override fun getId(): String {
        return id;
    }
}
