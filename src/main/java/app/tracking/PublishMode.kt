/*
 * Publish modes, create or edit, exposing a string id through Identifiable2.
 */
package app.tracking

import app.build.Identifiable2

enum class PublishMode(override val id: String) : Identifiable2<String> {
    CREATE("发布"),
    EDIT("编辑"),
}
