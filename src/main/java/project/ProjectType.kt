/*
 * Enumerates project types, exposing integer codes 0 to 4 as the Identifiable2 id.
 */
package project

import app.build.Identifiable2

enum class ProjectType(private val code: Int) : Identifiable2<Int> {
    OLD_PROJECT(0),
    PRODUCT(1),
    PROJECT(2),
    EXTERNAL(3),
    OVS_PRODUCT(4);

    override val id: Int
        get() = code
}
