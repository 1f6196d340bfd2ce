/*
 * A single view range option whose string id is "1".
 */
package app.order.types

import app.build.Identifiable2

enum class ViewRange(override val id: String) : Identifiable2<String> {
    VIEW_RANGE("1");
}
