/*
 * Single- and multi-select modes carrying string ids.
 */
package app.filter2

import app.build.Identifiable2

enum class SelectMode(override val id: String) : Identifiable2<String>{
    SINGLE_SELECT("select"), MULTI_SELECT("optional")
}
