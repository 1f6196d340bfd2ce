package app.tracking

import app.build.Identifiable

/**
 * id is exposed through Identifiable and is the recorded label.
 */
enum class PublishMode(override val id: String) : Identifiable<String> {
    CREATE("发布"),
    EDIT("编辑"),
}
