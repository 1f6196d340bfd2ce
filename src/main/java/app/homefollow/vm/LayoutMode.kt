/*
 * Feed layout choices whose integer ids are stored and matched on restore.
 */
package app.homefollow.vm

import app.build.Identifiable2

enum class LayoutMode(override val id: Int) : Identifiable2<Int> {
    BIG(0), COMPACT(1),
}
