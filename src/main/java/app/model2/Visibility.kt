/*
 * Maps private and public visibility to integer ids through Identifiable2.
 */
package app.model2

import app.build.Identifiable2

enum class Visibility(override val id: Int) : Identifiable2<Int> {
    PRIVATE(0),
    PUBLIC(1),
    ;
}
