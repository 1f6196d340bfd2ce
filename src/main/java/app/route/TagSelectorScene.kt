/*
 * Lists the screens that open the tag selector, each with a string id.
 */
package app.route

import app.build.Identifiable2

enum class TagSelectorScene(
    override val id: String,
): Identifiable2<String> {
    INTRO("1"),
    PRODUCT_EDITING("2"),
    SINGLE_ARTWORK_TAG_EDIT("4"),
    MULTIPLE_ADD_ARTWORK_TAG("5"),
    ADVANCED_SEARCH("6"),

}
