/*
 * Defines two folder tabs, each with a display label and a string id.
 */
package collection.vm

import app.build.Identifiable2

enum class CollectedFolderTab(val displayName: String, override val id: String) : Identifiable2<String> {
    MY_CREATED("我创建的", "my_created"),
    MY_FOLLOWED("我收藏的", "my_followed")
}
