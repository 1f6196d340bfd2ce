/*
 * Defines two media tabs, each with a string id and a display name.
 */
package media

import app.build.Identifiable2

enum class MediaTab(
    override val id: String,
    val tabName: String,
) : Identifiable2<String> {
    IMAGE_OR_FILE("image", "图/文件"),
    AUDIO("audio", "音频"),
}
